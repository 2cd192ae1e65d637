/*
 * Shows a header card for a commenter, with an avatar, a shortened nickname and a video count.
 * Clicking it opens the player page for the linked anchor. Clicks do nothing until bindComment has
 * stored a comment and registered this view as its own click listener.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.model.OriginalComment;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;

public class OriginalView extends RelativeLayout implements android.view.View.OnClickListener {

    private Context context;
    private ImageView headImg;
    private TextView titleTv;
    private TextView countTv;

    private OriginalComment comment;

    public OriginalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public OriginalView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.original_head_view, this, true);
        headImg = (ImageView) findViewById(R.id.original_video_img);
        titleTv = (TextView) findViewById(R.id.original_video_title);
        countTv = (TextView) findViewById(R.id.original_video_count);
    }

    public void bindComment(OriginalComment comment) {
        this.comment = comment;
        // An empty avatar URL skips loading, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(comment.getHead_image_url())) {
            ImageUtils.loadImageWithPlaceholder(getContext(), comment.getHead_image_url(), headImg, R.drawable.ds_original_default_bg);
        }
        titleTv.setText(shortenNick(comment.getNick()));
        countTv.setText(context.getString(R.string.original_video_count, comment.getV_count()));
        setOnClickListener(this);
    }

    /**
     * Nicknames longer than 8 characters keep their first and last 4 characters with "..."
     * between, so "abcdefghij" becomes "abcd...ghij". Null, empty or short names are returned
     * unchanged.
     */
    private String shortenNick(String nick) {
        if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
            String start = nick.substring(0, 4);
            String end = nick.substring(nick.length() - 4);
            return start + "..." + end;
        }
        return nick;
    }

    @Override
    public void onClick(View v) {
        if (comment != null) {
            String id = comment.getAnchor_id();
            // The uid is converted before the anchor check but is used only when an anchor id is
            // present.
            int uid = FormatUtil.stringToInt(comment.getUid());
            // An empty anchor id means the click opens nothing.
            if (!TextUtils.isEmpty(id)) {
                int anchorId = FormatUtil.stringToInt(id);
                PlayerPageActivity.startForAnchor(context, anchorId, uid);
            }
        }
    }
}
