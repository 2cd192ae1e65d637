/*
 * Header view for the hall order detail screen. The constructors inflate the layout vertically and
 * look up the child views once. setData then fills them from a HallPlayOrder and keeps the order
 * for onClick. A click on the user card opens the anchor page or the live room, and a click on the
 * video title opens the user's order videos. Clicks that arrive before setData are ignored. The
 * labels are rebuilt on each setData call, and the videos row stays hidden unless the order has at
 * least one video.
 */
package com.ixsatro.playtogether.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.playtogether.activity.UserOrderVideoActivity;
import com.ixsatro.playtogether.model.Certification;
import com.ixsatro.playtogether.model.HallPlayOrder;
import com.ixsatro.video.view.HomeVideoView;

import java.util.List;

/**
 * 大厅订单详情页面的头部
 */
public class HallOrderDetailHeader extends LinearLayout implements View.OnClickListener {
    private ImageView userHeader;//头像
    private TextView userNick;//昵称
    private ImageView sexIcon;//性别
    private TextView liveStatus;//用户直播状态（1：直播中）
    /**
     * Image level 1 when the messaging API reports the user as blocked, 0 otherwise.
     */
    private ImageView userStatus;
    private TextView descText;//描述
    private ImageView aptitudePic;//资质图片
    private TextView gameName;//游戏名
    private TextView dwLevel;//段位
    private LinearLayout labelsLayout;//标签
    private TextView priceText;//每小时/局支付多少
    private TextView numText;//共接单数
    private TextView skillDescText;//技能描述
    private LinearLayout videosLayout;//视频部分
    private TextView videoTitle;

    private HomeVideoView video1;
    private HomeVideoView video2;

    /**
     * Set only by setData with a non-null order; onClick treats null as no data yet.
     */
    private HallPlayOrder order;
    private View userCard;

    public HallOrderDetailHeader(Context context) {
        this(context, null);
    }

    public HallOrderDetailHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallOrderDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.activity_play_hall_detail_header, this, true);
        userCard=findViewById(R.id.rl_play_order_user);
        userHeader = (ImageView) findViewById(R.id.iv_play_order_user_header);
        userNick = (TextView) findViewById(R.id.tv_play_order_user_nick);
        sexIcon = (ImageView) findViewById(R.id.tv_play_order_user_sex);
        liveStatus = (TextView) findViewById(R.id.tv_play_order_user_live_status);
        userStatus = (ImageView) findViewById(R.id.tv_play_order_user_status);
        descText = (TextView) findViewById(R.id.tv_play_order_desc);
        aptitudePic = (ImageView) findViewById(R.id.tv_play_aptitude_pic);
        gameName = (TextView) findViewById(R.id.tv_play_game);
        dwLevel = (TextView) findViewById(R.id.tv_user_dw_level);
        labelsLayout = (LinearLayout) findViewById(R.id.ll_labels);
        priceText = (TextView) findViewById(R.id.tv_play_order_price);
        numText = (TextView) findViewById(R.id.tv_play_order_num);
        skillDescText = (TextView) findViewById(R.id.tv_play_order_desc2);
        videoTitle = (TextView) findViewById(R.id.tv_play_order_video_title);
        videosLayout = (LinearLayout) findViewById(R.id.ll_play_order_videos);
        video1 = (HomeVideoView) findViewById(R.id.vv_play_order_video1);
        video2 = (HomeVideoView) findViewById(R.id.vv_play_order_video2);
        userCard.setOnClickListener(this);
        // Hidden from the start, so an order without videos never shows an empty row.
        videosLayout.setVisibility(GONE);
        videoTitle.setOnClickListener(this);
    }

    public void setData(HallPlayOrder order) {
        // A null order is ignored and the previous content stays on screen.
        if (order != null) {
            this.order= order;
            // The order must carry a user, a certification with a game level, and a game; if any
            // of these is null, the getter chains below throw.
            User user = order.getUser();
            final Context context = getContext();
            ImageUtils.loadCircleImage(context, user.getHead_image_url(), userHeader, R.drawable.default_user_header_icon);
            userNick.setText(user.getNick());
            // Selects the drawable level equal to the user's sex code.
            sexIcon.setImageLevel(user.getSex());
            liveStatus.setVisibility(user.getIs_live() == 1 ? View.VISIBLE : View.GONE);
            // The numeric uid is turned into a string for the block lookup.
            boolean isBlocked = DsMessageApi.getInstance(getContext()).isBlocked(String.valueOf(user.getUid()));
            userStatus.setImageLevel(isBlocked ? 1 : 0);
            descText.setText(order.getDescription());
            Certification certification = order.getCertification();
            ImageUtils.loadRoundImageCentered(context, certification.getCertification_picture(), aptitudePic, 5);
            gameName.setText(order.getGame().getName());
            dwLevel.setText(certification.getGame_level().getName());
            setLabels(order.getLabels());
            // Unit "0" means per game (局), and any other value, null included, means per hour
            // (小时); for example, price 30 with unit "0" shows "30游币/局".
            priceText.setText(order.getPrice() + "游币/" + ("0".equals(order.getUnit()) ? "局" : "小时"));
            numText.setText("共接单" + order.getSales_volume() + "次");
            String skillDesc = certification.getDescription();
            // Only null is replaced by "无"; an empty description is shown as an empty string after
            // the prefix.
            if (skillDesc == null) {
                skillDesc = "无";
            }
            skillDescText.setText("技能优势说明:" + skillDesc);

            List<Video> videos = order.getVideos();
            if (videos == null || videos.isEmpty()) {
                videosLayout.setVisibility(GONE);
            } else {
                videosLayout.setVisibility(VISIBLE);
                video1.setVideo(videos.get(0));
                // With one video the second slot is INVISIBLE instead of GONE, so it keeps its
                // space and the first video's layout does not shift.
                if (videos.size() > 1) {
                    video2.setVisibility(VISIBLE);
                    video2.setVideo(videos.get(1));
                } else {
                    video2.setVisibility(INVISIBLE);
                }
            }
        }
    }

    private void setLabels(List<SimpleModel> labels) {
        // Old label views are removed first, so repeated setData calls do not stack labels.
        labelsLayout.removeAllViews();
        labelsLayout.setTag(null);
        if (labels != null && !labels.isEmpty()) {
            Context context = getContext();
            int vPadding = DensityUtils.dpToPx(context, 2);
            int hPadding = DensityUtils.dpToPx(context, 10);
            // One LayoutParams instance is shared by every label; this works because each label
            // gets the same size and right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Resources resources = context.getResources();

            for (int i = 0; i < labels.size(); i++) {
                SimpleModel label = labels.get(i);
                TextView labelView = new TextView(context);
                params.rightMargin = hPadding;
                labelView.setBackgroundResource(R.drawable.play_label_shape_radius);
                // Without a unit, setTextSize takes the value in sp.
                labelView.setTextSize(12);
                labelView.setTextColor(resources.getColor(R.color.color_cccccc));
                labelView.setPadding(hPadding, vPadding, hPadding, vPadding);
                labelView.setText(label.getName());
                labelView.setLayoutParams(params);
                labelsLayout.addView(labelView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (order == null){
            return;
        }
        if (v == userCard){
            User user = order.getUser();
            // Only 0 opens the anchor page, and any other value opens the live room. A value such
            // as 2 therefore hides the live badge in setData but still opens the live room here.
            if (user.getIs_live() == 0){//进入主播主页
                // A null id becomes 0, and the int cast truncates any id beyond the int range.
                long uid = user.getId() == null ? 0 : user.getId().longValue();
                PlayerPageActivity.startForAnchor(getContext(), user.getAnchor_id(), (int) uid);
            } else {//进入直播间
                LiveVideoActivity.start(getContext(), user.getAnchor_id(), 0);

            }
        }else if (v == videoTitle){//进入用户视频页面
            UserOrderVideoActivity.start(v.getContext(), order.getGame().getId());
        }

    }
}
