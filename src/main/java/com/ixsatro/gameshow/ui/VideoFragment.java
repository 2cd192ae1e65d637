/*
 * Builds a home feed as a pull-to-refresh list whose HomeVideoAdapter is filled from several
 * sources. The list view is created once and reused, and later onCreateView calls only detach it
 * from its old parent. The load methods read the locally stored videos, recommendation, original
 * comments and commentaries, hand each to the adapter, and count each non-empty source in
 * loadedCount, which hasMorePages combines with totalCount and pageIndex. The request methods
 * start HTTP calls whose callback objects hold this fragment, and onLoadFailed reacts to a failed
 * page load.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.Commentray;
import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.model.RecommendAct;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HomeVideoAdapter;

import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class VideoFragment extends BaseFragment implements Handler.Callback {

    private final String TAG = "VideoFragment";

    HomeVideoAdapter adapter;
    RefreshableListView refreshableListView;

    /**
     * 当前页码索引
     */
    int pageIndex = 0;
    /**
     * 默认总条数
     */
    int totalCount = 0;
    /**
     * 每页加载数
     */
    private int pageSize = 3;
    /**
     * 加载完毕的条数
     */
    int loadedCount;

    /**
     * 推荐活动模块是否开启
     */
    private boolean moduleSwitchEnabled;

    private GameShowApp app;

    /**
     * Built when the fragment is constructed, so the listener holds this fragment before any view
     * exists.
     */
    private com.ixsatro.common.view.infiniteindicator.BaseSlider.OnSliderClickListener indicatorListener = new VideoIndicatorListener(this);

    public VideoFragment() {
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    /**
     * The list view is kept in a field, so when it still has a parent from an earlier attach it is
     * removed from that parent before being returned again. Only the first call reads the switches
     * and builds the list and adapter. A module_switch_2 value of 1, which is also the default,
     * enables the recommendation section.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        initHttpClient();
        if (refreshableListView != null && refreshableListView.getParent() != null) {
            ((ViewGroup) refreshableListView.getParent()).removeView(refreshableListView);
        } else {
            PrefUtils.getInt(context, "hot_game_module_switch", 1);
            int moduleIn = PrefUtils.getInt(context, "module_switch_2", 1);
            moduleSwitchEnabled = (moduleIn == 1);

            createListView(inflater);
            setupAdapter();
        }
        return refreshableListView;
    }

    /**
     * Registers the refresh listener and calls startRefresh straight away, on the first
     * onCreateView only; setupAdapter runs after this method returns.
     */
    @SuppressLint("NewApi")
    private void createListView(LayoutInflater inflater) {
        refreshableListView = new RefreshableListView(context);
        refreshableListView.setDividerDrawable(null);
        refreshableListView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
        refreshableListView.setOnRefreshListener(new VideoRefreshListener(this));
        refreshableListView.startRefresh();
    }

    private void setupAdapter(){
        adapter = new HomeVideoAdapter(context);
        refreshableListView.setAdapter(adapter);
    }

    /**
     * True while the combined count exceeds the items covered up to the current page. For example,
     * totalCount 10 and loadedCount 2 give 12: at pageIndex 2 with pageSize 3 this is 12 > 9,
     * true, and at pageIndex 3 it is 12 > 12, false.
     */
    boolean hasMorePages() {
        return totalCount + loadedCount > (pageIndex + 1) * pageSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ends any running refresh before the view goes away, since the list view is kept for reuse.
     */
    @Override
    public void onDestroyView() {
        if (refreshableListView != null) {
            refreshableListView.onRefreshComplete();
        }
        super.onDestroyView();
    }

    final void stopRefreshing(){
        refreshableListView.onRefreshComplete();
    }

    private View findViewById(int id){
        return refreshableListView.findViewById(id);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getHostActivity();
        if (activity == null) return;
    }

    /**
     * Each non-empty local table adds one to loadedCount per call, so repeated loads keep raising
     * it.
     */
    final void loadVideos(){
        List<Video> localVideos = Video.listAll(Video.class, "ORDERINDEX ASC ");
        if (null != localVideos && !localVideos.isEmpty()) {
            loadedCount++;
            adapter.setVideos(localVideos);
        }
    }

    /**
     * The saved recommendation is used only when the module switch read in onCreateView is on.
     */
    void loadRecommendAct(){
        RecommendAct act = RecommendAct.last(RecommendAct.class);
        if (act != null && moduleSwitchEnabled) {
            loadedCount++;
            adapter.setRecommendAct(act);
        }
    }

    final void loadOriginalComments(){
        List<OriginalComment> originals = OriginalComment.listAll(OriginalComment.class);
        if (!originals.isEmpty()) {
            loadedCount++;
            adapter.setOriginalComments(originals);
        }
    }

    final void loadCommentrays(){
        List<Commentray> commentrays = Commentray.listAll(Commentray.class,"ORDERINDEX ASC ");
        if (!commentrays.isEmpty()) {
            loadedCount++;
            adapter.setCommentrays(commentrays);
        }
    }

    /**
     * Skips the request when the fragment has no activity; otherwise the current pageIndex is sent
     * with a PageLoadCallback bound to this fragment.
     */
    final void loadNextPage(){
        Activity activity = getHostActivity();
        if (activity == null) return;
        httpClient.getIndexRecommendVideos(pageIndex,new PageLoadCallback(this));
    }

    /**
     * Does nothing once the fragment is detached or has no context. A failed later page decrements
     * pageIndex, which loadNextPage sends, and shows a toast; a failed first page shows the error
     * view if the list is empty, and otherwise only a toast.
     */
    final void onLoadFailed(){
        if (context != null && !isDetached()) {
            if (pageIndex > 0) {
                pageIndex--;
                ToastUtils.show(context.getApplicationContext(), context.getString(R.string.not_active_network),
                        Toast.LENGTH_SHORT);
            } else if (refreshableListView.isListEmpty()) {
                refreshableListView.showErrorView();
            } else {
                ToastUtils.show(context.getApplicationContext(), context.getString(R.string.not_active_network),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Returns false for every message, so this fragment consumes no message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void requestBanners(){
        httpClient.getRecommendVideos(new BannerCallback(this));
    }

    public void requestHotVideos(){
        httpClient.getHotVideos(1,2,new HotVideoCallback(this));
    }

    public void requestRecommend(){
        httpClient.getRecommendAct(new RecommendCallback(this));
    }

    public void requestCategories(){
        httpClient.getOriginalComments(new CategoryCallback(this));
    }

    public void requestTopics(){
        httpClient.getRecommendCommentaries(1, 2, new TopicCallback(this));
    }

    public static final int MSG_REFRESH = 1;

}
