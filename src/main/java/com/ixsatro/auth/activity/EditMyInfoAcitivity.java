/*
 * Shows the signed-in user's profile and lets them change nickname, sex, avatar and signature,
 * next to read-only figures such as level, dan rank, coin, point and xd balances, phone binding
 * and anchor status. onCreate reads the locally stored user, binds the views and asks the server
 * for anchor info, and that callback fills the screen. A new avatar goes from the system gallery
 * (request 1) through the crop screen (request 3) into a PNG in the app files directory; its path
 * waits in iconPath until saveInfo uploads it with sex and signature. Nickname changes skip the
 * save button: RenameDialog calls onRenamed, which sends editNick at once. Other rows open
 * recharge, phone binding or password screens, and request codes 4 and 5 either refresh the
 * binding text or close this screen.
 */
package com.ixsatro.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dordero.core.RecordModeManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.glide.GlideCircleTransform;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorInitialInfo;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.ShopMallActivity;
import com.ixsatro.dashen.activity.TaskWapActivity;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.dashen.view.ChooseSexDialog;
import com.ixsatro.dashen.view.RenameDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.tools.rec.activity.UploadManagerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户信息修改Activity
 */
public class EditMyInfoAcitivity extends BaseActivity implements View.OnClickListener, ChooseSexDialog.OnSexSelectedListener, RenameDialog.RenameCallback {

    /**
     * user is loaded once in onCreate and must not be null there; uid is copied from it and used
     * for every server call. user is reloaded after phone binding and its nick is updated after a
     * rename.
     */
    private UserController userManager;
    private User user;
    private int uid;

    /** 用户头像ImageView */
    private ImageView userIcon;
    /** 昵称 */
    private TextView userName;
    /** 性别 */
    private TextView sexText;
    /** 等级 */
    private TextView levelText;
    /** 等级说明 */
    private ImageView askIcon;

    /**
     * Filled from the local user's dan info as title, stars and value/max.
     */
    private TextView danLevelText;
    /** 段位说明 */
    private ImageView danAskIcon;

    /**
     * A second recharge entry; it opens the same pay screen with the same request code as
     * rechargeText.
     */
    private TextView rechargeTextSecond;

    /**游戏币 */
    private TextView gameCoinText;
    /** 充值 */
    private TextView rechargeText;
    /** 盈币 */
    private TextView getText;

    /** 积分 */
    private TextView jfText;
    /**熊点 */
    private TextView xdText;
    /**手机号码 */
    private TextView numberText;
    /**收益盈币 */
    private TextView profitText;
    /** 获取熊点 */
    private TextView obtainText;
    /** 申请主播 */
    private TextView applyText;
    /** 绑定或更改手机 */
    private TextView switchUserText;
    /**
     * Shows the not-open-live string, or the anchor id once the account has one.
     */
    private TextView natureText;
    /** 修改密码 */
    private TextView changePasswordText;
    /**
     * Its trimmed text is what saveInfo sends; a hint replaces it when the server has no
     * signature.
     */
    private TextView signatureText;
    /**图标路径 */
    private String iconPath;
    /** 头像URL */
    private String headImageUrl;
    /** 用户性别 */
    private int sex;
    /** 名一级选择标签 */
    private int tagOne;
    /** 名二级选择标签 */
    private int tagTwo;

    private PopupWindow popup;

    /**
     * Created on first use and reused; showSexDialog pushes the current sex into it before each
     * show.
     */
    private ChooseSexDialog sexDialog;

    /*** 页面传过来的参数 */
    private int extra;

    /** 昵称编辑次数 */
    private int nickEditCount = 100;

    /** 编辑昵称dialog */
    private RenameDialog nicknameDialog;

    /** 顶部标题栏 */
    private TextView headerLeft, headerTitle, headerRight;

    /**
     * Set from the "change_name" extra; once anchor info has loaded, a simulated tap on the
     * nickname opens the rename dialog by itself.
     */
    private boolean changeNameFlag = false;

    /**
     * Plain launch with no extras, so extra stays 0 and changeNameFlag stays false.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EditMyInfoAcitivity.class));
    }

    /**
     * The caller gets RESULT_OK after a successful rename (onRenamed) or save (saveInfo).
     */
    public static void startForNameChange(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EditMyInfoAcitivity.class);
        intent.putExtra("change_name", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request code 5 is shared by the pay screen and the change-password screen; either one
     * returning RESULT_OK makes onActivityResult finish this activity.
     */
    private static final int RECHARGE_SUCCESS = 5;

    /**
     * extra is read in onCreate with default 0; a nonzero value makes showNicknameDialog force a
     * rename when the current nick fails validation, and it is passed to editNick.
     */
    public static void startWithExtra(Context context, int extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra", extra);
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initStatusBar, because every view field is looked up
        // by id; loadData only starts the request, and the loading dialog shown after it is hidden
        // in the callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_my_info);
        userManager = UserController.getInstance(getApplicationContext());
        user = userManager.loadUser();
        uid = user.getUid();
        Intent intent = getIntent();
        extra = intent.getIntExtra("extra", 0);
        changeNameFlag = intent.getBooleanExtra("change_name", false);

        initStatusBar();

        loadData();
        showLoadingDialog();
    }

    /**
     * Always true; the header is made of the layout's own header views, which initStatusBar wires
     * up as back and save buttons.
     */
    @Override
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    /**
     * Binds every view, header and body, including profitLayout. It must run before the
     * anchor-info callback, which writes into these fields.
     */
    private void initStatusBar() {

        headerLeft = (TextView) findViewById(R.id.tv_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        headerTitle.setText(R.string.my_data);
        headerRight = (TextView) findViewById(R.id.tv_header_right);
        headerRight.setText(R.string.save);

        userIcon = (ImageView) findViewById(R.id.cv_user_icon);
        userName = (TextView) findViewById(R.id.tv_user_name);
        sexText = (TextView) findViewById(R.id.sexTx);
        levelText = (TextView) findViewById(R.id.levelTv);
        askIcon = (ImageView) findViewById(R.id.tv_ask);
        danLevelText = (TextView) findViewById(R.id.duanwei_level);
        danAskIcon = (ImageView) findViewById(R.id.tv_duanwei_ask);
        rechargeTextSecond = (TextView) findViewById(R.id.rechargeTx1);
        gameCoinText = (TextView) findViewById(R.id.tv_game_coin);
        rechargeText = (TextView) findViewById(R.id.rechargeTx);
        getText = (TextView) findViewById(R.id.tv_get);
        jfText = (TextView) findViewById(R.id.tv_jf);
        numberText = (TextView) findViewById(R.id.tv_number);
        changePasswordText = (TextView) findViewById(R.id.change_password);

        xdText = (TextView) findViewById(R.id.tv_xd);
        profitText = (TextView) findViewById(R.id.tv_my_profit);
        profitLayout = (LinearLayout) findViewById(R.id.ll_profit);
        obtainText = (TextView) findViewById(R.id.obtainTx);
        switchUserText = (TextView) findViewById(R.id.switch_user);
        applyText = (TextView) findViewById(R.id.applyTx);
        natureText = (TextView) findViewById(R.id.natureTv);
        signatureText  = (TextView) findViewById(R.id.et_signature);

        // Only these views are clickable; the balance, phone and anchor-id texts are display only.
        userName.setOnClickListener(this);
        applyText.setOnClickListener(this);
        danAskIcon.setOnClickListener(this);
        askIcon.setOnClickListener(this);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        sexText.setOnClickListener(this);
        rechargeTextSecond.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        getText.setOnClickListener(this);
        obtainText.setOnClickListener(this);
        switchUserText.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        userIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatch compares view identity against the fields set in initStatusBar.
        if (v == headerLeft) {
            finish();
        } else if (v == headerRight) {
            saveInfo();
        } else if (v == userIcon) {
            pickImage();
        } else if (v == askIcon) {
            // The level explanation uses a fixed address; the dan explanation is built from
            // ServerConfig.WAP_HOST.
            ForumActivity.startForum(context, "http://wap.service.example/explain", "说明");
        } else if (v == danAskIcon) {
            ForumActivity.startForum(context, ServerConfig.WAP_HOST + "/mobile/dwsm", "特权说明");
        } else if (v == sexText) {
            showSexDialog();
        }  else if (v == rechargeTextSecond) {
            // All three recharge-style entries use request code 5, so a successful payment closes
            // this screen.
            WXPayEntryActivity.launchForResult(this, RECHARGE_SUCCESS);
        } else if (v == rechargeText || v == getText) {
            WXPayEntryActivity.launchForResult(this, RECHARGE_SUCCESS);
        } else if (v == obtainText) {
            String mTitle = getString(R.string.xd_task);
            TaskWapActivity.launch(context, ServerConfig.WAP_HOST + "/task" , mTitle);
        } else if (v == switchUserText) {
            // Request code 4; onActivityResult reloads the user and redraws the phone row when the
            // result is RESULT_OK.
            BindPhoneNewActivity.startForResult(this, 4);
        } else if (v == applyText) {
            // Acts only when the account has no anchor id or is not certified; for a certified
            // anchor the tap does nothing.
            if (user.getAnchor_id() == 0 || user.getCertification() == 0) {
                LiveNoticeActivity2.start(context);
            }
        } else if (v == userName) {
            // The nick is filtered to valid characters before prefilling. The dialog instance is
            // shared with showNicknameDialog, so cancel visibility and outside-touch are reset
            // here to the cancellable form.
            String nick = FormatUtil.filterValidChars(userName.getText().toString());
            if (nicknameDialog == null) {
                nicknameDialog = new RenameDialog(context, nick, this);
            }
            nicknameDialog.setInputText(nick);
            nicknameDialog.setCancelVisibility(View.VISIBLE);
            nicknameDialog.setCanceledOnTouchOutside(true);
            nicknameDialog.show();

            // nickEditCount starts at 100 and becomes the server value after loading; only 0 gives
            // the plain save labels, and any other value gives the rename-card labels.
            if (nickEditCount == 0) {
                nicknameDialog.setTitle(R.string.modify_nickname_save);
                nicknameDialog.setConfirmText(R.string.save);
            } else {
                nicknameDialog.setTitle(R.string.isuser_named_for_card);
                nicknameDialog.setConfirmText(R.string.user_named_card);
            }
        } else if (v == changePasswordText) {
            // 修改密码
            User user = userManager.loadUser();
            // Example: an account with an openid and no mobile must bind a phone first and is sent
            // to the request 4 flow instead.
            if (!TextUtils.isEmpty(user.getOpenid()) && TextUtils.isEmpty(user.getMobile())) {
                ToastUtil.showToast(context, "QQ联合登录的用户设置密码需先绑定手机号", Toast.LENGTH_SHORT);
                BindPhoneNewActivity.startForResult(this, 4);
                return;
            }
            RecordModeManager recordModeManager = RecordModeManager.getInstance(getApplicationContext());
            // The checks run in order: live recording of type 1 blocks the change, then pending
            // uploads block it. Only when neither applies and type is 1 without recording is the
            // record service unbound.
            if (recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                ToastUtil.showToast(getApplicationContext(), "正在直播中，无法修改密码！", Toast.LENGTH_SHORT);
                return;
            }
            if (hasUploadingVideo()) {
                showUploadWarning(v);
                return;
            }
            if (!recordModeManager.isRecording() && recordModeManager.getRecordType() == 1) {
                recordModeManager.unBindRecordService();
            }
            // Uses request code 5, so a password screen that returns RESULT_OK also closes this
            // activity.
            startActivityForResult(new Intent(this, ChangePassWordActivity.class), RECHARGE_SUCCESS);
        }
    }

    /**
     * False when requireUser gives null; otherwise asks LocalVideo whether this uid has upload
     * tasks.
     */
    private boolean hasUploadingVideo() {
        User user = requireUser();
        return user != null && LocalVideo.isUserHaveUploadVideo(user.getUid());
    }

    /**
     * The clicked view is passed as the dialog's anchor; confirming opens the upload manager so
     * the user can finish or cancel uploads.
     */
    private void showUploadWarning(View changePassword) {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(context)
                .setCancelable(true)
                .setTitle("提示")
                .setConfirmText("查看")
                .setMessage("当前有视频上传任务，请上传完毕或取消上传后修改密码")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent uploadIntent = new Intent(context, UploadManagerActivity.class);
                        startActivity(uploadIntent);
                    }
                });
        YSXDialogFragment dialog = builder.build();
        dialog.createDialog(context, changePassword, false).show();
    }


    /**
     * sex comes from the server on load and from onSexChosen afterwards, so the dialog always
     * opens on the current choice.
     */
    private void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new ChooseSexDialog(context, sex);
            sexDialog.setOnSexSelectedListener(this);
        }
        sexDialog.setSex(sex);
        sexDialog.show();
    }

    /*** 打开系统相册 */
    private void pickImage() {
        // Request code 1; onActivityResult passes the returned Uri to cropImage.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * iconPath is set only after a crop, so this redraws the chosen local avatar in a circle each
     * time the screen resumes, instead of the server picture.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(iconPath)) {
            Glide.with(this)
                    .load(iconPath)
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                    .into(userIcon);

        }
    }

    /**
     * Request codes: 1 gallery, 3 crop, 4 phone binding, 5 recharge or password. Cases 1 and 3 do
     * not check resultCode; a cancelled pick or crop is skipped through the null data check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap arrives in the "data" extra because cropImage asks for
                        // return-data.
                        Bitmap photo = extras.getParcelable("data");
                        // A millisecond timestamp gives each crop its own file name; the path is
                        // uploaded later by saveInfo as the new head image.
                        iconPath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png", photo);
                        Uri selectedImage = Uri.fromFile(new File(iconPath));
                        String picturePath = selectedImage.toString();
                        // Loads through a SimpleTarget and sets the drawable by hand, with the
                        // same circle transform as onResume.
                        Glide.with(this).load(iconPath).dontAnimate().transform(new BitmapTransformation[]{new GlideCircleTransform(this)}).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                                userIcon.setImageDrawable(resource);
                            }
                        });

                    }
                }
                break;
            case 4:
                if (RESULT_OK == resultCode) {
                    LogUtils.log("EditMyInfoActivity" , "onActivityResult getMyInfo");
                    // Reloads the user after binding and redraws the row the same way
                    // loadAnchorInfo does: masked phone with "更改绑定", or the nick with "绑定手机" when
                    // there is no mobile.
                    user = userManager.loadUser();
                    String mobile = user.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        switchUserText.setText("更改绑定");
                        numberText.setText("(" + FormatUtil.maskPhone(mobile) + ")");
                    } else {
                        numberText.setText("(" + user.getNick() + ")");
                        switchUserText.setText("绑定手机");
                    }
                }
                break;
            case RECHARGE_SUCCESS:
                if (RESULT_OK == resultCode) {
                    // Reached from recharge or password change; on RESULT_OK this screen closes.
                    finish();
                }
                break;
        }
    }

    /*** 裁剪图片 */
    public void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            // The decoded bitmap was needed only for its width, so it is recycled at once, and the
            // stream is closed whatever happened.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Makes the crop screen return the bitmap in extras, which case 3 of onActivityResult
        // reads; request code 3.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Only the anchor-info request is made; the screen stays empty until its callback runs.
     */
    private void loadData() {
        loadAnchorInfo();
    }

    private void loadAnchorInfo() {
        httpManager.getAnchorInitialInfo(uid, new Callback<AnchorInitialInfoResult>() {

            @Override
            public void onCallback(AnchorInitialInfoResult result) {
                // The wait dialog is hidden before the success check, so it also goes away on
                // failure.
                hideWaitDialog();
                if (result.isSuccess()) {
                    // isDestroyed exists only from API 17, so older devices skip the check and
                    // always fill the views.
                    if (Build.VERSION.SDK_INT < 17 || !isDestroyed()) {
                        AnchorInitialInfo anchor_init_info = result.getAnchorInitialInfo();
                        if (anchor_init_info != null) {
                            AnchorDefaultInfo anchort_info = anchor_init_info.getUser_info();
                            if (anchort_info != null) {
                                userName.setText(anchort_info.getNick());
                                // 0 shows the lady label and any other value the gentleman label;
                                // the same value is sent back by saveInfo.
                                sex = anchort_info.getSex();
                                if (sex == 0) {
                                    sexText.setText(R.string.lady);
                                } else {
                                    sexText.setText(R.string.gentleman);
                                }

                                // 头像
                                headImageUrl = anchort_info.getHead_image_url();
                                Glide.with(EditMyInfoAcitivity.this)
                                        .load(headImageUrl).dontAnimate()
                                        .transform(new BitmapTransformation[]{new GlideCircleTransform(EditMyInfoAcitivity.this)})
                                        .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                            @Override
                                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                                                userIcon.setImageDrawable(resource);
                                            }
                                        });

                                // Server count that picks the nickname dialog's labels and toasts.
                                nickEditCount = anchort_info.getNick_edit_count();

                                // Level text comes from the local user, not the response. Example:
                                // level 5 with 30/100 gives "5(30/100)"; temp is 8 characters, so
                                // the smaller size covers positions 1 to 9, the bracketed part
                                // only.
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                String temp = "(" + user.getExperience() + "/" + user.getMax_experience()
                                        + ")";
                                String leveTemp = user.getUser_level() + temp;
                                builder.append(leveTemp);
                                builder.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(context, 12.0f)),
                                        leveTemp.length() - temp.length(), leveTemp.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                levelText.setText(builder);

                                DanInfo danInfo = user.getDan_info();
                                // Dan level is parsed to int for title and stars; the dan value is
                                // cut to an int, for example 45.7 shows as 45 before "/max".
                                int danLevel = FormatUtil.stringToInt(danInfo.getDan_level());
                                danLevelText.setText(SdkUtil.getLevelTitle(danLevel) + " " + SdkUtil.getLevelStar(danLevel) + "("
                                        + (int)FormatUtil.toDouble(danInfo.getDan_value()) + "/" + danInfo.getDan_max_value() + ")");
                                // Balances keep only the part before the first '.', for example
                                // "123.45" shows "123"; an empty value shows "0". Score and xd
                                // below follow the same rule.
                                if(!TextUtils.isEmpty(user.getYb())){
                                    int pos = user.getYb().indexOf(".");
                                    if(pos > -1){
                                        gameCoinText.setText(user.getYb().substring(0, pos));
                                    }else{
                                        gameCoinText.setText(user.getYb());
                                    }
                                }else{
                                    gameCoinText.setText("0");
                                }

                                if(!TextUtils.isEmpty(user.getScore())){
                                    int pos = user.getScore().indexOf(".");
                                    if(pos > -1){
                                        jfText.setText(user.getScore().substring(0, pos));
                                    }else{
                                        jfText.setText(user.getScore());
                                    }
                                }else{
                                    jfText.setText("0");
                                }
                                if(!TextUtils.isEmpty(user.getXd())){
                                    int pos = user.getXd().indexOf(".");
                                    if(pos > -1){
                                        xdText.setText(user.getXd().substring(0, pos));
                                    }else{
                                        xdText.setText(user.getXd());
                                    }
                                }else{
                                    xdText.setText("0");
                                }

                                String mobile = user.getMobile();
                                if (!TextUtils.isEmpty(mobile)) {
                                    switchUserText.setText("更改绑定");
                                    numberText.setText("(" + FormatUtil.maskPhone(mobile) + ")");
                                } else {
                                    numberText.setText("(" + user.getNick() + ")");
                                    switchUserText.setText("绑定手机");
                                }

                                // Anchor id 0 means no live room: the apply row invites to go live
                                // and the profit row is hidden. Otherwise the id shown comes from
                                // the local user, not the response.
                                if (anchort_info.getAnchor_id() == 0) {
                                    natureText.setText(R.string.not_open_live);
                                    applyText.setVisibility(View.VISIBLE);
                                    applyText.setText(R.string.go_to_live);
                                    profitLayout.setVisibility(View.GONE);
                                } else {
                                    natureText.setText("" + user.getAnchor_id());
                                    profitLayout.setVisibility(View.VISIBLE);
                                    // Income gets the same cut at the first '.', with "0" when
                                    // empty.
                                    if (!TextUtils.isEmpty(anchort_info.getIncome_yb())) {
                                        int pos = anchort_info.getIncome_yb().indexOf(".");
                                        if (pos > -1) {
                                            setProfit(anchort_info.getIncome_yb().substring(0, pos));
                                        } else {
                                            setProfit(anchort_info.getIncome_yb());
                                        }
                                    } else {
                                        setProfit("0");
                                    }
                                    // Certification 1 shows a blue "已认证" and removes the row's
                                    // drawables; any other value offers certification.
                                    if (anchort_info.getCertification() == 1) {
                                        applyText.setVisibility(View.VISIBLE);
                                        applyText.setText("已认证");
                                        applyText.setTextColor(getResources().getColor(R.color.color_0099ff));
                                        applyText.setCompoundDrawables(null, null, null, null);
                                    } else {
                                        applyText.setVisibility(View.VISIBLE);
                                        applyText.setText("成为认证主播");
                                    }
                                }
                                // An empty or null signature leaves the text empty and shows the
                                // lazy-guy hint.
                                if (anchort_info.getSignature() != null && !"".equals(anchort_info.getSignature())) {
                                    signatureText.setText(anchort_info.getSignature());
                                } else {
                                    signatureText.setHint(R.string.guy_is_lazy);
                                }

                                // Runs after the nick is set so validation checks the server nick.
                                // If changeNameFlag is also set, the simulated click right after
                                // reconfigures the same dialog into its cancellable form.
                                showNicknameDialog();

                                if (changeNameFlag) {
                                    userName.performClick();
                                }

                            } else {
                                LogUtils.print("there is not user_info");
                            }
                        } else {
                            LogUtils.print("there is not AnchorDefaultInfo from the result");
                        }
                    }
                } else {
                    if (result.isNetworkErr()) {
                    }
                }
            }
        });
    }

    /**
     * Assigned in initStatusBar; hidden for non-anchors, shown when there is an anchor id.
     */
    private LinearLayout profitLayout;

    /**
     * Example: "350" becomes "350  " plus the num_profit string, with only the first three
     * characters coloured black.
     */
    private void setProfit(String value) {
        String msg = getString(R.string.num_profit);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(value).append("  ").append(msg);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, value.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        profitText.setText(builder);
    }

    /**
     * Signatures longer than 92 by FormatUtil.getDisplayLength are refused before any request. The
     * nickname is not part of this save; it goes through onRenamed.
     */
    private void saveInfo() {
        String signature = signatureText.getText().toString().trim();
        if (FormatUtil.getDisplayLength(signature) > 92) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
            return;
        }

        showLoadingDialog();
        AnchorDefaultInfo userInfo = new AnchorDefaultInfo();
        userInfo.setUid(uid);
        userInfo.setSex(sex);
        userInfo.setSignature(signature);
        userInfo.setTag_one(tagOne);
        userInfo.setTag_two(tagTwo);
        // Stays null when no new avatar was cropped, so only the text fields are sent.
        File headImg = null;
        if (!TextUtils.isEmpty(iconPath)) {
            headImg = new File(iconPath);
        }
        httpManager.saveAnchorInfo(userInfo, headImg, new Callback<IntegralResult>() {
            @Override
            public void onCallback(IntegralResult result) {
                hideWaitDialog();
                // On success the user refresh service is started, RESULT_OK is set and the screen
                // closes; on failure it stays open and shows the server message.
                if (result.isSuccess()) {
                    ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                    GameShowService.startRefreshUser(context);
                    setResult(RESULT_OK);
                    finish();                 } else {
                    LogUtils.e("save anchor default info failed and result code = " + result.getResult_code());
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(EditMyInfoAcitivity.this), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Called by RenameDialog. An unchanged name shows a toast without any request and leaves the
     * dialog open.
     */
    @Override
    public void onRenamed(String newName) {
        if (newName.equals(userName.getText().toString())) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.not_edit_again, Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialog();

        // extra is sent with the new nick, so a forced rename is reported as such.
        httpManager.editNick(uid, newName, extra, new Callback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // On success the label and the stored user are updated; the toast, picked by
                    // nickEditCount before it changes, says either plain edit or rename card used.
                    nicknameDialog.dismiss();
                    userName.setText(newName);
                    if(user != null){
                        user.setNick(newName);
                        user.save();
                    }
                    if (nickEditCount == 0) {
                        ToastUtil.showToastRes(context, R.string.edit_nick_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToastRes(context, R.string.userd_card_success, Toast.LENGTH_SHORT);
                    }
                    // After a forced rename (extra 1), extra and nickEditCount both go to 0;
                    // otherwise nickEditCount becomes 1, so the next tap shows the rename-card
                    // labels.
                    if (extra == 1) {
                        extra = 0;
                        nickEditCount = 0;
                    } else {
                        nickEditCount = 1;
                    }
                    setResult(RESULT_OK);
                } else {
                    // Code 1193 closes the dialog and offers the item mall for a rename card; 1194
                    // shows the not-again toast; any other failure shows the server message and
                    // keeps the dialog open.
                    if (result.getResult_code() == 1193) {
                        nicknameDialog.dismiss();
                        showRenameCardDialog();
                    } else if (result.getResult_code() == 1194) {
                        ToastUtil.showToastRes(context, R.string.not_edit_again, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * No anchor view is passed, unlike showUploadWarning; confirming opens the shop mall.
     */
    private void showRenameCardDialog() {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(context)
                .setCancelable(true)
                .setTitle("提示")
                .setConfirmText("去商城")
                .setMessage("您还没有改名卡，是否去道具商城购买改名卡？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopMallActivity.start(context);
                    }
                });
        YSXDialogFragment dialog = builder.build();
        dialog.createDialog(context, null, false).show();
    }

    /**
     * Only when extra is nonzero and the current nick fails Validator.isValidUsername: the
     * filtered nick is prefilled, the cancel button is hidden and outside touches cannot close it,
     * so the user has to rename.
     */
    private void showNicknameDialog() {
        if (extra != 0) {
            String nickname = userName.getText().toString();
            if (!Validator.isValidUsername(nickname)) {
                String text = FormatUtil.filterValidChars(nickname);
                if (nicknameDialog == null) {
                    nicknameDialog = new RenameDialog(context, text, this);
                }
                nicknameDialog.setInputText(text);
                nicknameDialog.setTitle(R.string.give_domineering_nickname);
                nicknameDialog.setCanceledOnTouchOutside(false);
                nicknameDialog.setCancelVisibility(View.GONE);
                nicknameDialog.show();
            }
        }
    }

    /**
     * Only the field and its label change here; the server gets the new sex only when saveInfo
     * runs.
     */
    @Override
    public void onSexChosen(int sex) {
        this.sex = sex;
        if (this.sex == 0) {
            sexText.setText(R.string.lady);
        } else {
            sexText.setText(R.string.gentleman);
        }
    }
}
