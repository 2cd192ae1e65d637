/*
 * Builds one vertical cell per author in code inside a horizontal LinearLayout. The scroll view
 * scrolls once the cells are wider than it is. No views are reused between calls.
 */
package com.ixsatro.common.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.List;

/**
 * The row of original authors on the video home page: each one's round avatar with the nick
 * under it, scrolling sideways. setData replaces the whole row.
 */
public class HomeOriginalCommentViewLayout extends HorizontalScrollView {

    private final LinearLayout container;

    public HomeOriginalCommentViewLayout(Context context) {
        this(context, null);
    }

    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT lets the row grow wider than the scroll view, which is what gives it
        // something to scroll.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<OriginalComment> comments) {
        // Cleared before the null check, so setData(null) empties the row.
        container.removeAllViews();
        if (comments == null) {
            return;
        }
        Context context = getContext();
        // Both sizes are converted from dp on every call, so the cells scale with screen density.
        int avatarSize = DensityUtils.dp2px(context, 50);
        int padding = DensityUtils.dp2px(context, 8);
        for (OriginalComment comment : comments) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(context);
            item.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            ImageUtils.loadCircleImage(context, comment.getHead_image_url(), avatar, R.drawable.default_user_header_icon);
            TextView nick = new TextView(context);
            nick.setSingleLine(true);
            // Caps the nick at the avatar width plus both paddings, 50dp + 2 × 8dp = 66dp. A long
            // nick is then cut to a single line of at most that width instead of stretching the
            // cell further.
            nick.setMaxWidth(avatarSize + padding * 2);
            nick.setText(comment.getNick());
            item.addView(nick);
            container.addView(item);
        }
    }
}
