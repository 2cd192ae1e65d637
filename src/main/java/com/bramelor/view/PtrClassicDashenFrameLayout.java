/*
 * Sets up a pull-to-refresh container with a custom header and the library's default footer, each
 * registered both as a view and as a UI handler, then fixes the drag and close tuning. A refresh
 * starts only when the content cannot scroll further up, and it then calls onPullDownToRefresh(),
 * which is empty here for subclasses to override. The last-update setters forward to both header
 * and footer.
 */
package com.bramelor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.lanvofen.pullrefresh.PtrClassicDashenHeader;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrClassicDashenFrameLayout extends PtrFrameLayout {

    private PtrClassicDashenHeader mPtrClassicHeader;
    private PtrClassicDefaultFooter mPtrClassicFooter;

    public PtrClassicDashenFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicDashenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicDashenFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PtrClassicDashenHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        mPtrClassicFooter = new PtrClassicDefaultFooter(getContext());
        setFooterView(mPtrClassicFooter);
        addPtrUIHandler(mPtrClassicFooter);

        setup();
    }

    private void setup() {
        // Pull resistance is 1.7. A refresh triggers at 1.2 times the header height. Closing takes
        // 200 ms, or 1000 ms for the header. With pull-to-refresh on, the refresh fires while
        // dragging rather than on release, and the header stays visible during the refresh.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(true);
        setKeepHeaderWhenRefresh(true);

        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Calling through the outer instance lets a subclass override receive the
                // callback.
                PtrClassicDashenFrameLayout.this.onPullDownToRefresh();
            }
        });
    }

    /**
     * 开启header自动刷新
     */
    public void openHeader() {
        // Starts a refresh without a touch; it reaches onPullDownToRefresh() through the same
        // handler.
        autoRefresh();
    }

    public void onPullDownToRefresh() {
        // 刷新处理
    }

    public PtrClassicDashenHeader getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * <p>
     * Specify the last update time by this key string
     * </p>
     *
     * @param key
     */
    public void setLastUpdateTimeKey(String key) {
        setLastUpdateTimeHeaderKey(key);
        setLastUpdateTimeFooterKey(key);
    }

    /**
     * <p>
     * Specify the last update time by this key string
     * </p>
     *
     * @param key
     */
    public void setLastUpdateTimeHeaderKey(String key) {
        // Both null checks guard against use before initViews() has run.
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeKey(key);
        }
    }

    /**
     * <p>
     * Specify the last update time by this key string
     * </p>
     *
     * @param key
     */
    public void setLastUpdateTimeFooterKey(String key) {
        if (mPtrClassicFooter != null) {
            mPtrClassicFooter.setLastUpdateTimeKey(key);
        }
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        setLastUpdateTimeHeaderRelateObject(object);
        setLastUpdateTimeFooterRelateObject(object);
    }

    public void setLastUpdateTimeHeaderRelateObject(Object object) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }

    public void setLastUpdateTimeFooterRelateObject(Object object) {
        if (mPtrClassicFooter != null) {
            mPtrClassicFooter.setLastUpdateTimeRelateObject(object);
        }
    }
}
