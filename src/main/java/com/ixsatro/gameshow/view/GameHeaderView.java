/*
 * Header for one game's page. setData fills in the image, name, video and follower counts, banner,
 * follow button state and download button from a Game. Back, more and download clicks go to
 * onClick here, while the follow button uses FollowClickListener, which is given this view.
 * followGame needs a logged-in user and an ApiClient; the AttributeSet constructor leaves that
 * client null until setmRequest is called. The game field stays null until setData runs.
 */
package com.ixsatro.gameshow.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.ui.GamesMoreActivity;
import com.ixsatro.gameshow.ui.LoginActivity;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {

    Game game;

    TextView attentionButton;

    private ImageView hotGameImage;
    private TextView gameNameView;
    private TextView shortNameView;
    private TextView videoCountView;
    private TextView fansCountView;

    ApiClient request;
    UserManager userManager;
    private ImageView backImage;
    private ImageView moreImage;

    private OnClickListener clickListener;
    private DisplayImageOptions gameImageOptions;

    private TextView downloadButton;

    private ImageView publicImage;

    private DisplayImageOptions publicityOptions;

    private RelativeLayout headerLayout;

    private long savedId;

    private TextView hiddenTitleView;

    private com.mozillaonline.providers.a_2 provider;

    public GameHeaderView(Context context, ApiClient request) {// 这个方法是在代码中直接new的时候调用的
        super(context);
        this.request = request;
        userManager = UserManager.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);

        // Inflates game_header straight into this layout, so initViews can find the child views by
        // id.
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initViews();
    }

    /**
     * Used when inflating from XML. request stays null here, so setmRequest must run before a
     * follow click reaches followGame.
     */
    public GameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        userManager = UserManager.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);

        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    private void initViews() {
        publicityOptions = ImageLoaderHelper.getOptions(R.drawable.game_head_nor);
        hotGameImage = (ImageView) findViewById(R.id.hot_game_image);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);// 游戏名
        shortNameView = (TextView) findViewById(R.id.tv_game_name2);// 游戏名
        videoCountView = (TextView) findViewById(R.id.tv_video_count);// 视频数
        fansCountView = (TextView) findViewById(R.id.tv_fans_count);// 粉丝数
        backImage = (ImageView) findViewById(R.id.back_img);
        moreImage = (ImageView) findViewById(R.id.more_img);


        publicImage = (ImageView) findViewById(R.id.iv_game_public);

        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);

        downloadButton = (TextView) findViewById(R.id.tx_downloadBt);

        attentionButton = (TextView) findViewById(R.id.tx_attentionBt);
        // Follow clicks go to a separate listener that holds this view. Download, back and more
        // clicks come to onClick below.
        attentionButton.setOnClickListener(new FollowClickListener(
                GameHeaderView.this));
        downloadButton.setOnClickListener(this);

        gameImageOptions = ImageLoaderHelper.getDefaultOptions();

    }

    public void setVideoCount(int videoNum) {
    }


    public void setData(final Game game) {
        this.game = game;
        String hotGameString = game.getCat_small_image();
        ImageLoaderHelper.getInstance(getContext()).loadImage(hotGameString,
                hotGameImage, gameImageOptions);

        String gameName = game.getCat_name();


        // A name whose getTextLength is over 8 goes into tv_game_name, a shorter one into
        // tv_game_name2, and the other view is hidden. For example, length 9 uses tv_game_name and
        // length 8 uses tv_game_name2.
        if (StringUtils.getTextLength(gameName) > 8) {
            shortNameView.setVisibility(GONE);
            gameNameView.setVisibility(VISIBLE);
            gameNameView.setText(gameName);
        } else {
            gameNameView.setVisibility(GONE);
            shortNameView.setVisibility(VISIBLE);
            shortNameView.setText(gameName);
        }

        videoCountView.setText(" " + StringUtils.formatCount(super.getContext(), game.getV_count()));
        fansCountView.setText(" " + StringUtils.formatCount(super.getContext(), game.getFocus_game_count()));
        String bannerUrl = game.getPublicity_image();
        ImageLoaderHelper.getInstance().loadImage(bannerUrl, publicImage, publicityOptions);
        setState(this.game.getFocus_game_state());

        String downloadUrl = game.getAndroid_download_url();
        // The download button shows only when the user manager allows downloads and the game has a
        // non-empty Android download URL.
        if (!userManager.isAllowDownload() || TextUtils.isEmpty(downloadUrl)) {
            downloadButton.setVisibility(GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built once, when the instance is created, so every confirmation dialog shares this listener.
     */
    private OnClickListener downloadConfirmListener = new DownloadConfirmListener(this);

    @Override
    public void onClick(View view) {
        if (view == downloadButton) {
            if (game != null) {
                // The download id is read from preferences under the game id as a string key.
                // DownloadUtils states 1 and 2 stop here with a toast and show no dialog.
                long downloadId = PreferencesUtils.getLong(getContext(), game.getId() + "");
                int state = DownloadUtils.getDownloadState(getContext(), downloadId);
                if (state == 1
                        || state == 2) {// 如果下载中的话
                    ToastUtils.show(getContext().getApplicationContext(), "正在下载，不能重复下载", 1);
                    return;
                }
                // Any other state asks for confirmation, and what follows a confirm happens only
                // in downloadConfirmListener.
                YSXDialogFragment fragment = new YSXDialogFragment.Builder(getContext()).setTitle("提示").setContent("确定下载游戏《" + game.getCat_name() + "》？").setConfirmListener(downloadConfirmListener).build();
                fragment.createDialog(getContext(), view, false).show();
            }
        } else if (view == backImage) {
            // The cast to Activity means this branch needs the view to have been created with an
            // Activity context.
            Context context = getContext();
            ((Activity) context).finish();
        } else if (view == moreImage) {
            Context context = getContext();
            // game can still be null here if setData has not run yet.
            GamesMoreActivity.launchWithGame(context, game);
        }
    }

    /**
     * Without a logged-in user nothing else happens. Focus state 4 calls cancelFocusGame and any
     * other state calls focusGame. The callback receives the state read before the request, and
     * this method does not change the button itself.
     */
    final void followGame(Game game, TextView v) {
        User user = getLoginUser();
        if (user != null) {
            v.isSelected();
            int gameState = game.getFocus_game_state();
            GameFollowCallback callback = new GameFollowCallback(this,
                    gameState, game);
            if (gameState == 4) {
                request.cancelFocusGame(
                        user.getUid(), game.getId(), callback);
            } else {
                request.focusGame(
                        user.getUid(), game.getId(), callback);
            }

        }
    }


    /**
     * Only state 4 selects game_already_follow with game_ready_status; every other value gets
     * game_follow with game_fous_status. The drawable is placed to the left of the text.
     */
    final void setState(int state) {

        Drawable drawable = null;
        Resources res = getResources();
        if (state == 4) {
            drawable = res.getDrawable(R.drawable.game_already_follow);
        } else {
            drawable = res.getDrawable(R.drawable.game_follow);
        }
        attentionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        attentionButton.setText(state == 4 ? R.string.game_ready_status : R.string.game_fous_status);
    }


    /**
     * Because the orientation is vertical, the view is stacked below the inflated header at full
     * width. null is ignored.
     */
    public void addCustomView(View view) {
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * When no user is logged in, this opens the login screen, shows a toast and still returns
     * null, so callers must check the result.
     */
    private User getLoginUser() {
        Context context = getContext();
        User user = userManager.getCurrentUser();
        if (user == null) {
            LoginActivity.launch(context);
            ToastUtils.show(context.getApplicationContext(),
                    context.getText(R.string.user_no_login).toString(),
                    0);
        }
        return user;
    }

    public Game getGame() {
        return this.game;
    }

    public ApiClient getmRequest() {
        return request;
    }

    public void setmRequest(ApiClient mRequest) {
        this.request = mRequest;
    }
}
