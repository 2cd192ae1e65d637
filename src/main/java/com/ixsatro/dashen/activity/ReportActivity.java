/*
 * Lets a user report content or a person. The target id and type come from the intent, three
 * reason rows act as a single choice, and the chosen reason is posted with optional extra text.
 * onCreate inflates the layout and calls initViews, which first calls initStatusBar to read the
 * extras and then finds the views and wires the listeners. When the intent carries only a user id,
 * the target id is filled in later from that user's anchor id. Sending needs a login and a chosen
 * reason, and the screen closes only after the server reports success.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

public class ReportActivity extends BaseActivity {

    /**
     * These are the reason and type codes sent to the server. The advertise and pornography rows
     * send 0 and 1, and the political row sends TYPE_CODE_6.
     */
    public static final int TYPE_ADVERTISE = 0;
    public static final int TYPE_PORNOGRAPHY = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_POLITICAL = 3;
    public static final int TYPE_CODE_4 = 4;
    public static final int TYPE_CODE_5 = 5;
    public static final int TYPE_CODE_6 = 6;

    private static final String EXTRA_REPORT_ID = "report_id";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_REPORT_UID = "report_uid";
    private RelativeLayout advertiseLayout;
    private RelativeLayout pornographyLayout;

    private ImageView advertiseCheck;
    private ImageView pornographyCheck;
    private ImageView politicalCheck;
    private EditText sayMoreInput;
    private TextView cancelView;
    private TextView sureView;

    private RelativeLayout politicalLayout;

	private int reportId;

	private UserController userManager;

    private String fromSource = null;
    /**
     * Stays -1 until a reason row is tapped. The submit handler treats -1 as no reason chosen.
     */
    private int selectedReason = -1;
    private int reportType;
    private int reportUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_fragment_layout);
        initViews();
    }

    /**
     * Only the report id and type are passed. The report_uid extra is not set here, so it reads as
     * 0 and the anchor lookup is skipped.
     */
    public static void start(Context context,int reportId,int type){
        Intent intent =new Intent(context,ReportActivity.class);
        intent.putExtra(EXTRA_REPORT_ID,reportId);
        intent.putExtra(EXTRA_TYPE,type);

        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the intent extras into fields. reportId and reportUid default to 0, and reportType
     * defaults to TYPE_ADVERTISE when absent.
     */
    private void initStatusBar() {
        userManager = UserController.getInstance(getApplicationContext());
        Intent intent = getIntent();
        reportId = intent.getIntExtra(EXTRA_REPORT_ID,0);
        reportType = intent.getIntExtra(EXTRA_TYPE,TYPE_ADVERTISE);
        reportUid = intent.getIntExtra(EXTRA_REPORT_UID,0);
        // Only a positive user id with no report id starts the lookup. For example, report_uid 52
        // with report_id 0 fetches user 52 and later sets reportId to that user's anchor id.
        if(reportUid>0 && reportId == 0){
            loadReporterAnchor(reportUid);
        }
        fromSource = intent.getStringExtra("from");
	}

    private void loadReporterAnchor(int uid){
        // The current user's uid is sent together with the target uid in the user info request.
        User user = UserController.getInstance(context).loadUser();
        httpManager.getUserInfo(uid,user.getUid(),new Callback() {

            @Override
            public void onCallback(Object o) {
                handleResult((UserResult) o);
            }

            public void handleResult(UserResult result) {
                if(result.isSuccess()){
                    // reportId changes only when this callback succeeds. A submit tapped before
                    // the response arrives sends the value still held, which is 0 in the lookup
                    // case.
                    reportId = result.getUser().getAnchor_id();
                }else{
                    // 1029: user does not exist
                    if(result.getResult_code() == 1029){
                        ToastUtil.showToast(getApplicationContext(),"指定用户不存在", Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil.showToast(getApplicationContext(),result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

	private void initViews() {
		// Applies the slide-in-from-bottom enter animation. The cancel handler reuses the same
		// pair after finish.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
        initStatusBar();
        advertiseLayout = (RelativeLayout) findViewById(R.id.advertise);
        pornographyLayout = (RelativeLayout) findViewById(R.id.porno);
        politicalLayout = (RelativeLayout) findViewById(R.id.political);
        advertiseCheck = (ImageView) findViewById(R.id.chooseAdvertising);
        pornographyCheck = (ImageView) findViewById(R.id.choosePornography);
        politicalCheck = (ImageView) findViewById(R.id.choosePolitical);
        sayMoreInput = (EditText) findViewById(R.id.sayMore);
        // The input's selected state tracks whether it was tapped last. Tapping any reason row
        // clears it again.
        sayMoreInput.setSelected(false);
        sayMoreInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayMoreInput.setSelected(true);
            }
        });
        cancelView = (TextView) findViewById(R.id.cancle);
        sureView = (TextView) findViewById(R.id.sure);

        advertiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row listener selects its own check mark and clears the other two, so at
                // most one reason is marked at a time.
                advertiseCheck.setSelected(true);
                pornographyCheck.setSelected(false);
                politicalCheck.setSelected(false);
                sayMoreInput.setSelected(false);
                selectedReason = TYPE_ADVERTISE;
            }
        });
        pornographyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advertiseCheck.setSelected(false);
                pornographyCheck.setSelected(true);
                politicalCheck.setSelected(false);
                sayMoreInput.setSelected(false);
                selectedReason = TYPE_PORNOGRAPHY;
            }
        });

        politicalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                advertiseCheck.setSelected(false);
                pornographyCheck.setSelected(false);
                politicalCheck.setSelected(true);
                sayMoreInput.setSelected(false);
                // The political row records TYPE_CODE_6, value 6, as the reason code.
                selectedReason = TYPE_CODE_6;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayMoreInput.setSelected(false);
                finish();
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_top_out);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless checkLogin passes. After that, a missing reason shows a
                // toast instead of sending.
                if (checkLogin()) {
                    if (selectedReason == -1) {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.choose_report_reason, Toast.LENGTH_SHORT);
                    } else {
                        showLoadingDialog();
                        User user = userManager.loadUser();
                        // Falls back to uid 0 when no stored user is loaded.
                        int uid = 0;
                        if (user != null) {
                            uid = user.getUid();
                        }
                        // The extra text is trimmed, may be empty, and is passed as the free-text
                        // reason.
                        String reason = sayMoreInput.getText().toString().trim();
                        httpManager.report(uid,reportType,reportId,selectedReason,reason,new Callback() {
                            @Override
                            public void onCallback(Object o) {
                                handleResult((SimpleResult) o);
                            }

                            public void handleResult(SimpleResult simpleResult) {
                                // The loading dialog is hidden on both outcomes. Only success
                                // closes the screen. A failure keeps it open with the server
                                // message so the user can send again.
                                hideWaitDialog();
                                if(simpleResult.isSuccess()){
                                    ToastUtil.showToast(getApplicationContext(),"举报成功", Toast.LENGTH_SHORT);
                                    finish();
                                }else{
                                    ToastUtil.showToast(getApplicationContext(),simpleResult.getMsg(context), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                }
            }
        });
	}
}
