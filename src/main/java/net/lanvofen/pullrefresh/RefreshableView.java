package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * Pull-to-refresh container. Its content is the child given in XML, or the view getContentId()
 * names in the layout getLayout() inflates (subclasses). Pulling the content down past the header
 * tells the PullRefreshListener to refresh; lists built on it (grid, list) also ask it to load
 * the next page when scrolled to the end while hasMoreData.
 */
public class RefreshableView extends PtrClassicFrameLayout implements PtrHandler {

    protected View contentView;
    protected boolean hasMoreData = true;
    protected boolean loadingMore;
    protected boolean pullRefreshEnabled = true;
    protected PullRefreshListener refreshListener;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int layout = getLayout();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
            contentView = findViewById(getContentId());
        }
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(this);
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
    }

    /** The id of the content view in getLayout(); 0 when the content comes from XML. */
    protected int getContentId() {
        return 0;
    }

    /** The layout holding the content; 0 when the content comes from XML. */
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (contentView == null) {
            contentView = getContentView();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return pullRefreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame,
                contentView != null ? contentView : content, header);
    }

    /** A refresh starts over: there may be more pages again. */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        hasMoreData = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setOnRefreshListener(PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void addUIHandler(PtrUIHandler handler) {
        addPtrUIHandler(handler);
    }

    public void startLoadingMore() {
        loadingMore = true;
    }

    public void finishLoadingMore() {
        loadingMore = false;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /** True when there is nothing to show; subclasses with a list look at its adapter. */
    public boolean isContentEmpty() {
        return contentView == null;
    }

    /** Ends a refresh or a page load. */
    public void finishRefresh() {
        refreshComplete();
        finishLoadingMore();
    }

    public void onRefreshComplete() {
        finishRefresh();
    }

    /** Starts a refresh as if the user had pulled. */
    public void startRefresh() {
        autoRefresh();
    }

    /** Ends the refresh and shows the content's empty state, if it has one. */
    public void showEmptyView() {
        finishRefresh();
        hasMoreData = false;
        if (contentView instanceof android.widget.AdapterView) {
            View empty = ((android.widget.AdapterView<?>) contentView).getEmptyView();
            if (empty != null) {
                empty.setVisibility(VISIBLE);
            }
        }
    }
}
