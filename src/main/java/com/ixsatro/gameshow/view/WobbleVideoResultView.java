/*
 * Shows one video result with a thumbnail, duration, a title line carrying the author's nick, and
 * play and like counts. setVideo fills every field and keeps only the id. Both the play button and
 * a tap anywhere on the row use that id to open the video details page. The title text is cut with
 * an ellipsis to about five lines' width before it reaches the comment text view, which also
 * receives the API client.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.view.CommentTextView;
import com.ixsatro.video.activity.VideoInforActivity;

public class WobbleVideoResultView extends LinearLayout implements View.OnClickListener {

    private ImageView videoImg;
    private TextView durationTv;
    private CommentTextView transmitTv;
    private TextView playTv;
    private Context context;
    private Button playBtn;
    private DisplayImageOptions imageOptions;
    private int videoId;

    public WobbleVideoResultView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.wobble_video_result, this, true);
        imageOptions = ImageLoaderHelper.defaultOptions();
        initView();
    }

    private void initView() {
        videoImg = (ImageView) findViewById(R.id.video_img);
        durationTv = (TextView) findViewById(R.id.duration_tv);
        transmitTv = (CommentTextView) findViewById(R.id.transmitTv);
        playTv = (TextView) findViewById(R.id.play_tv);
        playBtn = (Button) findViewById(R.id.play_btn);
        playBtn.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setVideo(Video video, ApiClient api) {
        // Only the id is kept; the Video object itself is not stored.
        videoId = video.getVid();
        String image_url = video.getImage_url();
        ImageLoaderHelper.getInstance().displayImage(image_url, videoImg, imageOptions);
        durationTv.setText(FormatUtil.formatDuration(video.getDuration()));
        setEllipsizedComment(transmitTv, FormatUtil.buildAtText(video.getTitle(), video.getNick()));
        // Raw counts joined with labels, without formatting: 120 plays and 8 likes give "120  播放
        // 8 赞".
        playTv.setText(video.getClick_num() + "  播放    " + video.getUp_count() + " 赞");
        transmitTv.setRequest(api);
    }

    // Ellipsizes the text to fit about five lines of the view's width
    private void setEllipsizedComment(CommentTextView tv, String content) {
        Paint paint = tv.getPaint();
        int width = tv.getWidth();
        // Before the first layout pass the view's width is 0, so the screen width minus 170dp
        // stands in as the text area.
        if (width == 0)
            width = getResources().getDisplayMetrics().widthPixels - AndroidUtils.dip2px(context, 170.0F);
        // TextUtils.ellipsize measures the text as one line, so five line widths are allowed,
        // minus one text size. For example, a width of 600px and 36px text give 600*5-36 = 2964px.
        int targetWidth = width * 5 - (int) paint.getTextSize();
        CharSequence ellipsize = TextUtils.ellipsize(content, (TextPaint) paint, targetWidth, TextUtils.TruncateAt.END);
        tv.setCommentText((String) ellipsize);
    }

    @Override
    public void onClick(View v) {
        // Both the row and the play button land here, so they open the same page.
        VideoInforActivity.startById(context, videoId);
    }
}
