/*
 * Lets an anchor edit their live room (title, description, game, orientation, definition) and then
 * start or stop a live broadcast. onCreate starts GameShowService, wires the views and posts a
 * delayed handler message that triggers a pull-to-refresh. Each refresh calls loadAnchor, whose
 * callback fills the form through showHouse. The start button validates input, may ask for
 * confirmation on mobile data, then submitHouse updates the room, starts the live session, copies
 * its credentials into the shared RecordSettings and starts recording before opening
 * LiveBroadcastActivity. RecordModeManager state (recording or not, record type 0 or 1) decides
 * which of the start, gray and stop buttons shows.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ds.luyoutools.RecordSettings;
import com.ds.luyoutools.RecordStateListener;
import com.dordero.core.RecordModeManager;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.AnchorHouseResult;
import com.ixsatro.gameshow.http.rs.LiveResult;
import com.ixsatro.gameshow.model.AnchorHouse;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.SystemPropUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import net.lanvofen.pullrefresh.PullToRefreshOverScrollLayout;
import net.lanvofen.pullrefresh.RefreshableView;

public class LiveInfoActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Request code that makes onActivityResult finish this activity; game selection uses request
	 * code 1 and cropping uses 3.
	 */
	private final static int REQUEST_CLOSE = 10;

	private final static int TYPE_NONE = 0;

	private final static int TYPE_ONE = 1;

	private final static int TYPE_TWO = 2;

	private final static int TYPE_THREE = 3;

	/**
	 * Set from the session id of the room returned by a successful update in submitHouse; being
	 * static, it outlives this activity instance.
	 */
	public static int sessionCount = 0;

	public static void start(Context context){
		Intent intent = new Intent(context, LiveInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Stays 0 until showHouse or a game selection sets it, and checkInput rejects any value <= 0.
	 */
	private long gameId;
	private String gameName;
	private EditText roomTitleEdit, descriptionEdit;

	private TextView chooseGameText;
	private Button startLiveButton;

	Button stopLiveButton;
	Button grayLiveButton;
	Handler handler = null;

	private TextView shareText;

	private String definitionName;
	/**
	 * definitionKeys and definitionIds are parallel arrays: "sd" at index 1 pairs with R.id.rb_sd,
	 * and initViews and the igb_known click both rely on this order.
	 */
	private String[] definitionKeys = new String[]{"fd", "sd", "hd"};
	private int[] definitionIds = new int[]{R.id.rb_fd, R.id.rb_sd, R.id.rb_hd};

	private LinearLayout definitionGuideLayer;
	private RecordSettings recordConfig;
	/**
	 * Set only by onCheckedChanged and copied into recordConfig.rotate when recording is
	 * configured.
	 */
	private int rotation;
	private RadioGroup orientationGroup;

	private RadioGroup definitionGroup;
	/**
	 * Sent to the server with the room; onCheckedChanged sets it to 80, 3 or 6, and showHouse
	 * overwrites it with the loaded room's value.
	 */
	protected int orientation;
	private UserManager userManager;
	RecordModeManager recordModeManager;
	private User user;
	RelativeLayout floatLayer;
	ImageButton knownButton;

	@Override
	protected boolean isImmersive() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		userManager = UserManager.getInstance(getApplicationContext());
		recordModeManager = RecordModeManager.getInstance(getApplicationContext());
		recordConfig = RecordSettings.getInstance(this);
		startService(new Intent(this, GameShowService.class));
		initViews();
		// initHandler must run before startPolling, whose thread posts to handler, and after
		// initViews, because the handled message uses refreshView.
		initHandler();
		startPolling();
		// The room loads here only for a user with a positive uid; otherwise loading waits for
		// onLoginResult.
		User user = requireUser();
		if (user != null && user.getUid() > 0) {
			refreshView.refresh();
		}
	}

	@Override
	public void onLoginResult(boolean success) {
		// A successful login loads the room through the pull-to-refresh; a failed one closes the
		// screen.
		super.onLoginResult(success);
		if (success) {
			refreshView.refresh();
		}else {
			finish();
		}
	}

	private void initViews() {
		showTitle("直播信息填写");
		setBackListener();
		grayLiveButton = (Button)findViewById(R.id.btn_live_gray);
		roomTitleEdit = (EditText) findViewById(R.id.roomTitle);
		descriptionEdit = (EditText)findViewById(R.id.et_live_description);
		roomTitleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(roomTitleEdit.getText().toString().trim())) {
					if (grayLiveButton.getVisibility() == View.VISIBLE) {
						if (!TextUtils.isEmpty(roomTitleEdit.getText().toString().trim()) &&
								!TextUtils.isEmpty(chooseGameText.getText().toString().trim())) {
							setLiveButtonVisibility(View.VISIBLE);
						}
					} else if (stopLiveButton.getVisibility() != View.VISIBLE
							&& TextUtils.isEmpty(chooseGameText.getText().toString().trim())) {
						setLiveButtonVisibility(View.GONE);
					}
				}
			}
		});
		shareText = (TextView) findViewById(R.id.tv_live_info_share);
		startLiveButton = (Button)findViewById(R.id.liveBt);
		stopLiveButton = (Button)findViewById(R.id.stopLiveBt);
		orientationGroup = (RadioGroup) findViewById(R.id.rg_rec_orientation);
		definitionGroup = (RadioGroup) findViewById(R.id.rg_rec_definition);
		// Above API level 20 portrait is not offered, and landscape is forced again in showHouse
		// and submitHouse.
		if (Build.VERSION.SDK_INT > 20) {
			findViewById(R.id.rb_port).setVisibility(View.GONE);
		}
		chooseGameText = (TextView)findViewById(R.id.choose_game);

		orientationGroup.setOnCheckedChangeListener(this);
		// Called directly so rotation and orientation hold landscape values even if the check
		// below does not fire the listener.
		onCheckedChanged(orientationGroup, R.id.rb_land);
		orientationGroup.check(R.id.rb_land);
		definitionGroup.setOnCheckedChangeListener(this);
		// The saved definition key selects its radio button through the shared index; for example,
		// "hd" gives index 2 and R.id.rb_hd.
		String key = recordConfig.definition;
		List<String> dList = Arrays.asList(definitionKeys);
		int index = dList.indexOf(key);
		definitionGroup.check(definitionIds[index]);
		refreshView = (RefreshableView) findViewById(R.id.rv_room_info);
		refreshView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				loadAnchor();
			}

		});
		refreshView.setOnScrollListener(new PullToRefreshOverScrollLayout.OnScrollListener() {
			@Override
			public void onScrollDown() {
				PrefUtils.setShowLiveGuide(context, true);
				PrefUtils.setDefaultDefinitionApplied(context, true);
				initGuide();
			}

			@Override
			public void onScrollUp() {

			}
		});
		floatLayer = (RelativeLayout) findViewById(R.id.rl_float_layer);
		knownButton = (ImageButton) findViewById(R.id.igb_known);
		knownButton.setOnClickListener(this);
	}

	/**
	 * Shows the guide only while the preference flag is set and clears the flag, so each arming
	 * shows it at most once.
	 */
	final void initGuide(){
		definitionGuideLayer = (LinearLayout) findViewById(R.id.guide_for_live_definition);
		ImageButton iknow = (ImageButton) findViewById(R.id.btn_live_guide_iknow);
		iknow.setOnClickListener(this);
		if (PrefUtils.isShowLiveGuide(context)){
			definitionGuideLayer.setVisibility(View.VISIBLE);
			PrefUtils.setShowLiveGuide(context, false);
		}
	}

    RefreshableView refreshView;

	/**
	 * Click listeners for start, stop, share and game choice are attached only here, so those
	 * views do nothing until a room has loaded. When the server gives no room name, the title
	 * falls back to the user's nick plus "的直播间".
	 */
	private void showHouse(final AnchorHouse anchorHouse) {
		this.anchorHouse = anchorHouse;
		startLiveButton.setOnClickListener(this);
		stopLiveButton.setOnClickListener(this);
		chooseGameText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		gameId = anchorHouse.getCid();
		gameName = anchorHouse.getCat_name();
		orientation=anchorHouse.getOrientation();
		String title = anchorHouse.getName();
		roomTitleEdit.setText(title == null ? user.getNick() + "的直播间" : title);
		descriptionEdit.setText(anchorHouse.getDescription());
		// 更换图片
		onImageUrlChanged(anchorHouse.getImage_url());

		// Only 80 selects portrait; 3, 6 and any other value select landscape.
		if (anchorHouse.getOrientation() == 80) {
			orientationGroup.check(R.id.rb_port);
		} else if (anchorHouse.getOrientation() == 3) {
			orientationGroup.check(R.id.rb_land);
		} else if (anchorHouse.getOrientation() == 6) {
			orientationGroup.check(R.id.rb_land);
		} else {
			orientationGroup.check(R.id.rb_land);
		}
		if (Build.VERSION.SDK_INT > 20) {
			orientationGroup.check(R.id.rb_land);
		}
		chooseGameText.setText(gameName);
		// While recording, record type 0 shows the gray button and any other type shows the stop
		// button. Otherwise the start button depends on the server title and the game text, not on
		// the edited title.
		if (recordModeManager.isRecording() ) {
			startLiveButton.setVisibility(View.GONE);
			if (recordModeManager.getRecordType() == 0){
				grayLiveButton.setVisibility(View.VISIBLE);
				stopLiveButton.setVisibility(View.GONE);
			} else {
				grayLiveButton.setVisibility(View.GONE);
				stopLiveButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(chooseGameText.getText().toString())) {
				setLiveButtonVisibility(View.VISIBLE);
			}else {
				setLiveButtonVisibility(View.GONE);
			}
		}
	}

	private AnchorHouse anchorHouse;

	/**
	 * Only response code 1 fills the form; other codes show a toast and failures are only logged,
	 * and every outcome stops the refresh animation.
	 */
	private ResultCallback<AnchorHouseResult> houseCallback = new ResultCallback<AnchorHouseResult>() {

		@Override
		public void onSuccess(AnchorHouseResult response) {
			stopRefreshAnimation();
			if (response.getCode() == 1) {
				AnchorHouse anchorHouse = response.getAnchorHouse();
				showHouse(anchorHouse);
			} else {
				ToastUtils.show(getApplicationContext(), "主播房间信息获取失败！", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(String err_msg) {
			Log.d("test", "err_msg = " + err_msg);
			stopRefreshAnimation();
		}
	};

	/**
	 * Also refreshes the user field that showHouse and the share click read later; it closes the
	 * screen when there is no user or anchor_id is not positive.
	 */
	final void loadAnchor(){
		user = userManager.getUser();
		if (user != null) {
			int anchor_id = user.getAnchor_id();
			if (anchor_id > 0) {
				apiClient.getAnchorHouse(anchor_id, houseCallback);
			} else {
				ToastUtils.show(getApplicationContext(), "你还不是主播！", Toast.LENGTH_LONG);
				finish();
			}
		} else {
			finish();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the record listener on each resume, paired with the unregister in onPause;
		// an active type 1 recording swaps the start button for the stop button.
		recordModeManager = RecordModeManager.getInstance(getApplicationContext());
		recordModeManager.registerListener(recordListener);
		if (recordModeManager.isRecording()) {
			if (recordModeManager.getRecordType() == 1) {
				startLiveButton.setVisibility(View.GONE);
				stopLiveButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		recordModeManager.unRegisterListener(recordListener);
	}

	/**
	 * Stub callbacks arrive through a binder, possibly off the main thread, so c posts its view
	 * changes to the UI thread.
	 */
	private RecordStateListener recordListener = new RecordStateListener.Stub() {

		@Override
		public void onServiceStarted(boolean isLive) throws RemoteException {

		}

		@Override
		public void onServiceStopped(boolean isLive) throws RemoteException {
			c(isLive);
		}
	};

	private void c(final boolean isLive){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a stopped live session (isLive true) brings back the start button.
				if (isLive) {
					stopLiveButton.setVisibility(View.GONE);
					setLiveButtonVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.choose_game:
				Intent intent = new Intent(context, SelectGameActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_live_info_share:
				// Sharing needs a valid title and game; the share link and anchor id come from the
				// loaded room.
				if (checkInput()) {
					String headImgURl = user != null ? user.getHead_image_url() : null;
					ShareUtils.share(this, "", user == null ? null : user.getHead_image_url(), anchorHouse.getShare_url(), true, false, "", "",
							anchorHouse.getAnchor_id(), null);
				}
				break;
			case R.id.liveBt:
				if (anchorHouse == null) {
					ToastUtils.show(getApplicationContext(), "直播间信息获取失败，请重刷！", Toast.LENGTH_SHORT);
					return;
				}
				if (checkInput()) {
					// Starting is refused while a type 0 recording runs. The title is validated
					// and normalized by getTrimmedTitle and written back before submitting.
					if (recordModeManager.isRecording() && recordModeManager.getRecordType() == 0){
						ToastUtils.show(getApplicationContext(), "当前正在录制，请先停止录制！", Toast.LENGTH_SHORT);
					} else {
						String trim = getTrimmedTitle();
						if (trim == null) {
							ToastUtils.show(getApplicationContext(),
									context.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
							return;
						}
						roomTitleEdit.setText(trim);
						// On mobile data a dialog asks first: OK submits, while the cancel button
						// or a cancel closes the activity without submitting.
						if (AndroidUtils.isMobileNetwork(this)) {
							YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
							YSXDialogFragment mNoticeDialog = builder
									.setCancelable(false)
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											finish();
										}
									})
									.setDialogClickListener(new YSXDialogFragment.DialogClickListener() {
										@Override
										public void onOKBtnClicked() {
											submitHouse();
										}

										@Override
										public void onCancelBtnClicked() {
											finish();
										}
									})
									.setMessage("当前为非WIFI网络，直播会消耗大量流量，是否继续？")
									.setShowCancelButton(true).create();
							mNoticeDialog.show(getFragmentManager(), "NetworkTipsDialog");
						} else {
							submitHouse();
						}
					}

				}
				break;
			case R.id.stopLiveBt:
				// Stops only a running type 1 recording, then swaps the stop button for the start
				// button.
				if(recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
					recordModeManager.stopRecord(1);
					stopLiveButton.setVisibility(View.GONE);
					setLiveButtonVisibility(View.VISIBLE);
				}
				break;
			case R.id.igb_known:
				floatLayer.setVisibility(View.GONE);
				// Saves the rotation and the checked definition (keeping the current key if no
				// known button is checked), sends the user to the home screen, binds the record
				// service with type 1 and closes this activity.
				recordConfig.rotate = rotation;
				String key = recordConfig.definition;
				int checkedRadioButtonId = definitionGroup.getCheckedRadioButtonId();
				switch (checkedRadioButtonId) {
					case R.id.rb_fd:
						key = definitionKeys[0];
						break;
					case R.id.rb_sd:
						key = definitionKeys[1];
						break;
					case R.id.rb_hd:
						key = definitionKeys[2];
						break;
				}
				recordConfig.definition = key;
				recordConfig.save(this);
				Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
				mHomeIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(mHomeIntent);
				logRotation();
				LogUtils.i("test", "anchor Id = " + anchorHouse.getAnchor_id());
				recordModeManager.bindRecordService(1, true);
				finish();
				break;
			case R.id.btn_live_guide_iknow:
				definitionGuideLayer.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Chains the server calls: updateAnchorHouse, then startLive with the returned vid, session
	 * id, anchor id and security key, then recording setup. The wait dialog shown here closes when
	 * the update responds or startLive fails.
	 */
	final void submitHouse(){
		showWaitDialog();
		String title = roomTitleEdit.getText().toString().trim();

		AnchorHouse house = new AnchorHouse();
		house.setAnchor_id(anchorHouse.getAnchor_id());
		house.setCid((int) gameId);
		house.setVid(anchorHouse.getVid());
		house.setType(1);
		house.setName(title);
		house.setDescription(descriptionEdit.getText().toString().trim());

		// Re-runs the landscape mapping so the orientation sent matches the forced landscape, even
		// when showHouse loaded 80 from the server.
		if (Build.VERSION.SDK_INT > 20) {
			onCheckedChanged(orientationGroup, R.id.rb_land);
		}
		house.setOrientation(orientation);

		PrefUtils.saveRoomTitle(context, title);
		PrefUtils.saveGameName(context, gameName);
		PrefUtils.saveGameId(context, gameId);
		PrefUtils.saveAnchorId(context, anchorHouse.getAnchor_id());
		// Above API level 20, the first submit without the default-definition flag forces "fd" and
		// then sets the flag, so this happens once.
		if (Build.VERSION.SDK_INT > 20) {
			boolean live50 = PrefUtils.isDefaultDefinitionApplied(context);
			if (!live50) {
				recordConfig.definition = definitionKeys[0];
				recordConfig.save(this);
				PrefUtils.setDefaultDefinitionApplied(context, !live50);
			}
		}
		apiClient.updateAnchorHouse(house, null, new ResultCallback<AnchorHouseResult>() {
			@Override
			public void onSuccess(AnchorHouseResult response) {
				dismissWaitDialog();
				// Any positive code counts as success here, while houseCallback requires exactly
				// 1.
				if (response != null && (response.getCode() > 0)) {
					AnchorHouse anchorHouse = response.getAnchorHouse();
					final AnchorHouse user = anchorHouse;
					if (null != anchorHouse) {
						LiveInfoActivity.sessionCount = user.getSession_id();
						apiClient.startLive(user.getVid(), user.getSession_id(), user.getAnchor_id(), user.getSecurity_key(), 1, new ResultCallback<LiveResult>() {
							@Override
							public void onSuccess(LiveResult response) {
								// On code 1, the startLive session id and start time overwrite
								// those on the returned room before they are copied, with vid,
								// anchor id, key, name and rotation, into recordConfig for the
								// recorder.
								if (response.code == 1){
									anchorHouse.setSession_id(response.getSession_id());
									anchorHouse.setStart_live_time(StringUtils.str2long(response.getStart_time()));

									apiClient.notifyLiveStart(user.getAnchor_id(),user.getVid());
									recordConfig.h_vid =  Long.toString(user.getVid());
									recordConfig.h_aid = Long.toString(anchorHouse.getAnchor_id());
									recordConfig.h_key = user.getSecurity_key();
									recordConfig.h_name = user.getName();
									recordConfig.sessionId = Long.toString(anchorHouse.getSession_id());
									recordConfig.rotate = rotation;
									recordConfig.recordMode = 0x05;
									recordConfig.liveDefinition = recordConfig.definition;
									// Recording starts only if none is running; the broadcast
									// screen opens either way.
									if (!recordModeManager.isRecording()) {
										recordModeManager.bindAndStartRecord(true, 1);
									}
									startActivity(new Intent(context, LiveBroadcastActivity.class));
									logRotation();
									finish();
								} else {
									ToastUtils.show(getApplicationContext(), response.getMsg() + "", Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void onFailure(String error_msg) {
								// A failed startLive call resets the definition to "fd" and saves
								// it.
								recordConfig.definition = definitionKeys[0];
								recordConfig.save(context);
								dismissWaitDialog();
								ToastUtils.show(getApplicationContext(), error_msg, Toast.LENGTH_SHORT);
							}
						});
					}
				} else {
					ToastUtils.show(getApplicationContext(), "提交直播间信息失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(String err_msg) {
				dismissWaitDialog();
				ToastUtils.show(getApplicationContext(), err_msg, Toast.LENGTH_SHORT);
			}
		});
	}

	private void logRotation() {
		LogUtils.i("RecordConfig.rotate=" + recordConfig.rotate
				+ ", mRecRotate=" + rotation + ", mOrientation=" + orientation);
	}

	/**
	 * 检查输入
	 */
	private boolean checkInput(){
		// Every whitespace character is removed before the length check, so a title of only spaces
		// fails; the first failing check shows its toast.
		if (StringUtils.trimAll(roomTitleEdit.getText().toString()).length() <= 0){
			ToastUtils.show(context.getApplicationContext(), "房间标题不能为空", Toast.LENGTH_LONG);
			return false;
		}
		if (gameId <= 0){
			ToastUtils.show(context.getApplicationContext(), "请选择游戏", Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removes a pending 0x10 message so the delayed refresh does not run after the activity is
		// destroyed.
		handler.removeMessages(0x10);
		super.onDestroy();
	}

	private void onImageUrlChanged(String imgUrl){
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the game picker, a missing "id" extra leaves gameId at 0, which checkInput rejects;
		// the start button is enabled only when both the game text and the title are non-empty.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
				gameName = data.getStringExtra("name");
				gameId = data.getLongExtra("id", 0);
				chooseGameText.setText(gameName);
				if (chooseGameText.getText().toString().trim().length() > 0
						&& roomTitleEdit.getText().toString().trim().length() > 0) {
					setLiveButtonVisibility(View.VISIBLE);
				} else {
					setLiveButtonVisibility(View.GONE);
				}
			}
		}else if (requestCode == REQUEST_CLOSE){
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// definitionGroup reports here too, and any id other than rb_port takes the landscape
		// branch. With ro.sf.hwrotation "0" (the default when unset) or "gpu" offscreen, portrait
		// gives rotation 0 and orientation 80 and landscape gives 270 and 3. Otherwise portrait
		// gives 180 and 80 and landscape gives 90 and 6.
		String ro_sf_hwrotation = "ro.sf.hwrotation";
		if ("0".equals(SystemPropUtils.get(ro_sf_hwrotation, "0"))){
			if (checkedId == R.id.rb_port){
				rotation = 0;
				orientation = 80;
			} else {
				rotation = 270;
				orientation = 3;
			}
		}else {
			recordConfig = RecordSettings.getInstance(this);
			String offscreen_type = recordConfig.offscreenType;
			if ("gpu".equals(offscreen_type)) {
				if (checkedId == R.id.rb_port){
					rotation = 0;
					orientation = 80;
				} else {
					rotation = 270;
					orientation = 3;
				}
			} else {
				if (checkedId == R.id.rb_port){
					rotation = 180;
					orientation = 80;
				} else {
					rotation = 90;
					orientation = 6;
				}
			}
		}
	}

	private String getTrimmedTitle() {
		String originTitle = roomTitleEdit.getText().toString().trim();
		String trimmedTitle;
		// Returns null for an empty title or one longer than 35 characters after trimming;
		// otherwise removes CR, LF and tab, for example "A\tB" becomes "AB".
		if (TextUtils.isEmpty(originTitle) || originTitle.length() > 35) {
			trimmedTitle = null;
		} else {
			trimmedTitle = originTitle.trim().replaceAll("\r|\n|\t", "");
		}
		return trimmedTitle;
	}

	Thread refreshThread;

	/**
	 * The thread posts one 0x10 message delayed by SESSION_ID_POLLING_INTERVAL, sleeps
	 * SESSION_ID_REFRESH_INTERVAL and ends. A new thread starts when the app is busy or no earlier
	 * thread is alive.
	 */
	private void startPolling() {
		if (GameShowApp.getInstance().isBusy() || refreshThread == null
				|| !refreshThread.isAlive()) {
			refreshThread = new Thread(new Runnable() {
				@Override
				public void run() {
					handler.removeMessages(0x10);
					handler.sendEmptyMessageDelayed(0x10, Constants.SESSION_ID_POLLING_INTERVAL);
					try {
						Thread.sleep(Constants.SESSION_ID_REFRESH_INTERVAL);
					} catch (InterruptedException e) {
						Log.e("test","in startPolling: "+e.getLocalizedMessage());
					}
				}
			});
			refreshThread.start();
		}
	}

	private void initHandler() {
		// Bound to the main looper so the refresh posted from the background thread runs on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0x10:
						startRefreshAnimation();
						refreshView.refresh();
						break;
				}
			}
		};
	}

	/**
	 * The start button shows only when VISIBLE is requested and the app reports busy; every other
	 * call shows the gray button. The stop button is never touched here.
	 */
	private void setLiveButtonVisibility(int visibility){
		if (visibility == View.VISIBLE && GameShowApp.getInstance().isBusy()){
			startLiveButton.setVisibility(View.VISIBLE);
			grayLiveButton.setVisibility(View.GONE);
		}else {
			startLiveButton.setVisibility(View.GONE);
			grayLiveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a 16:9 crop request. The output is capped at 480x270 when the decoded image is larger
	 * in both sides or the file cannot be opened. The bitmap is decoded only to measure it, then
	 * recycled and the stream closed.
	 */
	public void cropImage(Uri uri) {
		// 截取框比例
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 16);
		intent.putExtra("aspectY", 9);

		Bitmap mBitmap = null;
		InputStream in = null;
		try {
			try {
				in = getContentResolver().openInputStream(uri);
				mBitmap = BitmapFactory
						.decodeStream(in);
				if (mBitmap != null && mBitmap.getWidth() > 480 && mBitmap.getHeight() > 270) {
					intent.putExtra("outputX", 480);
					intent.putExtra("outputY", 270);
				}

			} catch (FileNotFoundException e) {
				intent.putExtra("outputX", 480);
				intent.putExtra("outputY", 270);
				e.printStackTrace();
			}
		} finally {
			if (mBitmap != null)
				mBitmap.recycle();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
