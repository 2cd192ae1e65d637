/*
 * Shows one game as a vertical list row: the inflated item layout shows its icon, title, follow
 * count and video count, plus a follow button. A game is shown with bindGame, and the same Game
 * object is then used by the row click and the follow toggle. A follow click first checks for a
 * stored user and sends a follow or unfollow call through the ApiClient set by setRequest. When
 * the call succeeds, it updates the Game and, if the row still shows it, the button state. Extra
 * views can be stacked under the row with addItemView.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;

public class GameItemView extends LinearLayout {
    /**
     * Child views found in initView; they are non-null only if the inflated layout holds every id
     * looked up there.
     */
    ImageView icon;
    TextView titleTv;
    TextView downCountTv;
    TextView withFousCountTv ;
    TextView gameVcount;
    WithFousButton attentionBtn;
    ImageView downloadIv;
    RelativeLayout gamesLayout;

    /**
     * The game last passed to bindGame with a non-null value; the follow callback compares against
     * it to tell whether the row was rebound while a request was in flight.
     */
    private Game game;
    private UserController userManager;
    /**
     * Must be set before a logged-in user clicks the follow button, since toggleFocus calls it
     * without a null check.
     */
    protected ApiClient request;


    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        userManager = UserController.getInstance(getContext().getApplicationContext());
        // With attachToRoot true, the layout's children are added to this view, so the lookups
        // below search this row's own subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_games, this, true);
        icon = (ImageView) view.findViewById(R.id.img);
        titleTv = (TextView) view.findViewById(R.id.titleTv);
        downCountTv = (TextView) view.findViewById(R.id.downCountTv);
        withFousCountTv = (TextView) view.findViewById(R.id.withFousCountTv);
        gameVcount = (TextView) view.findViewById(R.id.game_vcount);
        attentionBtn = (WithFousButton) view.findViewById(R.id.attentionBt);
        downloadIv = (ImageView) view.findViewById(R.id.download_iv);
        gamesLayout = (RelativeLayout)view.findViewById(R.id.games_layout_items);

        attentionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFocus(game, attentionBtn);
            }
        });

        downloadIv.setVisibility(View.GONE);

        downloadIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
//                下载监听
            }
        });


        // The whole row opens the game screen for the currently bound game.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GamesRecyclerActivity.start(getContext(), game);
            }
        });

    }

    public void setRequest(ApiClient request) {
        this.request = request;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no space in the row.
     */
    public void setShowFocusBtn(boolean isShowFocusBtn) {
        if (isShowFocusBtn) attentionBtn.setVisibility(View.VISIBLE);
        else attentionBtn.setVisibility(View.GONE);
    }

    public void bindGame(Game game) {
        // A null game is ignored, so the row keeps showing and acting on the previously bound
        // game.
        if (game != null) {
            this.game = game;
            Context context = getContext();
            titleTv.setText(game.getCat_name());
            withFousCountTv.setText("\u5173\u6ce8 " + game.getFocus_game_count());
            downCountTv.setVisibility(View.GONE);
            ImageUtils.loadCircleBorderImageWithPlaceholder(getContext(),game.getCat_small_image(),icon, R.drawable.default_game_icon,10);
            gameVcount.setText(getContext().getString(R.string.video)+" " +game.getV_count());
            attentionBtn.setState(game.getFocus_game_state());
        }
    }

    private void toggleFocus(final Game game, final WithFousButton withFousButton) {
        User user = getCurrentUser();
        if (user != null) {
            int focusState = game.getFocus_game_state();
            // The target state is read from the button before the request, so the success handler
            // applies the state shown at click time and not a later one.
            final int nextStae = withFousButton.getNextState();
            Callback callback = new Callback() {
                @Override
                public void onCallback(Object o) {
                    handleResult((SimpleResult) o);
                }

                public void handleResult(SimpleResult result) {
                    if (result.isSuccess()) {
                        game.setFocus_game_state(nextStae);
                        // The Game object is updated in every case, but the button is changed only
                        // if this row still shows that same game instance; otherwise a reused row
                        // would get another game's state.
                        if (GameItemView.this.game == game) {
                            attentionBtn.setState(nextStae);
                        }
                    } else {
                        ToastUtil.showToast(getContext().getApplicationContext(),
                                result.getMsg(getContext()),
                                Toast.LENGTH_SHORT);
                    }
                }
            };

            // State 1 or 4 sends unfollow; any other state, for example 0, sends follow. Both
            // calls pass the user id and the game id.
            if (focusState == 1
                    || focusState == 4) {
                request.unfollowUser(user.getUid(), game.getId(),
                        callback);
            } else {

                request.followUser(user.getUid(), game.getId(),
                        callback);
            }
        }
    }

    /**
     * Returns null when no user is stored, after opening the login screen and showing a
     * not-logged-in toast; the caller then does nothing.
     */
    private User getCurrentUser() {
        Context context = getContext();
        User user = userManager.loadUser();
        if (user == null) {
            LoginActivity.start(context);
            ToastUtil.showToast(context.getApplicationContext(),
                    context.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return user;
    }




    /**
     * Adds the view full width below the item layout because the orientation is vertical; a null
     * view is skipped.
     */
    public void addItemView(View itemView){
        if (itemView!=null){
            this.addView(itemView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Colours both the follow count and the video count, while the text-size setter below changes
     * only the follow count.
     */
    public void setFousCountTvColor(int color){
        withFousCountTv.setTextColor(color);
        gameVcount.setTextColor(color);
    }

    public void setFousCountTvTextSize(float textSize){
        withFousCountTv.setTextSize(textSize);
    }

    public void setGameLayoutParams(LinearLayout.LayoutParams params){
        gamesLayout.setLayoutParams(params);
    }

}
