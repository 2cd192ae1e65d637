/*
 * Header for a game page. It inflates the game_header layout into a vertical LinearLayout, fills
 * it from a Game in setData, and toggles the follow state through an ApiClient when the attention
 * button is tapped. A follow state of 4 shows the ds_game_followed icon, and a tap sends
 * unfollowUser. Any other state shows ds_game_unfollow, and a tap sends followUser. After a
 * successful request the game's state flips between 4 and 2 and the icon updates.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout headerContainer;
    private ImageView gameImage;
    private TextView gameNameText;
    private TextView fansCountText;
    private TextView videoCountText;
    private ImageView attentionButton;
    private Game game;
    private TextView tipText;
    private UserController userManager;

    private ApiClient gameRequest;
    private OnClickListener clickListener;
    private ImageView publicityImage;

    /**
     * Only this constructor sets the ApiClient. With the XML constructor it must be supplied
     * through setmRequest before the attention button is tapped.
     */
    public GameHeaderView(Context context, ApiClient dsApiClient) {
        super(context);
        gameRequest = dsApiClient;
        userManager = UserController.getInstance(context.getApplicationContext());
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
        initViews();
    }

    public GameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        userManager = UserController.getInstance(context.getApplicationContext());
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
        clickListener = l;
    }

    private void initViews() {
        gameImage = (ImageView) findViewById(R.id.hot_game_image);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
        videoCountText = (TextView) findViewById(R.id.tv_video_count);
        fansCountText = (TextView) findViewById(R.id.tv_fans_count);
        publicityImage = (ImageView) findViewById(R.id.iv_game_public);
        attentionButton = (ImageView) findViewById(R.id.tx_attentionBt);
        // Reads the game field at tap time, so the tap acts on whatever setData last bound.
        attentionButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                toggleFocus(game);
            }
        });
    }


    /**
     * game must be non-null, since its fields are read directly. Counts are formatted by
     * FormatUtil into the string resources, and the follow icon comes from the game's current
     * state.
     */
    public void setData(final Game game) {
        this.game = game;
        String cat_small_image = game.getCat_small_image();
        ImageUtils.loadRoundImage(getContext(), cat_small_image, gameImage, R.drawable.default_game_icon, 10);

        String cat_name = game.getCat_name();
        gameNameText.setText(cat_name);

        videoCountText.setText(getContext().getString(R.string.game_video_counts, FormatUtil.formatCount(super.getContext(), game.getV_count())));
        fansCountText.setText(getContext().getString(R.string.game_video_fans, FormatUtil.formatCount(super.getContext(), game.getFocus_game_count())));
        String publicity_image = game.getPublicity_image();
        ImageUtils.loadImageWithPlaceholder(getContext(), publicity_image, publicityImage, R.drawable.game_head_nor);

        setState(this.game.getFocus_game_state());
    }

    @Override
    public void onClick(View v) {

    }


    private void toggleFocus(final Game game) {
        // Login is checked first, so a tap with no user opens the login screen even before any
        // game is bound.
        User user = checkLogin();
        if (user == null || game == null) {
            return;
        }
        // Captured before the request, so the result flips from the state that was sent: 4 becomes
        // 2 after an unfollow, and any other value becomes 4 after a follow.
        final int state = game.getFocus_game_state();
        Callback<SimpleResult> callback = new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                handleResult(result);
            }


            public void handleResult(SimpleResult result) {
                if (result.isSuccess()) {
                    int newState = state == 4 ? 2 : 4;
                    game.setFocus_game_state(newState);
                    setState(newState);
                } else {
                    // On failure the state and icon stay as they were, and the server's message is
                    // shown as a toast.
                    ToastUtil.showToast(getContext().getApplicationContext(),
                            result.getMsg(getContext()), Toast.LENGTH_SHORT);
                }
            }
        };
        if (state == 4) {
            gameRequest.unfollowUser(user.getUid(), game.getId(),
                    callback);
        } else {
            gameRequest.followUser(user.getUid(), game.getId(), callback);
        }
    }

    /**
     * Only state 4 maps to the followed icon; 0, 2 or any other value shows the unfollowed one.
     */
    private void setState(int state) {
        int drawable = state == 4 ? R.drawable.ds_game_followed
                : R.drawable.ds_game_unfollow;
        attentionButton.setImageResource(drawable);
    }

    /**
     * Null is ignored. Otherwise the view is added at full width below the existing children,
     * since the layout is vertical.
     */
    public void addExtraView(View view) {
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns the stored user, or null after starting LoginActivity and showing the not-logged-in
     * toast.
     */
    private User checkLogin() {
        Context context = getContext();
        User user = userManager.loadUser();
        if (user == null) {
            LoginActivity.start(context);
            ToastUtil.showToast(context.getApplicationContext(),
                    context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }

        return user;

    }

    public Game getGame() {
        return game;
    }

    public ApiClient getmRequest() {
        return gameRequest;
    }

    public void setmRequest(ApiClient mRequest) {
        this.gameRequest = mRequest;
    }


}
