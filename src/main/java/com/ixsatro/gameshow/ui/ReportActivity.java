/*
 * Collects a report on an item. start puts a report id and type into the intent, and onCreate
 * reads them along with an optional "from" extra. Changes in the reason group go to
 * ReportCheckedListener, which is built with this activity. The submit button sends the ids,
 * selectedReason and the edit text to HttpApi.report. onLoginResult finishes the screen in both
 * branches and sets RESULT_OK only for a successful login when from is "live".
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.widget.MyRadioGroup;

public class ReportActivity extends BaseActivity {
	private UserManager mUserSession;
	private EditText reasonEdit;
	private MyRadioGroup reasonGroup;
	private Button submitBtn;
	private static final String EXTRA_TYPE = "type", EXTRA_REPORT_ID = "report_id";
	public static final int REASON_0 = 0, REASON_1 = 1, REASON_2 = 2, REASON_3 = 3, REASON_4 = 4, REASON_5 = 5,
			REASON_6 = 6;
	private int reportId, reportType;
	/**
	 * Package-visible. It defaults to 0, equal to REASON_0, when no reason has been picked.
	 */
	int selectedReason;
	private String from = null;

	public static void start(Context context, int reportId, int type) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra(EXTRA_REPORT_ID, reportId);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	private MyRadioGroup.OnCheckedChangeListener checkedListener = new ReportCheckedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mUserSession = UserManager.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// A missing extra defaults to 0 for both the id and the type.
		reportId = intent.getIntExtra(EXTRA_REPORT_ID, 0);
		reportType = intent.getIntExtra(EXTRA_TYPE, 0);
		from = intent.getStringExtra("from");
		initView();
	}

	private void initView() {
		showTitle(getResources().getString(R.string.report));
        setBackListener();
		reasonEdit = (EditText) findViewById(R.id.et_report);
		reasonEdit.setTextColor(Color.BLACK);
		reasonGroup = (MyRadioGroup) findViewById(R.id.rg_report);
		reasonGroup.setOnCheckedChangeListener(checkedListener);
		submitBtn = (Button) findViewById(R.id.btn_report);
		submitBtn.setOnClickListener(this);

		// Login is checked only after every view and listener is wired.
		if(!ensureLoggedIn()){
			return;
		}

	}

	@Override
	public void onClick(View v) {
        super.onClick(v);
		if (v == submitBtn) {
			showWaitDialog();
			User user = mUserSession.getUser();
			// With no session the report still goes out, with uid 0.
			int uid = user != null ? user.getUid() : 0;
			// The trimmed free text from reasonEdit is passed in HttpApi.report's toUid argument.
			String toUid = reasonEdit.getText().toString().trim();
			HttpApi.report(uid, reportType, reportId, selectedReason, toUid,
					new ReportResultCallback(this));
		}
	}

	@Override
	public void onLoginResult(boolean result) {
		if (result) {
			// Only a successful login from the "live" caller sets RESULT_OK; every other outcome
			// finishes with the default result.
			if ("live".equals(from)) {
				setResult(RESULT_OK);
			}
			finish();
		} else {
			finish();
		}
	}

	
}
