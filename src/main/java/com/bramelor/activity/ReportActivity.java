/*
 * Lets the user file a report: the caller passes a target either as a string id or as an int user
 * id, plus a type, and confirm sends the chosen reason and the optional text through addReport.
 * With only a user id, onCreate loads that user's info and fills mReportId from the anchor id in
 * the result. Until that arrives, confirm shows a try-again toast instead of sending. The radio
 * group sets mReportType, which starts at 1 before any choice.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.view.MyRadioGroup;
import com.ixsatro.common.model.KillUser;

public class ReportActivity extends BaseActivity {

    /**
     * Each active overload sets only one of EXTRA_ID (string target id) or EXTRA_UID (int user
     * id), along with EXTRA_TYPE.
     */
    private static final String EXTRA_ID = "report_id";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_UID = "report_uid";
    private TextView mTvConfirm;
    private EditText mEtReportContent;
    private String mReportId;
    private int mUid;
    /**
     * Passed unchanged to addReport; TypeEnum below holds named values for it.
     */
    private int type;
    private View mIvBack;
    private MyRadioGroup mRadioGroup;
    /**
     * Reason code sent to the server. It starts at 1, the value the obscene option also maps to,
     * so an untouched group still sends a reason.
     */
    private int mReportType = 1;
    private String mFrom = null;

    /**
     * The string is stored under EXTRA_ID and used directly as the report id, so no user lookup
     * happens.
     */
    public static void active(Context ctx, String uid, int type) {
        Intent intent = new Intent(ctx, ReportActivity.class);
        intent.putExtra(EXTRA_ID, uid);
        intent.putExtra(EXTRA_TYPE, type);
        ctx.startActivity(intent);
    }

    /**
     * The int is stored as a user id, and onCreate then resolves the report id from it.
     */
    public static void active(Context ctx, int uid, int type) {
        Intent intent = new Intent(ctx, ReportActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_TYPE, type);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Intent intent = getIntent();
        mReportId = intent.getStringExtra(EXTRA_ID);
        // Missing extras default to 0 for the ints and null for the strings; "from" is not set by
        // either active method.
        mUid = intent.getIntExtra(EXTRA_UID, 0);
        type = intent.getIntExtra(EXTRA_TYPE, 0);
        mFrom = intent.getStringExtra("from");
        // Only a user id was given: resolve the report id from the user's info
        if (mUid > 0 && mReportId == null) {
            getUserInfo(mUid);
        }
        initView();
    }

    private void initView() {
        mIvBack = this.findViewById(R.id.tv_header_left);
        mIvBack.setOnClickListener(this);

        setBarTitle(getString(R.string.report));

        mTvConfirm = (TextView) findViewById(R.id.tv_header_right);
        mTvConfirm.setText("举报");
        mTvConfirm.setOnClickListener(this);

        mEtReportContent = (EditText) findViewById(R.id.et_report);
        mEtReportContent.setTextColor(Color.BLACK);
        mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // Maps each option to a server reason code. The codes do not follow the option order,
            // e.g. the other option is 3 and sensitive info is 6; an unknown id leaves the
            // previous value.
            if (checkedId == R.id.rb_trash_sale) {
                mReportType = 0;
            } else if (checkedId == R.id.rb_obscene_porn) {
                mReportType = 1;
            } else if (checkedId == R.id.rb_false_info) {
                mReportType = 4;
            } else if (checkedId == R.id.rb_sensitive_info) {
                mReportType = 6;
            } else if (checkedId == R.id.rb_version_violation) {
                mReportType = 5;
            } else if (checkedId == R.id.rb_false_winning) {
                mReportType = 2;
            } else if (checkedId == R.id.rb_other) {
                mReportType = 3;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvConfirm) {
            // mReportId is still null while the user lookup runs or after it has failed.
            if (mReportId == null) {
                ToastUtil.showToast(mContext, "请稍后再试", Toast.LENGTH_SHORT);
            } else {
                showWaitDialog();
                String content = mEtReportContent.getText().toString().trim();
                // The reason goes as a string and the content is trimmed; empty content is not
                // rejected here.
                mRequest.addReport(type, mReportId, String.valueOf(mReportType), content, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            ToastUtil.showToast(mContext, "举报成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    /**
     * Any login change closes the screen; RESULT_OK is set only when the user is now logged in and
     * the screen was opened with from = "live".
     */
    @Override
    public void onLoginRefresh(boolean isLogin) {
        if (isLogin) {
            if ("live".equals(mFrom)) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            finish();
        }
    }

    private void getUserInfo(int anchor_id) {
        // Sends the anchor id together with the uid of the user stored in Controller.
        KillUser user = Controller.getInstance().getUser();
        mRequest.loadUserInfo(anchor_id, user.getUid(), new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult userResult) {
                if (userResult.isSuccess()) {
                    KillUser user = userResult.getUser();
                    // The report id becomes the returned user's anchor id as text, e.g. 1234
                    // becomes "1234".
                    mReportId = "" + user.getAnchor_id();
                } else {
                    // Result code 1029 shows a fixed message saying the user does not exist; other
                    // failures show the server's message.
                    if (userResult.getResult_code() == 1029) {
                        ToastUtil.showToast(getApplicationContext(), "指定用户不存在", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), userResult.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Named report target types with values 1 to 6; getType gives the int that the active methods
     * take as type.
     */
    public enum TypeEnum {USER(1), PHOTO(2), VIDEO(3), COMMENT(4), ACTIVITY(5), NEWS(6);
        private int type;
        TypeEnum(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }
}
