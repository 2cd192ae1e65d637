/*
 * An abstract pull-to-refresh frame around a list view returned by getRefreshableView. It is its
 * own PtrHandler and the list's scroll listener. A pull that starts a refresh sets refreshing and
 * calls the listener's onRefresh. An idle stop at the list end calls onStartLoadMore and
 * onLoadMore while more data is expected. Both paths share the refreshing flag, so a new load-more
 * waits until completeRefresh or postRefreshState clears it and calls refreshComplete.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshableBaseView<T extends AbsListView> extends PtrClassicFrameLayout implements AbsListView.OnScrollListener, PtrHandler {

    private T listView;
    /**
     * True until setHasMoreData(false); every pull refresh sets it back to true.
     */
    private boolean hasMoreData = true;
    private PullRefreshListener refreshListener;
    private boolean refreshing = false;
    /**
     * Lets super.onFinishInflate run at most once, whether it is reached by inflation or through
     * ensureInflated.
     */
    private boolean inflated = false;
    /**
     * End index (first visible plus visible count) from the latest onScroll; -1 until the first
     * scroll event.
     */
    private int lastVisiblePosition=-1;
    
    public RefreshableBaseView(Context context) {
        super(context);
        init();
    }

    public RefreshableBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshableBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        if(!inflated){
            super.onFinishInflate();
            inflated = true;
        }
    }

    /**
     * Called from the constructors, so a subclass's getRefreshableView runs before that subclass's
     * own fields are assigned. It must return an AbsListView, or the cast throws.
     */
    private void init() {
    	listView = (T) getRefreshableView();
    	listView.setOnScrollListener(this);
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(this);

        // the following are default settings
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // The refresh starts when the user releases rather than as soon as the pull passes the
        // offset, and the header stays visible while refreshing.
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        hasMoreData = true;
        refreshing = true;
        fireRefreshListener();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the content view when no list is set; a refresh is allowed only when that view is
        // scrolled to its top.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, listView != null ? listView : content, header);
    }

    private void fireRefreshListener() {
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    /**
     * Runs after delay ms on the UI thread. Both branches clear refreshing.
     */
    public void postRefreshState(final boolean finish, final int delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(finish) {
                    refreshing = false;
                    refreshComplete();
                }else {
                    refreshing = false;
                    refreshComplete();
                }
            }
        }, delay);
    }

    public void postRefreshState() {
    	// Same as finishing with a 300 ms delay.
    	postRefreshState(true,300);
    }

    public void completeRefresh() {
        refreshing = false;
        refreshComplete();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void ensureInflated() {
        if(!inflated){
            onFinishInflate();
        }
    }

    public void setOnRefreshListener(PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean isAdapterEmpty() {
        // A missing adapter counts as empty, as does an adapter with zero items.
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter || adapter.getCount() == 0) {
            return true;
        } else {
            return false;
        }
    }
    

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }
    public ListAdapter getAdapter(){
    	return listView.getAdapter();
    }

    public abstract View getRefreshableView();

    public void reset(){}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
       // lastVisiblePosition equals getCount() only at the list end. Example: first 15 plus 5
       // visible with count 20. This fires on an idle stop there while hasMoreData and no refresh or
       // page load is running; completeRefresh or postRefreshState ends either.
       if(lastVisiblePosition>0&&lastVisiblePosition==listView.getCount()
            		&&scrollState==OnScrollListener.SCROLL_STATE_IDLE&&hasMoreData
            		&&!refreshing){
            	refreshing = true;
            	onStartLoadMore();
            	if(refreshListener!=null){
                	refreshListener.onLoadMore();
            	}
            }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Recorded on every scroll so onScrollStateChanged can tell whether the end of the list is
		// in view.
		lastVisiblePosition=firstVisibleItem+visibleItemCount;
	}
	public void setHasMoreData(boolean has){
		this.hasMoreData=has;
	}
	/**
	 * Hook run after refreshing is set and before the listener's onLoadMore.
	 */
	public void onStartLoadMore(){}

}
