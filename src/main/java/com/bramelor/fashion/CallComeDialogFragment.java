/*
 * Shows an incoming-call dialog for one caller and reports whether the user refuses or accepts.
 * setUserId must be called before the view is created, because onCreateView at once loads that
 * caller's profile through the shared Request obtained in onAttach. When the profile arrives it
 * fills in the avatar and nickname. Both buttons dismiss the dialog and notify the optional
 * listener, but accept is held back until the profile has loaded, so onAccept is only ever given a
 * non-null user.
 */
package com.bramelor.fashion;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.ngn.IInCallListener;
import com.bramelor.utils.ImageLoader;
import com.ixsatro.common.model.KillUser;

public class CallComeDialogFragment extends DialogFragment implements View.OnClickListener {
    private String uid;
    private ImageView headCiv;
    private TextView nameTv;
    private ImageView refuseIv;
    private ImageView acceptIv;
    private Activity mActivity;
    private Request mRequest;
    /**
     * Stays null until loadDetailInfo succeeds; onClick reads it to decide whether accepting is
     * allowed yet.
     */
    private KillUser user;
    private IInCallListener mListener;

    public CallComeDialogFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        // Obtained here so that initDate, which runs later from onCreateView, has a Request to
        // call.
        mRequest = Request.getInstance(mActivity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.dialog, R.style.dialog);
    }

    /** Told of the choice: onRefuse, or onAccept with the caller's details. */
    public void setmListener(IInCallListener listener) {
        mListener = listener;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String uid) {
        this.uid = uid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_videochat_income, container, false);
        initView(view);
        initDate();
        return view;
    }

    private void initDate() {
        // The answer comes back later through the callback. On failure a toast shows the server's
        // message and user stays null, so accept keeps being refused.
        mRequest.loadDetailInfo(uid, new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult userResult) {
                if (userResult.isSuccess()) {
                    user = userResult.getUser();
                    ImageLoader.displayImage(getActivity(), user.getHead_image_url(), headCiv);
                    nameTv.setText(user.getNick());
                } else {
                    ToastUtil.showToast(mActivity, userResult.getMsg(mActivity), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initView(View view) {
        headCiv = (ImageView) view.findViewById(R.id.civ_user_head);
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        refuseIv = (ImageView) view.findViewById(R.id.iv_refuse);
        acceptIv = (ImageView) view.findViewById(R.id.iv_accept);
        refuseIv.setOnClickListener(this);
        acceptIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == refuseIv) {
            // Dismisses before notifying, so the dialog is already closing whatever the listener
            // does; the listener may be unset.
            dismiss();
            if (mListener != null) {
                mListener.onRefuse();
            }
        } else if (v == acceptIv) {
            // Covers both a profile still loading and a failed load: a toast is shown and the
            // dialog stays open.
            if (user == null) {
                ToastUtil.showToast(mActivity, "信息未加载完成，请稍等", Toast.LENGTH_LONG);
            } else {
                dismiss();
                if (mListener != null) {
                    mListener.onAccept(user);
                }
            }
        }
    }
}
