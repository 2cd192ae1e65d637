/*
 * Shows one game's header above a two-column pull-to-refresh grid that switches between a
 * live-room list and a sortable video list. Taps on the two tabs or on a sort button set
 * isVideoMode or sortType, swap the grid's adapter and, through requestVideos, ask httpManager for
 * one page. Callbacks such as VideoCallback then fill or extend the adapter and tell the grid
 * whether more pages remain. Each list keeps its own page counter, and resetPage, incrementPage,
 * decrementPage and hasMorePages pick the counter from isVideoMode, so the mode has to be set
 * before any of them runs.
 */
package com.ixsatro.gameshow.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mozillaonline.providers.downloads.DownloadService;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.GameHeaderView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.live.adapter.LiveInfoAdapter;
import com.ixsatro.video.adapter.PlayerPageVideoAdtapter;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableGridView;

/**
 * 游戏详情直播视频页面
 */
public class GamesActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";
    /**
     * Sent as the page size only with the live-list request in requestVideos.
     */
    private int pageSize = 12;
    RefreshableGridView gridView;
    GameHeaderView gameHeader;

    private LinearLayout indicatorLayout;
    private ImageView tabLine;
    private TextView livingTab;
    private TextView videoTab;
    private RadioGroup navigationGroup;

    private PlayerPageVideoAdtapter videoAdapter;

    LiveInfoAdapter gameAdapter;
    private UserController userManager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private BroadcastReceiver networkReceiver = new GameReceiver(this);
    private long gameId;
    private int userId;
    /** 排序方式 播放最多：1 最新 ：2 最热 ：3  **/
    private int sortType = 3;

    /** 是否显示视频 **/
    private boolean isVideoMode = false;

    int videoPage;
    private int videoLoadCount;
    private int videoTabWidth;
    /**
     * Read by onClick and animateIndicator to decide which way the indicator slides.
     */
    boolean isTabSwitched = false;
    int videoPageTotal;
    private int livePage;
    private int livePageTotal;
    Game game;

    /**
     * Once enterCompactMode sets this, it is never cleared, and onClick ignores every tab tap from
     * then on.
     */
    private boolean isCompact = false;

    private Callback<GameResult> gameCallback = new GameResultCallback(this);

    private final VideoCallback videoCallback = new VideoCallback();

    /**
     * Handles results of the sorted video request, which requestVideos only makes in video mode,
     * so it pages with livePage.
     */
    private class VideoCallback implements Callback {

        @Override
        public void onCallback(Object result) {
            handleResult((VideoResultList)result);
        }

        public void handleResult(VideoResultList result){
            // Ends the pull-to-refresh state first, so the spinner stops whatever the outcome.
            stopRefresh();
            if (result.isSuccess()){
                // Stored before hasMorePages runs, because that method compares the stored total
                // with the current page.
                livePageTotal = result.getTotalCount();
                gridView.setHasMoreData(hasMorePages());
                ArrayList<Video> list = result.getList();
                // A first page replaces the adapter's list, while later pages append. An empty
                // first page shows the empty view instead.
                if (livePage == 0){
                    if (result.isEmpty()){
                        gridView.showEmptyView();
                    }else{
                        videoAdapter.setVideoList(list);
                        gridView.finishLoadingMore();
                    }
                } else{
                    videoAdapter.appendVideos(list);
                }
            }else if(result.isNetworkErr()){
                handleLoadError();
            }else{
                // A failed later page steps the counter back, so the next load-more asks for the
                // same page again.
                if (livePage > 0){
                    livePage--;
                }
                String msg = result.getMsg(GamesActivity.this);
                ToastUtils.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * Sends the whole Game so the header can show it right away, along with its id for the
     * request.
     */
    public static void launchWithGame(Context context, Game game){
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only the id is sent, so the header stays empty until loadGameInfo's callback arrives.
     */
    public static void launchWithId(Context context, long gameId){
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserController.getInstance(getApplicationContext());
        // Defaults to -1 when the intent carries no id.
        gameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        game = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        Intent intent = new Intent();
        intent.setClass(GamesActivity.this, DownloadService.class);
        GamesActivity.this.startService(intent);

        // Both adapters are built before initView, because updateAdapter in initView attaches one
        // of them to the grid.
        videoAdapter = new PlayerPageVideoAdtapter(context);
        videoAdapter.setTitleMode(1);
        gameAdapter = new LiveInfoAdapter(context, httpManager, false);
        gameAdapter.setType(1);

        initView();

        DownloadUtils.registerReceiver(this, networkReceiver);
    }

    private void initView() {
        gridView = new GamesRefreshGridView(this, this);
        setContentView(gridView);
        gameHeader = (GameHeaderView)gridView.findViewById(R.id.gamehead);
        gameHeader.setmRequest(httpManager);

        gridView.getRefreshableView().setNumColumns(2);
        livingTab = (TextView)gridView.findViewById(R.id.tv_game_living);
        videoTab = (TextView)gridView.findViewById(R.id.tv_game_video);
        indicatorLayout = (LinearLayout)gridView.findViewById(R.id.ll_game_video);
        tabLine = (ImageView)gridView.findViewById(R.id.tv_game_line);

        livingTab.setSelected(true);
        // Starts the indicator at half the screen width, which is the position for the live tab.
        indicatorLayout.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() / 2);
        navigationGroup = (RadioGroup)gridView.findViewById(R.id.rg_navigation);
        navigationGroup.setOnCheckedChangeListener(this);
        // The sort buttons stay hidden until the video tab is chosen.
        navigationGroup.setVisibility(View.INVISIBLE);
        int width = AndroidUtils.dip2px(this, 150.0f);
        ViewGroup.LayoutParams lp = navigationGroup.getLayoutParams();
        lp.width = width;
        navigationGroup.setLayoutParams(lp);

        livingTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        gridView.setOnRefreshListener(new GamesRefreshListener(this));

        setupRecycler();

        PrefUtils.init(this);
        videoLoadCount = 0;
        // isVideoMode is still false here, so the live adapter is attached and, if the grid is
        // empty, a refresh starts.
        updateAdapter();
        loadGameInfo();
    }

    /**
     * Shows the game passed in the intent in the header until the game info arrives.
     */
    private void setupRecycler() {
        if (game != null) {
            gameHeader.setData(game);
        }
    }

    private void loadGameInfo(){
        User user = userManager.getUser();
        // A logged-out user is sent as uid 0.
        userId = user == null ? 0 : user.getUid();
        httpManager.getGameInfo(gameId, userId, gameCallback);
    }

    final void stopRefresh(){
        gridView.onRefreshComplete();
    }

    final boolean hasMorePages(){
        int pageTotal;
        int currentPage;
        if (isVideoMode){
            currentPage = livePage;
            pageTotal = livePageTotal;
        }else{
            currentPage = videoPage;
            pageTotal = videoPageTotal;
        }
        // Assumes ten items a page. For example, a total of 25 on page 1 gives 25 > 20, so more is
        // offered. On page 2 it gives 25 > 30, so it stops.
        return pageTotal > (currentPage + 1) * 10;
    }

    private int currentPage(){
        return  isVideoMode ? livePage : videoPage;
    }

    final void resetPage(){
        if (isVideoMode){
            livePage = 0;
        }else{
            videoPage = 0;
        }
    }

    private void decrementPage(){
        if (isVideoMode && livePage > 0){
            livePage--;
        }else if (videoPage > 0){
            videoPage--;
        }
    }

    final void incrementPage(){
        if (isVideoMode){
            livePage++;
        }else{
            videoPage++;
        }
    }

    /**
     * On a later page it steps the page back and shows a toast. On the first page it shows the
     * network error view only if the grid has nothing yet. Otherwise the old content stays and a
     * toast shows.
     */
    final void handleLoadError(){
        if (currentPage() > 0){
            decrementPage();
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }else if (gridView.isContentEmpty()){
            gridView.showNetworkError();
        }else{
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called each time the activity returns to the foreground, as well as after a first-page
        // video load.
        gridView.finishLoadingMore();
    }

    @Override
    public void onClick(View v) {
        // In compact mode the tabs are hidden and the grid stays on videos.
        if (!isCompact){
            if (v == livingTab){
                isVideoMode = false;
                // Slides back only if the indicator sits on the video side. A repeat tap on the
                // live tab just reattaches the adapter.
                if (isTabSwitched){
                    animateIndicator();
                    navigationGroup.setVisibility(View.INVISIBLE);
                }
                livingTab.setSelected(true);
                videoTab.setSelected(false);
                updateAdapter();
            }else if (v == videoTab){
                // Ignored while the indicator is already on the video side, so a repeat tap does
                // not reload.
                if (!isTabSwitched){
                    isVideoMode = true;
                    navigationGroup.setVisibility(View.VISIBLE);
                    animateIndicator();
                    livingTab.setSelected(false);
                    videoTab.setSelected(true);
                    updateAdapter();
                }
            }
        }
    }

    /**
     * Reuses the indicator's own LayoutParams and changes only the width: full width in compact
     * mode, content width otherwise.
     */
    private ViewGroup.LayoutParams buildIndicatorParams(){
        ViewGroup.LayoutParams lp = indicatorLayout.getLayoutParams();
        if (isCompact){
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return  lp;
    }

    private void updateAdapter(){
        if (isVideoMode){
            if (videoLoadCount > 0){
            }
            // Counts how many times the video adapter has been attached.
            videoLoadCount++;
            gridView.setAdapter(videoAdapter);
        }else{
            gridView.setAdapter(gameAdapter);
        }
        // Switching back to a list that already has content keeps it and does not reload.
        if (gridView.isContentEmpty()){
            gridView.startRefresh();
        }
    }

    final void requestVideos(){
        User user = userManager.getUser();
        userId = user == null ? 0 : user.getUid();
        if (isVideoMode){
            // Video mode passes livePage and the chosen sortType. Live mode passes videoPage with
            // pageSize, and its result goes to VideoListCallback.
            httpManager.getGameList(1, gameId, userId, livePage, sortType, videoCallback);
        }else{
            httpManager.getGameLiveList(videoPage, gameId, pageSize, new VideoListCallback(this));
        }
        // Each list request also retries the game info if the header still has no game.
        if(gameHeader.getGame() == null){
            loadGameInfo();
        }
    }

    final void saveToHistory(){
        if (game != null){
            // -100 stands for a logged-out user in the history table.
            int uid = -100;
            User user = userManager.getUser();
            if (user != null){
                uid = user.getUid();
            }
            HotGame hotgame = new HotGame(game, uid, System.currentTimeMillis(), gameId);
            // Looks up rows with the same category name and user. Any match only gets its look
            // time refreshed, and no new row is added.
            List<HotGame> hotgames = HotGame.find(HotGame.class, "CATNAME = ? and USERID = ?", game.getCat_name(), String.valueOf(uid));
            if (hotgames.size() > 0){
                for(int i = 0; i < hotgames.size(); ++i){
                    hotgame = hotgames.get(i);
                    hotgame.setLook_time(System.currentTimeMillis());
                    hotgame.save();
                }
            }else{
                hotgames = HotGame.find(HotGame.class, "USERID = ?", String.valueOf(uid));
                // With no match, the user's rows beyond the first seven found are deleted before
                // the new one is saved. For example, 9 rows lose indices 8 and 7, leaving 7 rows
                // plus the new one.
                if (hotgames.size() > 7){
                    for(int i = hotgames.size() - 1; i > 6; --i){
                        HotGame.delete(hotgames.get(i));
                    }
                }
                hotgame.save();
            }
        }
    }

    /**
     * Hides the live tab and the underline, shows the sort buttons at full width, forces video
     * mode and requests at once. It does not go through updateAdapter.
     */
    final void enterCompactMode(){
        isCompact = true;
        livingTab.setVisibility(View.GONE);
        navigationGroup.setVisibility(View.VISIBLE);
        tabLine.setVisibility(View.GONE);
        indicatorLayout.setLayoutParams(buildIndicatorParams());
        isVideoMode = true;
        indicatorLayout.setTranslationX(0);
        videoTab.setSelected(true);
        gridView.setAdapter(videoAdapter);
        requestVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadUtils.unregisterReceiver(this, networkReceiver);
    }

    private void animateIndicator(){
        AnimatorSet indicatorSet = new AnimatorSet();
        // Half the header width is the indicator's position for the live side.
        float f = gameHeader.getWidth() * 0.5f;
        videoTabWidth = indicatorLayout.getWidth();
        LogUtils.d("test", " xxxxx = " + (videoTabWidth - f) + ", f = " + f + ". mGameLiving.getWidth() = " + livingTab.getWidth());
        // When already switched, the indicator slides back to the half-width position. Otherwise
        // it slides so its right edge meets the header's right edge, but only if it is wider than
        // half the header. If not, the inner set has no animator.
        if (this.isTabSwitched){
            indicatorSet.playTogether(ObjectAnimator.ofFloat(indicatorLayout, "translationX", f));
        }else{
            if (videoTabWidth > f){
                indicatorSet.playTogether(ObjectAnimator.ofFloat(indicatorLayout, "translationX", gameHeader.getWidth() - videoTabWidth));
            }
        }
        indicatorSet.setInterpolator(new LinearInterpolator());
        AnimatorSet theSelectAnimation = new AnimatorSet();
        theSelectAnimation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        theSelectAnimation.playTogether(indicatorSet);
        // The outer set gives the slide a 250 ms decelerating run.
        theSelectAnimation.setDuration(250);
        theSelectAnimation.start();
        theSelectAnimation.addListener(new IndicatorAnimatorListener(this));
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id keeps the current sortType but still resets and reloads.
        if (checkedId ==  R.id.rb_hot){
            sortType = 3;
        }else if (checkedId == R.id.rb_newest){
            sortType = 2;
        }else if (checkedId == R.id.rb_clickest){
            sortType = 1;
        }
        // Every change of sort order triggers a new request from the first page.
        resetPage();
        requestVideos();
    }
}
