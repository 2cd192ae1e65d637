/*
 * Shows one user with avatar, nickname, signature, sex icon and a follow toggle. setData must run
 * before any tap, because click handling reads the stored user, and setRequest must run before the
 * follow button is tapped. A follow tap first checks for a logged-in account and sends the user to
 * login if there is none. Otherwise it sends follow or unfollow based on the displayed user's
 * current state, and the reply goes to a callback bound to this view. Any other tap, on the avatar
 * or the row, opens the player page for the user's anchor id.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.WithFousButton;

public class WobbleGrilResultView extends LinearLayout implements View.OnClickListener {

    Context context;
    private ImageView headImg;
    private TextView nickTv;
    private TextView signTv;
    User user;
    WithFousButton focusButton;
    private ImageView sexImg;
    private ApiClient request;
    /**
     * Created once with the view and reused for every follow and unfollow request.
     */
    private ResultCallback<SimpleResult> requestCallback = new FocusResultCallback(this);
    private DisplayImageOptions avatarOptions;

    public WobbleGrilResultView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.wobble_gril_result, this, true);
        // The avatar rounding is computed from 40dp converted to pixels.
        avatarOptions = ImageLoaderHelper.roundedOptions(DensityUtils.dip2px(context, 40.0F));
        initView();
    }


    public void setRequest(ApiClient request) {
        this.request = request;
    }

    private void initView() {
        headImg = (ImageView) findViewById(R.id.head_img);
        nickTv = (TextView) findViewById(R.id.nickNameTv);
        signTv = (TextView) findViewById(R.id.singTv);
        focusButton = (WithFousButton) findViewById(R.id.with_fous_bt);
        headImg.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        sexImg = (ImageView) findViewById(R.id.sex_img);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.focusButton) {
            // This local user is the logged-in account; this.user is the one shown in the row.
            User user = UserController.getInstance(context.getApplicationContext())
                    .getUser();
            if (null == user) {
                LoginActivity.start(context);
                ToastUtils.show(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
            } else {
                int focusState = this.user.getFocus_user_state();
                // States 1 and 4 count as already following, so the tap unfollows; every other
                // state, including 0, follows.
                if (focusState == 1 || focusState == 4) {
                    request.unfocusUser(user.getUid(), this.user.getUid(),
                            requestCallback);
                } else {
                    request.focusUser(user.getUid(), this.user.getUid(),
                            requestCallback);
                }
            }
        } else {
            // Reads the field user, the displayed user, for both the anchor id and the uid.
            int anchorId = user.getAnchor_id();
            PlayerPageActivity.startForAnchor(context, anchorId, this.user.getUid());
        }
    }

    public void setData(User user) {
        this.user = user;
        // The button state comes from the user before the button is made visible.
        this.focusButton.setState(user.getFocus_user_state());
        this.focusButton.setShowWithFousBtn(true);
        this.nickTv.setText(user.getNick());
        // A null or empty signature falls back to the default sign string.
        if (TextUtils.isEmpty(user.getSignature())) {
            signTv.setText(getResources().getString(R.string.sign));
        } else {
            signTv.setText(user.getSignature());
        }
        // Sex is passed as the drawable level of the sex icon.
        this.sexImg.setImageLevel(user.getSex());
        ImageLoaderHelper.getInstance().displayImage(user.getHead_image_url(), headImg, avatarOptions);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
