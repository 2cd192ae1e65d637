package com.ixsatro.playtogether.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.model.PlayOrder;

public class OrderStatusView extends LinearLayout {

    /**
     * Number of steps looked up by the constructor; the arrays are sized by it, while setData and
     * resetSteps address indices 0 to 3 directly.
     */
    private int stepCount = 4;

    private ImageView[] stepImages;

    /**
     * Connector line drawn before step i; index 0 is never filled because the first step has no
     * line before it.
     */
    private View[] stepLines;

    private TextView[] stepTitles;

    private PlayOrder playOrder;

    public OrderStatusView(Context context) {
        this(context, null);
    }

    public OrderStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates R.layout.order_status into this view, then resolves each step's views by name.
     * Resources.getIdentifier returns 0 when no such id exists, so a missing name leaves that slot
     * null instead of throwing; for example, i = 2 looks up iv_status_step_2, tv_title_step_2 and
     * v_status_line_2.
     */
    public OrderStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.order_status, this);
        String pkgName = context.getPackageName();
        Resources rs = getResources();
        //按编号查找各步骤的控件
        for (int i = 0; i < stepCount; i++) {
            // The arrays are allocated on the first iteration only, so all three share length
            // stepCount.
            if (stepImages == null) {
                stepImages = new ImageView[stepCount];
                stepLines = new View[stepCount];
                stepTitles = new TextView[stepCount];
            }
            //第一个步骤前没有连接线
            int lineViewId = -1;
            // For i = 0 the id stays -1, which fails the > 0 test below, leaving stepLines[0]
            // null.
            if (i > 0) {
                lineViewId = rs.getIdentifier("v_status_line_" + i, "id", pkgName);
            }

            if (lineViewId > 0) {
                stepLines[i] = findViewById(lineViewId);
            }

            int stepImageViewId = rs.getIdentifier("iv_status_step_" + i, "id", pkgName);
            if (stepImageViewId > 0) {
                stepImages[i] = (ImageView) findViewById(stepImageViewId);
            }

            int titleId = rs.getIdentifier("tv_title_step_" + i, "id", pkgName);
            if (titleId > 0) {
                stepTitles[i] = (TextView) findViewById(titleId);
            }
        }
    }


    /**
     * The status string is converted with FormatUtil.stringToInt. For example, status "2" (or 7, 8
     * or 9) highlights steps 0 to 2 and the lines into steps 1 and 2, leaving step 3 grey.
     */
    public void setData(PlayOrder playOrder) {
        this.playOrder = playOrder;
        int state = FormatUtil.stringToInt(playOrder.getStatus());
        // Resetting first keeps a view that earlier showed a further-along order from holding
        // stale highlights; visibility is restored because a previous call may have set it to
        // GONE.
        resetSteps();
        this.setVisibility(VISIBLE);
        if (state == 0) {
            stepImages[0].setImageResource(R.drawable.play_order_status_done);
            stepTitles[0].setText("待确认");
            stepTitles[0].setTextColor(getResources().getColor(R.color.color_dashen));
        } else if (state == 1) {
            stepImages[0].setImageResource(R.drawable.play_order_status_done);
            stepTitles[0].setText("待确认");
            stepTitles[0].setTextColor(getResources().getColor(R.color.color_dashen));

            stepImages[1].setImageResource(R.drawable.play_order_status_done);
            stepLines[1].setBackgroundResource(R.color.color_dashen);
            stepTitles[1].setText("待服务");
            stepTitles[1].setTextColor(getResources().getColor(R.color.color_dashen));
        } else if (state == 2 || state == 7 || state == 8 || state == 9) {
            stepImages[0].setImageResource(R.drawable.play_order_status_done);
            stepTitles[0].setText("待确认");
            stepTitles[0].setTextColor(getResources().getColor(R.color.color_dashen));

            stepImages[1].setImageResource(R.drawable.play_order_status_done);
            stepLines[1].setBackgroundResource(R.color.color_dashen);
            stepTitles[1].setText("待服务");
            stepTitles[1].setTextColor(getResources().getColor(R.color.color_dashen));

            stepImages[2].setImageResource(R.drawable.play_order_status_done);
            stepLines[2].setBackgroundResource(R.color.color_dashen);
            stepTitles[2].setText("进行中");
            stepTitles[2].setTextColor(getResources().getColor(R.color.color_dashen));
        } else if (state == 3) {
            if (playOrder.getComment() != null) {
                //已有评价的订单不再显示进度
                this.setVisibility(GONE);
            } else {
                stepImages[0].setImageResource(R.drawable.play_order_status_done);
                stepTitles[0].setText("待确认");
                stepTitles[0].setTextColor(getResources().getColor(R.color.color_dashen));

                stepImages[1].setImageResource(R.drawable.play_order_status_done);
                stepLines[1].setBackgroundResource(R.color.color_dashen);
                stepTitles[1].setText("待服务");
                stepTitles[1].setTextColor(getResources().getColor(R.color.color_dashen));

                stepImages[2].setImageResource(R.drawable.play_order_status_done);
                stepLines[2].setBackgroundResource(R.color.color_dashen);
                stepTitles[2].setText("进行中");
                stepTitles[2].setTextColor(getResources().getColor(R.color.color_dashen));

                stepImages[3].setImageResource(R.drawable.play_order_status_done);
                stepLines[3].setBackgroundResource(R.color.color_dashen);
                stepTitles[3].setText("已完成");
                stepTitles[3].setTextColor(getResources().getColor(R.color.color_dashen));
            }
        } else if (state == 4 || state == 5 || state == 6) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(GONE);
        }
    }

    private void resetSteps() {
        stepImages[0].setImageResource(R.drawable.play_order_status_not_done);
        stepTitles[0].setText("待确认");
        stepTitles[0].setTextColor(getResources().getColor(R.color.color_aeaeae));

        stepImages[1].setImageResource(R.drawable.play_order_status_not_done);
        stepLines[1].setBackgroundResource(R.color.color_aeaeae);
        stepTitles[1].setText("待服务");
        stepTitles[1].setTextColor(getResources().getColor(R.color.color_aeaeae));

        stepImages[2].setImageResource(R.drawable.play_order_status_not_done);
        stepLines[2].setBackgroundResource(R.color.color_aeaeae);
        stepTitles[2].setText("进行中");
        stepTitles[2].setTextColor(getResources().getColor(R.color.color_aeaeae));

        stepImages[3].setImageResource(R.drawable.play_order_status_not_done);
        stepLines[3].setBackgroundResource(R.color.color_aeaeae);
        stepTitles[3].setText("已完成");
        stepTitles[3].setTextColor(getResources().getColor(R.color.color_aeaeae));
    }


}
