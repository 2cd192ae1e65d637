package com.bramelor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.utils.SpUtils;
import com.bramelor.utils.UIUtils;

/**
 * Title bar with left and right image buttons, a centred title and an unread badge. The images and
 * title come from the Header styleable's headerLeftIcon, headerRightIcon and headerTitle attributes.
 */
public class Header extends FrameLayout {
    private ImageView left;
    private ImageView right;
    private TextView center;
    private String title;
    private Drawable leftD;
    private Drawable rightD;
    private static final int DEFAULT_PADDING = 12;
    private TextView numTv;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Header);
        leftD = a.getDrawable(R.styleable.Header_headerLeftIcon);
        rightD = a.getDrawable(R.styleable.Header_headerRightIcon);
        title = a.getString(R.styleable.Header_headerTitle);
        initView(context);
    }

    /**
     * With this constructor, leftD, rightD and title stay null, so both images and the title start
     * empty.
     */
    public Header(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_header,this);
        int padding = UIUtils.getDimens(R.dimen.dimen_12);
        setPadding(padding,0,padding,0);
        left = (ImageView) findViewById(R.id.iv_left);
        right = (ImageView) findViewById(R.id.iv_right);
        center = (TextView) findViewById(R.id.tv_center);
        numTv = (TextView) findViewById(R.id.tv_text_num);
        // The unit is px, so the value from getDimens is applied without further scaling.
        center.setTextSize(TypedValue.COMPLEX_UNIT_PX,UIUtils.getDimens(R.dimen.dimen_16));
        center.setTextColor(UIUtils.getColor(R.color.tv_33));
        left.setImageDrawable(leftD);
        right.setImageDrawable(rightD);
        center.setText(title);
        left.setOnClickListener(onClickListener);
        right.setOnClickListener(onClickListener);
    }


    /**
     * Clicks are forwarded only when a listener has been set with setClick.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == left) {
                if (mHeadClickLister != null) {
                    mHeadClickLister.onLeftClick(v);
                }
            } else if (v == right) {
                if (mHeadClickLister != null) {
                    mHeadClickLister.onRightClick(v);
                }
            }
        }
    };
    private HeadClickLister mHeadClickLister;

    public void setClick(HeadClickLister mHeadClickLister) {
        this.mHeadClickLister = mHeadClickLister;
    }

    public interface HeadClickLister {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    /**
     * Zero or a negative stored count is reset to 0 and hides the badge. INVISIBLE keeps the
     * badge's space. A count from 1 to 99 is shown as is, and 100 or more shows "99+", for example
     * 150 shows "99+".
     */
    public void setDot() {
        int friendUnread = SpUtils.getFriendUnread();
        if (friendUnread <= 0) {
            SpUtils.setFriendUnread(0);
            numTv.setVisibility(INVISIBLE);
        } else {
            if (friendUnread < 100) {
                numTv.setText(friendUnread + "");
            } else {
                numTv.setText("99+");
            }
            numTv.setVisibility(VISIBLE);
        }
    }
}
