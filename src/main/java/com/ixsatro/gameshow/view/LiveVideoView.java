/*
 * Card for one live stream in a list: cover image, streamer nick, popularity, sex and award icons,
 * and a title. A constructor picks one of two layouts and finds the child views; bindLiveInfo then
 * fills them from a LiveInfo and keeps it for getmLiveInfo. bindLiveInfo reads type at bind time,
 * so setType must come before binding to take effect. setContainerSize resizes the image container
 * after inflation.
 */
package com.ixsatro.gameshow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.widget.RatioFrameLayout;

public class LiveVideoView extends LinearLayout {

    private ImageView coverImage;
    private TextView nickText, popularityText, titleText;
    private ImageView sexIcon;
    private ImageView phoneIcon;

    private View rootView;
    private Context context;
    /**
     * 0 makes bindLiveInfo prefix the title with a colored category; any other value shows the
     * title alone.
     */
    private int type = 0;
    /**
     * Chooses the inflated layout: 0 gives live_video_view and any other value gives
     * live_video_view2. Only the (Context, int) constructor sets it, and changing it later does
     * not re-inflate.
     */
    private int layoutMode = 0;
    private View frameLayout;

    private ImageView starIcon;
    private DisplayImageOptions displayOptions;
    private LiveInfo liveInfo;
    private RatioFrameLayout ratioContainer;

    public LiveVideoView(Context context) {
        super(context);
        displayOptions = new DisplayImageOptions.Builder().c(R.drawable.default_tag_banner)
                .d(R.drawable.default_tag_banner).b(true).d(true)
                .bitmapConfig(Bitmap.Config.RGB_565).d();
        initViews();
    }

    public LiveVideoView(Context context, int layoutMode) {
        super(context);
        // Set before initViews, which reads it to choose the layout.
        this.layoutMode = layoutMode;
        displayOptions = new DisplayImageOptions.Builder().c(R.drawable.default_tag_banner)
                .d(R.drawable.default_tag_banner).b(true).d(true)
                .bitmapConfig(Bitmap.Config.RGB_565).d();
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
        context = getContext();
        if (0 == layoutMode) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.live_video_view, this, true);
        } else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.live_video_view2, this, true);
        }

        frameLayout = findViewById(R.id.frame_layout);
        // Alpha 150 out of 255 makes the overlay background about 59% opaque.
        frameLayout.getBackground().setAlpha(150);
        coverImage = (ImageView) findViewById(R.id.live_img);
        nickText = (TextView) findViewById(R.id.tv_user_nick);
        popularityText = (TextView) findViewById(R.id.tv_popularity_count);
        titleText = (TextView) findViewById(R.id.tv_live_titile);
        sexIcon = (ImageView) findViewById(R.id.img_sex);
        phoneIcon = (ImageView) findViewById(R.id.iv_live_phone);
        starIcon = (ImageView) findViewById(R.id.iv_star);

        ratioContainer = (RatioFrameLayout) findViewById(R.id.rf_contain);
        // Starts hidden, and nothing in this class shows it again.
        phoneIcon.setVisibility(View.GONE);
    }

    public void bindLiveInfo(LiveInfo info) {
        this.liveInfo = info;
        ImageLoaderHelper.getInstance(context).displayImage(
                info.getImage_url(), coverImage, displayOptions);
        nickText.setText(info.getNick());
        int count = info.getPopularity();
        // Counts below 100 show the literal "<100". For example, 99 gives "<100", while 100 goes
        // to StringUtils.formatNumber.
        popularityText
                .setText(count < 100 ? "<100" : StringUtils.formatNumber(
                        context, count));
        // Sets the drawable level to the sex value; the drawable defined in the layout decides how
        // each level looks.
        sexIcon.setImageLevel(info.getSex());

        if (info.getIs_award()) {
            starIcon.setVisibility(View.VISIBLE);
        } else {
            starIcon.setVisibility(View.GONE);
        }

        String title = info.getName();
        if (0 == type) {
            // 标题前带分类
            String catName = info.getCat_name();
            if (!TextUtils.isEmpty(catName)) {
                // With catName "Game" the content is "【Game】", length 6, so characters 0 to 6 take
                // color_dashen and the space and title that follow keep the default color.
                String content = "【" + catName + "】";
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(content).append(" ").append(title);
                sb.setSpan(new ForegroundColorSpan(this.getResources()
                        .getColor(R.color.color_dashen)), 0, content.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                titleText.setText(sb);
            } else {
                // Without a category, a null title falls back to the placeholder "(无)".
                titleText.setText(null == title ? "(无)" : title);
            }
        } else {
            // Other types set the title unchanged; a null title leaves the view empty.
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
     * The cast assumes the container sits in a LinearLayout. The null check covers a layout
     * without rf_contain, and in that case the call does nothing.
     */
    public void setContainerSize(int width, int height) {
        if (null != ratioContainer) {
            LinearLayout.LayoutParams lp = (LayoutParams) ratioContainer
                    .getLayoutParams();
            lp.width = width;
            lp.height = height;
            ratioContainer.setLayoutParams(lp);
        }
    }

    /**
     * Returns the last LiveInfo passed to bindLiveInfo, or null before the first bind.
     */
    public LiveInfo getmLiveInfo() {
        return liveInfo;
    }
}
