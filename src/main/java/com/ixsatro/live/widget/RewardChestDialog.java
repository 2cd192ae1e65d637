/*
 * Non-cancelable dialog that plays a chest-opening GIF and then reveals the reward set by
 * bindReward. showChest puts the views into the animation state, starts loading the GIF through
 * Glide and shows the dialog. Two seconds later the animation is hidden and the reward content
 * appears, and from then on a touch closes the dialog.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.LiveReward;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

public class RewardChestDialog extends Dialog {

    private final static String TAG = RewardChestDialog.class.getSimpleName();

    private ApiClient apiClient;

    private ImageView rewardHeadView;

    private ImageView chestAnimView;

    private RelativeLayout rewardContent;

    private ImageView rewardImageView;

    private TextView rewardTypeText;

    private TextView rewardNumText;

    private Context context;

    /**
     * Gates touch-to-dismiss: false during the animation, true once the reward is revealed.
     */
    private boolean chestOpened = false;

    private LiveReward reward;

    private TextView rewardDescText;

    public RewardChestDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.reward_chest_view);
        rewardContent = (RelativeLayout) findViewById(R.id.rl_reward_content);
        chestAnimView = (ImageView) findViewById(R.id.iv_chest_anima);
        rewardHeadView = (ImageView) findViewById(R.id.iv_reward_head);
        rewardImageView = (ImageView) findViewById(R.id.iv_reward_img);
        rewardTypeText = (TextView) findViewById(R.id.tv_reward_type);
        rewardNumText = (TextView) findViewById(R.id.tv_reward_num);
        rewardDescText = (TextView) findViewById(R.id.tv_reward_desc);
        rewardNumText.getPaint().setFakeBoldText(true);
        setCancelable(false);
    }

    /**
     * Resets to the animation state on every call, so a reused dialog replays the opening.
     */
    private void startChestAnimation() {
        chestOpened = false;
        chestAnimView.setVisibility(View.VISIBLE);
        rewardContent.setVisibility(View.INVISIBLE);
        rewardHeadView.setVisibility(View.INVISIBLE);

        // The reveal is also scheduled when the GIF loads or fails; returning false lets Glide
        // carry on normally, so a loaded GIF is still set on the view.
        Glide.with(context).load(R.drawable.reward_chest).asGif().listener(new RequestListener<Integer, GifDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                return handleFailure(e, model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return handleReady(resource, model, target, isFromMemoryCache, isFirstResource);
            }

            public boolean handleFailure(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                showRewardAfterDelay();
                return false;
            }

            public boolean handleReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                showRewardAfterDelay();
                return false;
            }
        }).into(chestAnimView);

        chestAnimView.bringToFront();

        // Scheduled here as well, so the reveal comes after two seconds even if the load never
        // reports back; extra runnables only reapply the same visibility.
        showRewardAfterDelay();
    }

    private void showRewardAfterDelay() {
        chestAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                chestAnimView.setVisibility(View.INVISIBLE);
                rewardContent.setVisibility(View.VISIBLE);
                rewardHeadView.setVisibility(View.VISIBLE);

                chestOpened = true;
            }
        }, 2 * 1000);
    }

    public void showChest() {
        startChestAnimation();
        // Any exception from show is ignored, leaving the dialog unshown.
        try {
            show();
        } catch (Exception e) {
        }
    }

    public void bindReward(LiveReward reward, boolean lastTask) {
        this.reward = reward;
        rewardTypeText.setText(reward.getName());
        // Concatenating with an empty string passes text, not an int, so setText does not treat
        // the count as a resource id.
        rewardNumText.setText("" + reward.getCount());
        if (lastTask) {
            rewardDescText.setText(context.getString(R.string.task_open_chest_finished));
        } else {
            rewardDescText.setText(context.getString(R.string.newxt_chest_more_surprise));
        }
        loadImage(reward.getImage(), rewardImageView);

    }

    private void loadImage(String url, ImageView imageView) {
        ImageUtils.loadImageSimple(context, url, imageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only closes after the reveal; with setCancelable(false), back does not close it either.
        if (chestOpened) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
