/*
 * A list row for one Game, showing its image, name, follower and video counts, a follow button and
 * an optional publicity image inside a RatioFrameLayout. initViews inflates item_my_games into the
 * row and wires the follow button, the download icon and the row click to listener classes that
 * receive this view. setGame copies the game's data into the views. followGame, reached through
 * the follow listener, calls the ApiClient set by setRequest. Whether the publicity image and the
 * download icon level are updated depends on state set before setGame runs.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DownloadUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.ui.LoginActivity;
import com.ixsatro.gameshow.widget.RatioFrameLayout;
import com.ixsatro.gameshow.widget.WithFousButton;

public class GameItemView extends LinearLayout {
    ImageView image;
    TextView titleView, downCountView, withFousCountView, gameVcountView;
    WithFousButton attentionButton;
    ImageView downloadIcon;

    Game game;
    private DisplayImageOptions imageOptions;
    protected ApiClient request;
    UserManager userManager;
    LinearLayout mainLayout;
    RelativeLayout itemsLayout;
    private boolean showDownloadState;
    /**
     * These explicit null initializers run before the constructor body, so they do not overwrite
     * the assignments made in initViews.
     */
    private RatioFrameLayout ratioFrameLayout = null;
    ImageView headerImage = null;

    public GameItemView(Context context) {
        super(context);
        initViews();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        userManager = UserManager.getInstance(context.getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_my_games, this, true);

        image = (ImageView) view.findViewById(R.id.img);
        titleView = (TextView) view.findViewById(R.id.titleTv);
        downCountView = (TextView) view.findViewById(R.id.downCountTv);
        withFousCountView = (TextView) view.findViewById(R.id.withFousCountTv);
        gameVcountView = (TextView) view.findViewById(R.id.game_vcount);
        attentionButton = (WithFousButton) view
                .findViewById(R.id.attentionBt);
        downloadIcon = (ImageView) view.findViewById(R.id.download_iv);
        mainLayout = (LinearLayout) view
                .findViewById(R.id.game_layout_main);
        itemsLayout = (RelativeLayout) view
                .findViewById(R.id.games_layout_items);
        ratioFrameLayout = (RatioFrameLayout) view.findViewById(R.id.games_ratioframelayout);
        headerImage = (ImageView) view.findViewById(R.id.games_image_headr);
        // The ratio is fixed at 0.25 here; callers control only whether the frame is visible.
        ratioFrameLayout.setRatio(0.25f);
        imageOptions = ImageLoaderHelper.getDefaultOptions();
        // dividerView is declared further down with no initializer, so this assignment survives
        // construction.
        dividerView = findViewById(R.id.list_divier);

        attentionButton.setOnClickListener(new AttentionClickListener(
                GameItemView.this));
        downloadIcon.setVisibility(GONE);
        downloadIcon.setOnClickListener(new DownloadIconClickListener(this));
        setOnClickListener(new GameItemClickListener(this));
    }

    public void setRequest(ApiClient apiClient) {
        this.request = apiClient;
    }

    public void setGame(final Game game) {
        // A null game is ignored and leaves the previous data on screen.
        if (game != null) {
            this.game = game;
            Context context = getContext();
            titleView.setText(this.game.getCat_name());
            withFousCountView.setText("关注 " + game.getFocus_game_count());
            // The download count view is hidden on every bind, and the follower and video counts
            // each get a text prefix.
            downCountView.setVisibility(GONE);
            ImageLoaderHelper.getInstance().loadImage(this.game.getCat_small_image(), image, imageOptions);
            gameVcountView.setText(getContext().getString(R.string.video) + " " + game.getV_count());
            attentionButton.setState(game.getFocus_game_state());
            String url = game.getAndroid_download_url();

            // Image levels: an empty download URL gives 100. Otherwise the DownloadUtils state
            // becomes the level, except 16, which maps to 0.
            if (showDownloadState) {
                if (TextUtils.isEmpty(url)) {
                    downloadIcon.setImageLevel(100);
                } else {
                    long downloadID = 0;
                    int state = DownloadUtils.getDownloadState(context, downloadID);
                    if (state == 16) {
                        downloadIcon.setImageLevel(0);
                    } else {
                        downloadIcon.setImageLevel(state);
                    }
                }
            }

            // The publicity image loads only when the ratio frame is visible and the URL is
            // non-empty, so setRatioframeVisibility(true) must come before setGame for it to
            // appear.
            if (ratioFrameLayout.getVisibility() == View.VISIBLE&&!TextUtils.isEmpty(this.game.getPublicity_image())) {
                ImageLoaderHelper.getInstance().loadImage(game.getPublicity_image(), headerImage, new ImageLoadListener(this));
            }
        }
    }

    /**
     * Makes no request without a logged-in user, and request must already be set through
     * setRequest. States 1 and 4 call cancelFocusGame and any other state calls focusGame. The
     * callback gets the button's getNextState value rather than the current state.
     */
    final void followGame(Game game, WithFousButton v) {
        User user = getLoginUser();
        if (user != null) {
            int state = game.getFocus_game_state();
            int newState = v.getNextState();
            ItemFollowCallback callback = new ItemFollowCallback(this, game, newState);
            if (state == 1
                    || state == 4) {// 隐藏游戏
                request.cancelFocusGame(user.getUid(),
                        game.getId(), callback);
            } else {// 显示游戏
                request.focusGame(user.getUid(),
                        game.getId(), callback);
            }

        }
    }

    /**
     * Opens the login screen and shows a toast when no user is logged in, then returns null.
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

    /**
     * Adds the view below the inflated row at full width; null is ignored.
     */
    public void addCustomView(View customView) {
        if (customView != null) {
            this.addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View dividerView;

    public void setListDivierVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Colors both the follower and video count texts, while the size setter below changes only the
     * follower count.
     */
    public void setFousCountTvColor(int color) {
        withFousCountView.setTextColor(color);
        gameVcountView.setTextColor(color);
    }

    public void setFousCountTvTextSize(float size) {
        withFousCountView.setTextSize(size);
    }


    /**
     * The params go to the inner items layout, not to this view.
     */
    public void setGameLayoutParams(LayoutParams params) {
        itemsLayout.setLayoutParams(params);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden frame takes up no space.
     */
    public void setRatioframeVisibility(boolean isVisibility) {
        if (isVisibility) {
            ratioFrameLayout.setVisibility(View.VISIBLE);
        } else {

            ratioFrameLayout.setVisibility(View.GONE);
        }
    }

}
