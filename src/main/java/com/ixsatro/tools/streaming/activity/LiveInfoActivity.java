/*
 * Collects an anchor's room title, description, game category, phone orientation and stream
 * quality, then starts a live broadcast. onCreate starts a background service and a root check
 * whose result reaches the UI through rootHandler. It then either forces a phone-binding dialog or
 * triggers a pull refresh, and the refresh fetches the room through loadAnchorHouse and fills the
 * form in applyAnchorHouse. Starting live runs validation, an optional non-WiFi warning and
 * startLive, which uploads the room and computes rotation. startRecording then saves quality and
 * rotation into RecordConfig and binds the record service. Live, gray and stop button visibility
 * depends on the root result, the recording state and the form contents, mostly through
 * updateLiveButtons.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.luyoutools.RecordConfig;
import com.ds.luyoutools.RecordListener;
import com.dordero.core.RecordModeManager;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.SystemPropertyUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.rec.activity.SelectGameActivity;
import com.ixsatro.tools.rec.view.ChosePhoneOrientationView;
import com.ixsatro.tools.rec.widget.ConfirmDialog;
import com.ixsatro.tools.rec.widget.OppoTipsDialog;
import com.ixsatro.tools.rec.widget.RootTipsDialog;

import eu.chainfire.libsuperuser.Shell;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableView;

public class LiveInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fallback category id when the selection result has no "id" extra; 0 then fails the
     * categoryId > 0 check in validateRoomInfo.
     */
    private static final int DEFAULT_VALUE = 0;

    /**
     * Request code for the game picker; onActivityResult reads the "name" and "id" extras from its
     * result.
     */
    private static final int REQUEST_SELECT_GAME = 1;

    private static final int REQUEST_CROP_IMAGE = 3;

    private static final int REQUEST_PERMISSION = 4;
    /**
     * Request code for the notice screen; any return from it finishes this activity.
     */
    private static final int REQUEST_LIVE_NOTICE = 10;

    public static int sLiveCounter = 0;

    private UserController userManager;


    private User currentUser;
    /**
     * Null until the first successful room load; the start button guards against this, and the
     * share button only gets its listener once a room is applied.
     */
    private AnchorHouse anchorHouse;


    private RefreshableView refreshView;

    private EditText roomTitleEdit, descriptionEdit;

    private View shareButton;

    private Button liveButton, stopLiveButton, grayLiveButton;


    private RadioGroup definitionGroup;

    private ChosePhoneOrientationView orientationView;
    private TextView chooseGameText;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, LiveInfoActivity.class));
    }

    @Override
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        userManager = UserController.getInstance(getApplicationContext());

        // recordManager and recordConfig must be ready before initViews, which indexes the quality
        // radio ids from recordConfig.liveQuality and uses recordManager in the title watcher.
        recordManager = RecordModeManager.getInstance(getApplicationContext());
        recordConfig = RecordConfig.load(this);

        Intent mIntent = new Intent(this, GameShowService.class);
        startService(mIntent);

        initViews();
        // The handler is created before startRootCheck because the check thread posts straight to
        // rootHandler when it finishes.
        initHandler();

        startRootCheck();

        User user = requireUser();


        // A user with a uid above 0 and no mobile number must bind a phone first; with a mobile
        // number, autoRefresh fires onRefresh, which loads the room. Any other case closes the
        // screen.
        if (user != null && user.getUid() > 0) {
            if (TextUtils.isEmpty(user.getMobile())) {
                initStatusBar();
            } else {
                refreshView.autoRefresh();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a dialog that blocks the screen until the user binds a phone; both buttons finish this
     * activity, and the positive one opens the binding screen first.
     */
    private void initStatusBar() {
        Dialog dialog = new YSXDialogFragment.Builder(this).setShowCancel(true).setTitle("提示")
                .setPositiveText("去绑定").setMessage("直播前请先绑定手机号！").setPositiveListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BindPhoneNewActivity.start(LiveInfoActivity.this);
                        finish();
                    }
                }).setNegativeListener(new OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                }).build().createDialog(this, null, false);
        // Outside touches and the back key cannot dismiss it, so the two buttons are the only way
        // out, and both finish.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        super.onLoginResult(isSuccess);
        // After a successful login the room is reloaded through the same refresh path; a failed
        // login closes the screen.
        if (isSuccess) {
            refreshView.autoRefresh();
        } else {
            finish();
        }
    }

    private void initViews() {
        setTitleText("完善直播信息");

        bindBackButton();

        // The loaded user supplies the default room title in applyAnchorHouse, and loadAnchorHouse
        // loads it again on each refresh.
        currentUser = userManager.loadUser();


        findViewById(R.id.tv_live_info_net_speed).setOnClickListener(this);

        shareButton = findViewById(R.id.live_info_share_live);

        grayLiveButton = (Button) findViewById(R.id.btn_live_gray);

        roomTitleEdit = (EditText) this.findViewById(R.id.roomTitle);
        descriptionEdit = (EditText) findViewById(R.id.et_live_description);
        roomTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Offers the live button only when the title is non-empty, the game label is not
                // blank, nothing is recording and the root check accepted; the game test reads the
                // label text, not categoryId.
                if (s.length() > 0 && chooseGameText.getText().toString().trim().length() > 0 && !recordManager.isRecording() && GameShowApp.getInstance().isAccepted()) {
                    updateLiveButtons(View.VISIBLE);
                } else {
                    updateLiveButtons(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        liveButton = (Button) this.findViewById(R.id.liveBt);
        stopLiveButton = (Button) this.findViewById(R.id.stopLiveBt);

        definitionGroup = (RadioGroup) this.findViewById(R.id.rg_rec_definition);
        // Maps the saved quality key to its radio id through the parallel arrays, e.g. "sd" gives
        // index 1 and rb_sd. The key must be one of fd, sd or hd, otherwise indexOf returns -1 and
        // the array access throws.
        definitionGroup.check(qualityButtonIds[Arrays.asList(qualityKeys).indexOf(recordConfig.liveQuality)]);

        orientationView = (ChosePhoneOrientationView) this.findViewById(R.id.live_chose_phone_orientation_view);
        chooseGameText = (TextView) this.findViewById(R.id.choose_game);

        refreshView = (RefreshableView) findViewById(R.id.rv_room_info);
        // Runs on both user pulls and autoRefresh; anchorHouseCallback ends the refresh animation
        // whatever the result.
        refreshView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                loadAnchorHouse();
            }
        });

        refreshView.addUIHandler(new in.srain.cube.views.ptr.PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            // Each finished refresh checks the guide flag; the flag is cleared on first display,
            // so the guide appears once per install of that preference.
            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean isFooter) {
                showLiveGuideIfNeeded();
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {

            }
        });
    }

    private LinearLayout guideLayout;

    private void showLiveGuideIfNeeded() {

        guideLayout = (LinearLayout) findViewById(R.id.guide_for_live_definition);
        ((ImageButton) findViewById(R.id.btn_live_guide_iknow)).setOnClickListener(this);
        if (AppPreferences.isFirstShowLiveDefinitionGuide(context)) {
            guideLayout.setVisibility(View.VISIBLE);
            AppPreferences.setFirstShowLiveDefinitionGuide(context, false);
        }
    }

    /**
     * Starts from the server room and is replaced by the game picker result; validateRoomInfo
     * needs it above 0, and startLive narrows it to int.
     */
    private long categoryId;
    private String categoryName;


    /**
     * Click listeners for share, start, stop and game selection are attached only here, so those
     * controls do nothing until a room loads.
     */
    private void applyAnchorHouse(AnchorHouse anchorHouse) {
        this.anchorHouse = anchorHouse;

        shareButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        stopLiveButton.setOnClickListener(this);
        chooseGameText.setOnClickListener(this);

        categoryId = anchorHouse.getCid();
        categoryName = anchorHouse.getCat_name();
        // Seeds orientation from the server; startLive overwrites it through computeRecRotation
        // before uploading.
        orientation = anchorHouse.getOrientation();

        String roomTitle = anchorHouse.getName();
        // A null server name becomes the nick plus a room suffix; an empty string is shown as
        // empty.
        roomTitleEdit.setText(roomTitle == null ? currentUser.getNick() + "的直播间" : roomTitle);
        descriptionEdit.setText(anchorHouse.getDescription());

        loadCoverImage(anchorHouse.getImage_url());
        // Only orientation 80 selects view position 1; every other value selects position 0, the
        // same mapping computeRecRotation uses in reverse.
        if (anchorHouse.getOrientation() == 80) {
            orientationView.setCheckView(1);
        } else if (anchorHouse.getOrientation() == 3) {
            orientationView.setCheckView(0);
        } else if (anchorHouse.getOrientation() == 6) {
            orientationView.setCheckView(0);
        } else {
            orientationView.setCheckView(0);
        }

        chooseGameText.setText(categoryName);

        // While recording, type 0 shows the gray button and other types show the stop button.
        // Otherwise visibility follows the server name rather than the text placed in the edit,
        // together with the game label.
        if (recordManager.isRecording()) {
            liveButton.setVisibility(View.GONE);
            if (recordManager.getRecordType() == 0) {
                grayLiveButton.setVisibility(View.VISIBLE);
                stopLiveButton.setVisibility(View.GONE);
            } else {
                grayLiveButton.setVisibility(View.GONE);
                stopLiveButton.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.isEmpty(roomTitle) || TextUtils.isEmpty(chooseGameText.getText().toString())) {
            updateLiveButtons(View.GONE);
        } else {
            updateLiveButtons(View.VISIBLE);
        }

        showOppoTipsIfNeeded();
    }

    /**
     * Shows a one-off audio tips dialog when the device manufacturer string, compared
     * case-insensitively, contains a fixed value and the preference still asks for it.
     */
    private void showOppoTipsIfNeeded() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("OPPO")
                && AppPreferences.isShowAudioNeed(this)) {
            new OppoTipsDialog(this, 1).show();
        }
    }

    /**
     * Loads the user again and requests the room for its anchor id. A missing user or an anchor id
     * of 0 or less closes the screen, the latter with a toast.
     */
    private void loadAnchorHouse() {
        currentUser = userManager.loadUser();
        if (currentUser != null) {
            int anchorId = currentUser.getAnchor_id();
            if (anchorId > 0) {
                httpManager.getAnchorHouse(anchorId, anchorHouseCallback);
            } else {
                ToastUtil.showToast(getApplicationContext(), "你还不是主播！", Toast.LENGTH_LONG);
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Stops the refresh spinner first so it never stays spinning; success fills the form, and a
     * network error shows a toast.
     */
    private Callback<AnchorHouseResult> anchorHouseCallback = new Callback<AnchorHouseResult>() {
        @Override
        public void onCallback(AnchorHouseResult result) {
            refreshView.refreshComplete();
            if (result.isSuccess()) {
                applyAnchorHouse(result.getAnchorHouse());
            } else if (result.isNetworkErr()) {
                ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
            } else {
                // Result codes 1185 and 1092 open the notice screen for a result, and that return
                // finishes this activity; other failures show the server message.
                if (result.getResult_code() == 1185 || result.getResult_code() == 1092) {
                    LiveNoticeActivity2.startForResult(LiveInfoActivity.this, REQUEST_LIVE_NOTICE);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

    };

    private RecordModeManager recordManager;
    /**
     * Registered in onResume and unregistered in onPause, so events arriving while paused are
     * missed; onResume then restores the stop button for type 1 recordings.
     */
    private RecordListener recordListener = new RecordListener() {
        @Override
        public void onRecordStart() {
            setTranslucentStatus(true);
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordFail(int error, String msgStr) {
            setTranslucentStatus(false);
        }

        @Override
        public void onCustomMethod(int mothed) {
        }

        @Override
        public void onRecordStop() {
            ToastUtil.showToast(getApplicationContext(), "直播结束，辛苦啦~", Toast.LENGTH_LONG);
            setTranslucentStatus(false);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the singleton so the listener is registered on the current instance each time
        // the screen resumes.
        recordManager = RecordModeManager.getInstance(getApplicationContext());

        recordManager.registerListener(recordListener);
        if (recordManager.isRecording() && recordManager.getRecordType() == 1) {
            liveButton.setVisibility(View.GONE);
            stopLiveButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        recordManager.unRegisterListener(recordListener);
    }

    /**
     * Start shows stop and hides live; fail or stop does the reverse. runOnUiThread makes the view
     * changes happen on the UI thread whichever thread delivers the callback.
     */
    private void setTranslucentStatus(final boolean pIsOn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pIsOn) {
                    stopLiveButton.setVisibility(View.VISIBLE);
                    updateLiveButtons(View.GONE);
                } else {
                    stopLiveButton.setVisibility(View.GONE);
                    updateLiveButtons(View.VISIBLE);

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vID = v.getId();

        switch (vID) {
            case R.id.tv_live_info_net_speed:
                // Opens a speed-test page bundled in the app assets in the in-app web screen.
                ForumActivity.startForum(context, "file:///android_asset/speed.htm", "网络测速", ForumActivity.typeNoLoad);
                break;
            case R.id.btn_live_guide_iknow:
                guideLayout.setVisibility(View.GONE);
                break;
            case R.id.choose_game:
                Intent intent = new Intent(context, SelectGameActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_GAME);
                break;


            case R.id.live_info_share_live:
                // Sharing needs a valid title and category; anchorHouse is non-null here because
                // this listener is set only in applyAnchorHouse.
                if (validateRoomInfo()) {
                    String iconUrl = "";
                    if (currentUser != null) {
                        iconUrl = currentUser.getHead_image_url();
                    }
                    String nick = currentUser == null ? null : currentUser.getNick();
                    ShareUtils.shareLive(this, "", nick, anchorHouse.getShare_url(), true, false, "", "", anchorHouse.getAnchor_id(), null);
                }

                break;
            case R.id.liveBt: // 开始直播按钮
                if (anchorHouse == null) {
                    ToastUtil.showToast(getApplicationContext(), "直播间信息获取失败，请重刷！", Toast.LENGTH_SHORT);
                    return;
                }

                if (!validateRoomInfo()) {
                    return;
                }

                // An active type 0 recording blocks going live until it is stopped.
                if (recordManager.isRecording() && recordManager.getRecordType() == 0) {
                    ToastUtil.showToast(getApplicationContext(), "当前正在录制，请先停止录制！", Toast.LENGTH_SHORT);
                    return;
                }
                // getValidTitle returns null for an empty title or one over 35 characters; the
                // cleaned title is written back because startLive reads the edit text.
                String title = getValidTitle();
                if (title == null) {
                    ToastUtil.showToast(getApplicationContext(), context.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                    return;
                }
                roomTitleEdit.setText(title);

                // On a non-WiFi network, a confirmation dialog runs startLive only on the positive
                // button; cancelling does nothing.
                if (DensityUtils.isNotWifi(this)) {
                    YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
                    builder.setShowTitle(false).setNegativeListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    }).setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLive();
                        }
                    }).setMessage("当前为非WIFI网络，直播会消耗大量流量，是否继续？");
                    builder.setShowCancel(true);
                    builder.build().show(getFragmentManager(), "NetworkTipsDialog");
                } else {
                    startLive();
                }
                break;
            case R.id.stopLiveBt:
                // Only a type 1 recording is stopped here, and the buttons are reset at once
                // instead of waiting for onRecordStop.
                if (recordManager.isRecording() && recordManager.getRecordType() == 1) {
                    recordManager.stopRecord(1);
                    stopLiveButton.setVisibility(View.GONE);
                    updateLiveButtons(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Parallel arrays: index i of the radio ids matches key i, so the two must keep the same order
     * and length.
     */
    private int[] qualityButtonIds = new int[]{R.id.rb_fd, R.id.rb_sd, R.id.rb_hd,};
    private String[] qualityKeys = new String[]{"fd", "sd", "hd"};

    /**
     * Set by computeRecRotation inside startLive and copied into recordConfig.rotate by
     * startRecording, so startLive must run first.
     */
    private int recRotation;
    private RecordConfig recordConfig;
    private static final int REQUEST_CODE_UNUSED = 0x02;

    /**
     * Unless the "no more remind" preference is set, recording waits for confirmation in
     * ConfirmDialog; otherwise it starts at once.
     */
    private void checkPermissionThenStart() {
        boolean isShow = AppPreferences.isStartLiveNoMoreRemind(context);
        if (!isShow) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, 1);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    startRecording();
                }
            });
            confirmDialog.show();
        } else {

            startRecording();
        }
    }

    private void startRecording() {
        recordConfig.rotate = recRotation;
        String recQuality = recordConfig.liveQuality;
        // The checked radio button overrides the saved quality; with none checked, the existing
        // value is kept.
        switch (definitionGroup.getCheckedRadioButtonId()) {
            case R.id.rb_fd:
                recQuality = qualityKeys[0];
                break;
            case R.id.rb_sd:
                recQuality = qualityKeys[1];
                break;
            case R.id.rb_hd:
                recQuality = qualityKeys[2];
                break;
        }
        recordConfig.liveQuality = recQuality;
        recordConfig.save(this);

        logRotation();
        LogUtils.d("test", "anchor Id = " + anchorHouse.getAnchor_id());
        // Binds the record service with type 1, the same type the stop button and onResume treat
        // as live, then sends the task to the back and closes this screen.
        recordManager.bindRecordService(1, true);
        moveTaskToBack(true);
        finish();
    }

    private void startLive() {
        showLoadingDialog();
        String title = roomTitleEdit.getText().toString().trim();
        // Sends a fresh object that carries only the fields being updated, with type fixed at 1.
        AnchorHouse anchor = new AnchorHouse();
        anchor.setAnchor_id(anchorHouse.getAnchor_id());
        anchor.setCid((int) categoryId);
        anchor.setVid(anchorHouse.getVid());
        anchor.setType(1);
        anchor.setName(title);
        anchor.setDescription(descriptionEdit.getText().toString().trim());


        // Must run before setOrientation so the uploaded orientation matches the chosen phone
        // position rather than the server's old value.
        computeRecRotation();
        anchor.setOrientation(orientation);

        // Persists the title, category and anchor id in preferences.
        AppPreferences.setLiveRoomTitle(context, title);
        AppPreferences.setLiveCatName(context, categoryName);
        AppPreferences.setLiveCatId(context, categoryId);
        AppPreferences.setAnchorId(context, anchorHouse.getAnchor_id());


        // On API 21 and up, the first call with the flag false forces quality to "fd" and then
        // sets the flag to true. startRecording later overwrites the quality from the checked
        // radio button anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean firstSetRecordQualityLayer = AppPreferences.isFirstSetRecordQualityLayer(context);
            if (!firstSetRecordQualityLayer) {
                recordConfig.liveQuality = "fd";
                recordConfig.save(this);
                AppPreferences.setFirstSetRecordQualityLayer(context, firstSetRecordQualityLayer ? false : true);
            }
        }
        httpManager.updateAnchorHouse(anchor, null,
                new Callback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        // Only a successful upload moves on to recording. A network error shows a
                        // toast and the live button again; any other failure only shows the server
                        // message.
                        if (result.isSuccess()) {
                            checkPermissionThenStart();
                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                            updateLiveButtons(View.VISIBLE);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    private void logRotation() {
        LogUtils.d("RecordConfig.rotate=" + recordConfig.rotate + ", mRecRotate=" + recRotation + ", mOrientation=" + orientation);
    }

    /**
     * Strips non-word characters before the length check, so a title made only of spaces or
     * punctuation counts as empty. The first failing check shows its toast.
     */
    private boolean validateRoomInfo() {
        boolean valid = false;
        if (FormatUtil.stripNonWord(roomTitleEdit.getText().toString()).length() <= 0) {
            ToastUtil.showToast(context.getApplicationContext(), "房间标题不能为空", Toast.LENGTH_LONG);
        } else if (categoryId <= 0) {
            ToastUtil.showToast(context.getApplicationContext(), "请选择游戏", Toast.LENGTH_LONG);
        } else {
            valid = true;
        }
        return valid;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to the share SDK before this screen handles its own request
        // codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_GAME) {
            if (resultCode == RESULT_OK && data != null) {
                categoryName = data.getStringExtra("name");
                // The label is set before the check below, so the button state reflects the new
                // game; updateLiveButtons still needs root acceptance to show the live button.
                categoryId = data.getLongExtra("id", DEFAULT_VALUE);
                chooseGameText.setText(categoryName);
                if (chooseGameText.getText().toString().trim().length()

                        > 0 && roomTitleEdit.getText().toString().trim().length() > 0

                        ) {


                    updateLiveButtons(View.VISIBLE);
                } else {
                    updateLiveButtons(View.GONE);
                }
            }
        } else if (requestCode == REQUEST_LIVE_NOTICE) {
            finish();
        }

    }

    /**
     * Orientation code sent to the server: computeRecRotation produces 80, 3 or 6, and
     * applyAnchorHouse reads it back.
     */
    protected int orientation;

    /**
     * With hardware rotation "0", or any other value plus recMethodLow21 "gpu", position 1 gives
     * rotation 0 and orientation 80, and any other position gives 270 and 3. Otherwise position 1
     * gives 180 and 80, and any other position gives 90 and 6.
     */
    private void computeRecRotation() {
        String property = SystemPropertyUtil.getSystemProperty("ro.sf.hwrotation", "0");
        int phoneOrientation = orientationView.getPosition();
        boolean isadbelow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if ("0".equals(property)) {
            if (phoneOrientation == 1) {
                recRotation = 0;
                orientation = 80;
            } else {
                recRotation = 270;
                orientation = 3;
            }
            // On API 21 and up the rotation is forced to 270 whatever the position, while
            // orientation keeps its value, e.g. position 1 gives rotation 270 and orientation 80.
            if (isadbelow) {
                recRotation = 270;
            }
        } else {
            // Replaces the shared recordConfig with a fresh load, so startRecording works on this
            // instance; the "fd" forced in startLive was already saved, so it survives.
            recordConfig = RecordConfig.load(this);
            if ("gpu".equals(recordConfig.recMethodLow21)) {
                if (phoneOrientation == 1) {
                    recRotation = 0;
                    orientation = 80;
                } else {
                    recRotation = 270;
                    orientation = 3;
                }
                if (isadbelow) {
                    recRotation = 270;
                }
            } else {
                if (phoneOrientation == 1) {
                    recRotation = 180;
                    orientation = 80;
                } else {
                    recRotation = 90;
                    orientation = 6;
                }
                // In this branch API 21 and up forces rotation 90, e.g. position 0 on API 22 gives
                // 90 and 6.
                if (isadbelow) {
                    recRotation = 90;
                }
            }
        }
    }


    /**
     * The 35-character limit is checked on the trimmed text before carriage returns, newlines and
     * tabs are removed, e.g. "a\tb" becomes "ab".
     */
    private String getValidTitle() {
        String title = roomTitleEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(title) && title.length() <= 35) {
            return title.trim().replaceAll("\r|\n|\t", "");
        }
        return null;
    }

    private String pendingText;

    private Thread rootCheckThread;
    private Handler rootHandler = null;

    /**
     * Starts a check thread unless one is still running and acceptance is not yet set. On API 21
     * and up it marks the app accepted without a shell call; below that it asks libsuperuser
     * whether su is available, a blocking call kept off the UI thread.
     */
    private void startRootCheck() {
        if (GameShowApp.getInstance().isAccepted() || rootCheckThread == null || !rootCheckThread.isAlive()) {
            rootCheckThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { //5.0
                        GameShowApp.getInstance().setAccepted(true);
                    } else {
                        final boolean available = Shell.SU.available();
                        GameShowApp.getInstance().setAccepted(available);
                    }
                    rootHandler.sendEmptyMessage(0);
                }
            });
            rootCheckThread.start();
        }
    }

    private void initHandler() {
        // Bound to the main looper so the thread's message updates views on the UI thread;
        // messages after finishing are ignored.
        rootHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {
                    // When accepted, it shows the live button without checking the title or game;
                    // otherwise it shows the root tips and the gray button.
                    if (GameShowApp.getInstance().isAccepted()) {
                        updateLiveButtons(View.VISIBLE);
                    } else {
                        showRootTips();
                        updateLiveButtons(View.GONE);
                    }
                }

            }
        };
    }

    private void showRootTips() {
        new RootTipsDialog(this).show();
    }


    /**
     * Live and gray buttons are always opposite; a VISIBLE request shows live only when root is
     * accepted, and any other value shows gray. The stop button is left as it is.
     */
    private void updateLiveButtons(int visible) {
        if (visible == View.VISIBLE && GameShowApp.getInstance().isAccepted()) {
            this.liveButton.setVisibility(View.VISIBLE);
            this.grayLiveButton.setVisibility(View.GONE);

        } else {
            this.liveButton.setVisibility(View.GONE);
            this.grayLiveButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks a system crop activity for a 16:9 crop returned as data under REQUEST_CROP_IMAGE. It
     * requests 480x270 output when the source is larger in both dimensions or cannot be opened;
     * the decoded bitmap serves only to read its size and is recycled in finally.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        Bitmap coverImage = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            coverImage = BitmapFactory.decodeStream(in);
            if (coverImage != null && coverImage.getWidth() > 480
                    && coverImage.getHeight() > 270) {
                intent.putExtra("outputX", 480);
                intent.putExtra("outputY", 270);
            }
        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 270);
            e.printStackTrace();
        } finally {
            if (coverImage != null) {
                coverImage.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }


    private void loadCoverImage(String url) {
    }

}
