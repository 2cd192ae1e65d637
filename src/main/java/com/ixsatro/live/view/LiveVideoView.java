/*
 * Binds one LiveInfo to an inflated card, loading its images with Glide and filling its text and
 * badges. bindLiveInfo does all view work only on the main thread. It takes a Glide request
 * manager from the fragment set by setFragment, or otherwise from the context, and skips the
 * update when that context is an Activity that is already destroyed. The type set by setType
 * before binding decides whether the category label shows, and releaseImages cancels the cover and
 * avatar loads.
 */
package com.ixsatro.live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.RequestManager;
import com.ixsatro.common.glide.GlideCircleBorderTransform;
import com.ixsatro.common.glide.GlideTopRoundTransform;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.gameshow.R;

public class LiveVideoView extends LinearLayout {

    private Context context;

    private ImageView liveImage;
    private TextView nickText;
    private TextView popularityText;
    private TextView titleText;
    private ImageView sexImage;
    private ImageView vrLabel;
    private TextView gameTypeText;
    private ImageView userIcon;
    private ImageView maskImage;
    private ImageView rankImage;

    /**
     * 0 shows the category label in bindLiveInfo; any other value hides it.
     */
    private int type = 0;

    private LiveInfo liveInfo;

    private View rootView;

    /**
     * When set, Glide requests follow this fragment's lifecycle instead of the context's.
     */
    private Fragment fragment = null;

    public LiveVideoView(Context context) {
        super(context);
        initViews();
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // context comes from getContext here because the constructors do not store it.
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached to this view, so the layout's children become this LinearLayout's children and
        // findViewById finds them directly.
        rootView = inflater.inflate(R.layout.live_video_view, this, true);
        liveImage = (ImageView) findViewById(R.id.live_img);
        nickText = (TextView)findViewById(R.id.tv_user_nick);
        popularityText = (TextView)findViewById(R.id.tv_popularity_count);
        titleText = (TextView)findViewById(R.id.tv_live_titile);
        userIcon = (ImageView)findViewById(R.id.iv_user_icon);
        sexImage = (ImageView)findViewById(R.id.img_sex);
        gameTypeText = (TextView)findViewById(R.id.tv_game_type);
        vrLabel = (ImageView)findViewById(R.id.iv_vr_label);
        maskImage = (ImageView)findViewById(R.id.live_video_mask_image);
        rankImage = (ImageView)findViewById(R.id.live_user_rank_iv);
    }

    public void bindLiveInfo(LiveInfo liveInfo){
        // liveInfo is stored before the thread check, so getmLiveInfo returns it even when the
        // views were not updated, either off the main thread or for a destroyed activity.
        this.liveInfo = liveInfo;
        if(Util.isOnMainThread()) {
            RequestManager glideRequests;
            if (fragment != null){
                glideRequests = Glide.with(fragment);
            } else if (context instanceof Activity) {
                // Skip loading into a destroyed activity
                if (Build.VERSION.SDK_INT >= 17) {
                    Activity activity = (Activity) context;
                    if (activity.isDestroyed()) {
                        return;
                    } else {
                        glideRequests = Glide.with(context);
                    }
                } else {
                    glideRequests = Glide.with(context);
                }
            } else {
                glideRequests = Glide.with(context);
            }
            // The cover gets a top-rounded transform and is sized to 320 by 180 pixels; with
            // RESULT, the transformed image is what gets cached on disk.
            glideRequests.load(liveInfo.getImage_url()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_icon).transform(new
                    BitmapTransformation[]{new GlideTopRoundTransform(context)}).override(320, 180).into(liveImage);
            // The overlay is shown only for a non-empty mark URL; otherwise it is removed from the
            // layout.
            if(!TextUtils.isEmpty(liveInfo.getMark_image_url())){
                maskImage.setVisibility(VISIBLE);
                glideRequests.load(liveInfo.getMark_image_url()).diskCacheStrategy(
                        DiskCacheStrategy.RESULT).into(maskImage);
            }else{
                maskImage.setVisibility(GONE);
            }
            nickText.setText(liveInfo.getNick());
            int popularity = liveInfo.getPopularity();
            // Example: 57 shows as the literal <100, while 12345 is formatted by
            // FormatUtil.formatCount.
            popularityText.setText(popularity < 100 ? "<100": FormatUtil.formatCount(context, popularity));
            // The sex value is used as a drawable level, selecting among the levels of sexImage's
            // drawable.
            sexImage.setImageLevel(liveInfo.getSex());
            glideRequests.load(liveInfo.getHead_image_url())
                    .placeholder(R.drawable.default_user_header_icon)
                    .error(R.drawable.default_user_header_icon)
                    .centerCrop()
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideCircleBorderTransform(context, 0.5f, ImageUtils.DEFAULT_BORDER_COLOR)})
                    .into(userIcon);
            // A type string that parses to exactly 5 shows vrLabel; any other value hides it.
            int t = FormatUtil.stringToInt(liveInfo.getType());
            if(t == 5) {
                vrLabel.setVisibility(VISIBLE);
            }else{
                vrLabel.setVisibility(GONE);
            }
            UserRanking ranking = liveInfo.getRanking();
            // A missing ranking, or a rank of 0 or less, hides the rank icon.
            if (ranking != null && ranking.getLive_ranking() > 0) {
                rankImage.setImageResource(SdkUtil.getLiveViewWorkhardTopIcon(context, ranking.getLive_ranking()));
                rankImage.setVisibility(VISIBLE);
            } else {
                rankImage.setVisibility(GONE);
            }

            if(type == 0){
                String catName = liveInfo.getCat_name();
                // An empty category name clears the text.
                if(!TextUtils.isEmpty(catName)){
                    gameTypeText.setText(catName);
                }else{
                    gameTypeText.setText("");
                }
                gameTypeText.setVisibility(View.VISIBLE);
            }else{
                gameTypeText.setVisibility(View.GONE);
            }
            String title = liveInfo.getName();
            titleText.setText(title);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the last bound info, or null before any bindLiveInfo call.
     */
    public LiveInfo getmLiveInfo() {
        return liveInfo;
    }

    public void setSize(int width, int height) {

    }

    /**
     * Must be set before bindLiveInfo to take effect for that binding.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Cancels Glide loads on the cover and avatar views.
     */
    public void releaseImages() {
        Glide.clear(liveImage);
        Glide.clear(userIcon);
    }
}
