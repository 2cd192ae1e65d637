/*
 * Shows a level badge beside optional coin and xd counts, with all children inflated from one
 * layout into this RelativeLayout. The constructors inflate the layout once and keep the badge's
 * original background drawable, so later calls can restore it. Each show method acts only when its
 * required strings are non-empty, and it restyles the level text in place. None of them hides
 * views that an earlier call made visible, so showTextLevel after showImageLevel leaves the image
 * and xd text as they were. setUserInfo routes to showImageLevel.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.FormatUtil;

public class IntegralLevelView extends RelativeLayout {

    private TextView levelText, coinText, xdText;
    private ImageView levelImage;
    /**
     * Background taken from the inflated layout before any show method replaces it. The image and
     * coin variants put it back and cast it to GradientDrawable.
     */
    private Drawable levelBackground;

    public IntegralLevelView(Context context) {
        this(context, null);
    }

    public IntegralLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegralLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children sit directly under this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.integral_level_view, this, true);
        levelText = (TextView) findViewById(R.id.tv_level);
        coinText = (TextView) findViewById(R.id.tv_game_coin);
        xdText = (TextView) findViewById(R.id.tv_level_xd);
        levelImage = (ImageView) findViewById(R.id.levelImg);
        // Captured here because showTextLevel later sets a transparent color, which would
        // otherwise lose the badge drawable for good.
        levelBackground = levelText.getBackground();
    }


    /**
     * Plain-text level: the badge is 40dp wide with a 10dp left margin and no background, and its
     * text is tinted with levelColor. Does nothing if either argument is empty.
     */
    public void showTextLevel(String levelNum, String levelColor) {
        if (!TextUtils.isEmpty(levelNum) && !TextUtils.isEmpty(levelColor)) {
            levelText.setVisibility(View.VISIBLE);
            // New params on each call replace whatever rules the layout file gave the text view,
            // so only CENTER_VERTICAL remains.
            LayoutParams levelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            levelParams.width = DensityUtils.dp2px(getContext(), 40F);
            levelParams.height = LayoutParams.WRAP_CONTENT;
            levelParams.leftMargin = DensityUtils.dp2px(getContext(), 10F);
            levelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            levelText.setLayoutParams(levelParams);
            levelText.setBackgroundColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(levelColor)) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else. A bad color string therefore aborts
                // the call after the text view has already been made visible.
                int color = Color.parseColor(levelColor);
                levelText.setTextColor(color);
            }
            levelText.setText(levelNum);
        }
    }


    /**
     * Badge variant 60dp wide with a 1dp colored stroke, plus the level image loaded from
     * levelImageUrl. xdText is hidden when xd_is_hidden is true; otherwise it shows xdNum
     * formatted by FormatUtil. All of the first three strings must be non-empty.
     */
    public void showImageLevel(String levelNum, String levelColor, String levelImageUrl, boolean xd_is_hidden, String xdNum) {
        if (!TextUtils.isEmpty(levelNum) && !TextUtils.isEmpty(levelColor) && !TextUtils.isEmpty(levelImageUrl)) {
            levelText.setVisibility(View.VISIBLE);
            LayoutParams levelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            levelParams.width = DensityUtils.dp2px(getContext(), 60F);
            levelParams.height = LayoutParams.WRAP_CONTENT;
            levelParams.leftMargin = DensityUtils.dp2px(getContext(), 10F);
            levelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            levelText.setLayoutParams(levelParams);
            // The layout's GradientDrawable badge is put back first, as showTextLevel swaps in a
            // plain color; mutate keeps the stroke to this view.
            levelText.setBackgroundDrawable(levelBackground);
            GradientDrawable background = (GradientDrawable) levelText.getBackground().mutate();
            if (!TextUtils.isEmpty(levelColor)) {
                int color = Color.parseColor(levelColor);
                // The 1dp stroke width is converted to pixels, so it scales with screen density.
                background.setStroke(DensityUtils.dp2px(getContext(), 1F), color);
                levelText.setTextColor(color);
            }
            levelText.setText(levelNum);
            levelImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(getContext(), levelImageUrl, levelImage);
            if (xd_is_hidden) {
                xdText.setVisibility(View.GONE);
            } else {
                xdText.setVisibility(View.VISIBLE);
                xdText.setText(FormatUtil.formatCount(getContext(), FormatUtil.toDouble(xdNum)));
            }
        }
    }

    /**
     * Same badge and image as showImageLevel, but the xd count is always shown and a coin count is
     * added.
     */
    public void showCoinLevel(String levelNum, String levelColor, String levelImageUrl, String coinNum, String xdNum) {
        if (!TextUtils.isEmpty(levelNum) && !TextUtils.isEmpty(levelColor) && !TextUtils.isEmpty(levelImageUrl)) {
            levelText.setVisibility(View.VISIBLE);
            LayoutParams levelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            levelParams.width = DensityUtils.dp2px(getContext(), 60F);
            levelParams.height = LayoutParams.WRAP_CONTENT;
            levelParams.leftMargin = DensityUtils.dp2px(getContext(), 10F);
            levelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            levelText.setLayoutParams(levelParams);
            levelText.setBackgroundDrawable(levelBackground);
            GradientDrawable background = (GradientDrawable) levelText.getBackground().mutate();
            if (!TextUtils.isEmpty(levelColor)) {
                int color = Color.parseColor(levelColor);
                background.setStroke(DensityUtils.dp2px(getContext(), 1F), color);
                levelText.setTextColor(color);
            }
            levelText.setText(levelNum);
            levelImage.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(getContext(), levelImageUrl, levelImage);
            // A parsed coin value of zero or more is shown; for example, 0 appears as the
            // formatted zero, while -1 hides coinText.
            double coin = FormatUtil.toDouble(coinNum);
            if (coin >= 0) {
                coinText.setVisibility(View.VISIBLE);
                coinText.setText(FormatUtil.formatCount(getContext(), coin));
            } else {
                coinText.setVisibility(View.GONE);
            }
            xdText.setVisibility(View.VISIBLE);
            xdText.setText(FormatUtil.formatCount(getContext(), FormatUtil.toDouble(xdNum)));
        }
    }



    /** A user's level: the level image of its style, with the level and xd numbers. */
    public void setUserInfo(String levelNum, String levelColor, String styleImageUrl, boolean xdHidden, String xdNum) {
        showImageLevel(levelNum, levelColor, styleImageUrl, xdHidden, xdNum);
    }
}
