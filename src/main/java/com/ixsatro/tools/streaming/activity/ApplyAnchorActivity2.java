/*
 * Runs a two-step anchor application screen. The user first checks a mobile number with an SMS
 * code and accepts the rules, then enters real name, ID number, an optional QQ number and up to
 * three ID photos, which are sent with the user's uid. Photos are taken with the camera from
 * ApplyAnchorDialog, and onActivityResult stores each resolved file path in the slot chosen by
 * currentPhotoType. On submit, each photo whose local path differs from its stored URL is uploaded
 * in turn in front, back, hand order, with each upload callback starting the next, and the last
 * step calls submitVerification. A CountDownTimer locks the code button for 60 seconds after a
 * code is sent, and currentPhotoType and photoUri are kept across recreation through the
 * saved-state Bundle.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ErrorLogUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.streaming.widget.ApplyAnchorDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the click listener for the form controls and as ApplyAnchorDialog's camera
 * callback, so onClick and onCameraSelected receive the user's actions.
 */
public class ApplyAnchorActivity2 extends
		BaseActivity implements ApplyAnchorDialog.OnCameraSelectedListener {

	/**
	 * Request codes for startActivityForResult, compared against requestCode in onActivityResult.
	 */
	private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * Values for currentPhotoType and for uploadPhoto's type argument, naming the front, back and
     * hand image slots.
     */
    private static final int REQUEST_IMAGE_FRONT = 1;
    private static final int REQUEST_IMAGE_BACK = 2;
    private static final int REQUEST_IMAGE_HAND = 3;
    /**
     * Request code for BindPhoneNewActivity; a result other than RESULT_OK for it closes this
     * screen.
     */
    private static int REQUEST_BIND_PHONE = 101;

    private static final int COUNTDOWN_MILLIS = 60000;//倒计时总时间为60秒
    /**
     * The timer ticks once a second, so the button label counts down in whole seconds.
     */
    private static final int COUNTDOWN_INTERVAL = 1000;


    private RadioButton radioPhoneVerify;
    private ImageView alternationIcon;
    private RadioButton radioIdCardInfo;
    private LinearLayout phoneVerifyLayout;
    private EditText phoneInput;
    private Button getCodeButton;
    private EditText codeInput;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private Button nextButton;
    private ScrollView cardInfoScroll;
    private EditText realNameInput;
    private EditText idCardInput;
    private EditText qqInput;
    private ImageView idFrontImage;
    private ImageView idBackImage;
    private ImageView idHandImage;
    private Button submitButton;

    /**
     * Created in onCreate only after the views exist, because its callbacks write to
     * getCodeButton.
     */
    private SendCodeTimer countDownTimer;
    /**
     * Screen width in pixels, read once in initImageLayouts to size the three ID images.
     */
    private float screenWidth;
	private ApplyAnchorDialog dialog;
	private LinearLayout.LayoutParams frontImageParams;
    private LinearLayout.LayoutParams backImageParams;
    private RelativeLayout.LayoutParams handImageParams;

    /**
     * Set in onCameraSelected as the camera's output file and used as the fallback in
     * onActivityResult. It is saved in onSaveInstanceState so it survives if the activity is
     * recreated while the camera is open.
     */
    private Uri photoUri;// 用来保存当前图片的uri
    /**
     * Stays 0 until an image slot is tapped; the switch in onActivityResult ignores any value that
     * is not one of the three slot constants.
     */
    private int currentPhotoType = 0;// 选择的哪种证件照

    /**
     * Read from the phone field by sendSmsCode and verifyPhoneCode, then copied into the
     * CheckVerified that is submitted.
     */
    private String phone = null;
    private String verifyCode = null;
    private String realName = null;
    private String idCardNumber = null;
    private String qqNumber = null;

    /**
     * Paths of newly chosen photos. After a successful upload each one is overwritten with the
     * returned URL, so a path equal to its URL field means that slot has nothing left to upload.
     */
    private String localFrontPath = null;
    private String localBackPath = null;
    private String localHandPath = null;
    /**
     * Server URLs of the photos, taken from prefill data or from upload results; these values end
     * up in card_photo1 to card_photo3.
     */
    private String frontPhotoUrl = null;
    private String backPhotoUrl = null;
    private String handPhotoUrl = null;

    /**
     * Holds the prefill data from the Intent until submitCardInfo replaces it with a new object
     * that the upload callbacks fill in.
     */
    private CheckVerified verified;
    private UserController userManager;

    /**
     * Starts the screen for a result and passes a non-null CheckVerified under the key data, which
     * handleIntent reads back to prefill the ID step. A successful submission sets RESULT_OK
     * before finishing.
     */
    public static void launch(Activity activity, CheckVerified data, int requestCode){
        Intent intent = new Intent(activity, ApplyAnchorActivity2.class);
        if (data != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_anchor2);

        userManager = UserController.getInstance(getApplicationContext());

        initViews();
        // initViews may call finish when there is no signed-in user and returns before finding any
        // view, so binding listeners or sizing images here would touch null fields.
        if (isFinishing()) {
            return;
        }
        bindClickListeners();
        initImageLayouts();

        handleIntent(getIntent());

        countDownTimer = new SendCodeTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
        // Restores the chosen slot and the camera URI so that a camera result arriving after
        // recreation still lands in the right ImageView.
        if (savedInstanceState != null) {
            currentPhotoType = savedInstanceState.getInt("currentPhotoType", 0);
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPhotoType", currentPhotoType);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise update getCodeButton after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets the title and back button and looks up every form view. When the stored user has no
     * mobile number it also starts BindPhoneNewActivity, and onActivityResult then either fills in
     * the number or closes the screen.
     */
    private void initViews(){
        User user = userManager.loadUser();
        // The screen needs a signed-in user; without one it closes.
        if (user == null ||  user.getUid() == 0){
            finish();
            return;
        }
        setTitleText("申请认证主播");
        bindBackButton();
        String phoneNum = user.getMobile();
        radioPhoneVerify = (RadioButton) findViewById(R.id.rb_verify_phone_num);
        alternationIcon = (ImageView) findViewById(R.id.iv_alternation);
        radioIdCardInfo = (RadioButton) findViewById(R.id.rb_id_card_info);
        phoneVerifyLayout = (LinearLayout) findViewById(R.id.ll_verify_phone_num);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);

        if(!TextUtils.isEmpty(phoneNum)){
        	phoneInput.setText(phoneNum);
        }else{
        	BindPhoneNewActivity.startForResult(ApplyAnchorActivity2.this,REQUEST_BIND_PHONE);
			ToastUtil.showToast(this,"请先绑定手机号",Toast.LENGTH_SHORT);
		}
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        codeInput = (EditText) findViewById(R.id.et_input_code);
        agreementCheck = (CheckBox) findViewById(R.id.cb_agreement);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        nextButton = (Button) findViewById(R.id.btn_next);
        cardInfoScroll = (ScrollView) findViewById(R.id.sv_card_info);
        realNameInput = (EditText) findViewById(R.id.et_real_name);
        idCardInput = (EditText) findViewById(R.id.et_id_card_num);
        qqInput = (EditText) findViewById(R.id.et_connect_qq);
        idFrontImage = (ImageView) findViewById(R.id.iv_id_card_front);
        idBackImage = (ImageView) findViewById(R.id.iv_id_card_back);
        idHandImage = (ImageView) findViewById(R.id.iv_id_card_with_hand);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    private void bindClickListeners(){
        getCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        idHandImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Sizes the two card images side by side and the hand image below them from the screen width.
     * For example, if the screen is 1080 px wide and dpToPx(15) gives 45, each card image is 540 -
     * 45 = 495 px wide.
     */
    private void initImageLayouts(){
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imgWidth = (int) (screenWidth / 2 - DensityUtils.dpToPx(context, 15));
        // Front and back images keep a 9:6 width-to-height ratio, so a width of 495 px gives
        // 6*495/9 = 330 px.
        int imgHeight = 6 * imgWidth / 9;
        frontImageParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        frontImageParams.setMargins(0, 0, DensityUtils.dpToPx(context, 5), 0);
        idFrontImage.setLayoutParams(frontImageParams);

        backImageParams = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        backImageParams.setMargins(DensityUtils.dpToPx(context, 5), 0, 0, 0);
        idBackImage.setLayoutParams(backImageParams);

        int handImgWidth = (int) (screenWidth - DensityUtils.dpToPx(context, 20));
        // The hand image uses 25:13; if dpToPx(20) gives 60, the width is 1020 and the height is
        // 13*1020/25 = 530 px after integer division.
        int handImgHeight = 13 * handImgWidth / 25;
        handImageParams = new RelativeLayout.LayoutParams(handImgWidth, handImgHeight);
        handImageParams.setMargins(DensityUtils.dpToPx(context, 10), 0, DensityUtils.dpToPx(context, 10), 0);
        // New LayoutParams carry none of the rules from the layout file, so the BELOW rule is
        // added again to keep this image under ll_id_card_icon.
        handImageParams.addRule(RelativeLayout.BELOW, R.id.ll_id_card_icon);
        idHandImage.setLayoutParams(handImageParams);

    }

    /**
     * Always opens on the phone step with the ID section hidden, whether or not data was passed;
     * prefilled fields become visible only after showIdCardStep runs.
     */
    private void handleIntent(Intent intent){
        verified = (CheckVerified) intent.getSerializableExtra("data");
        radioPhoneVerify.setChecked(true);
        phoneVerifyLayout.setVisibility(View.VISIBLE);
        alternationIcon.setSelected(false);
        cardInfoScroll.setVisibility(View.GONE);
        if (verified != null) {
            fillForm(verified);
        }
    }

    /**
     * Copies the text fields and the three photo URLs. Keeping the URLs lets submitCardInfo reuse
     * them for any slot where the user chooses no new photo.
     */
    private void fillForm(CheckVerified verified){

        realNameInput.setText(verified.getFull_name());
        qqInput.setText(verified.getQQ());
        idCardInput.setText(verified.getId_card());

        frontPhotoUrl = verified.getCard_photo1();
        backPhotoUrl = verified.getCard_photo2();
        handPhotoUrl = verified.getCard_photo3();

        ImageUtils.loadImage(context, frontPhotoUrl, idFrontImage);
        ImageUtils.loadImage(context, backPhotoUrl, idBackImage);
        ImageUtils.loadImage(context, handPhotoUrl, idHandImage);
    }

    /**
     * Finds the action by comparing the clicked view with each stored control.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getCodeButton) {
            sendSmsCode();

        } else if (v == agreementText) {
            ForumActivity.startForum(context, ServerConfig.WAP_HOST + "/anchor/anchor_rule", getString(R.string.live_anchor_rule));

        } else if (v == nextButton) {
            verifyPhoneCode();

        }else if (v == idFrontImage){
            // The slot is recorded before the dialog opens so the later camera result knows which
            // image to fill.
            currentPhotoType = REQUEST_IMAGE_FRONT;
            showPhotoDialog();

        }else if(v == idBackImage){
            currentPhotoType = REQUEST_IMAGE_BACK;
            showPhotoDialog();

        }else if(v == idHandImage){
            currentPhotoType = REQUEST_IMAGE_HAND;
            showPhotoDialog();

        }else if(v == submitButton){
            submitCardInfo();
        }
    }

    /**
     * Checks that the number is non-empty and then that it is well-formed before requesting a
     * code. Only a successful request starts the countdown; a network error and a server refusal
     * each show a toast instead.
     */
    private void sendSmsCode(){
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
            return;
        }
        if (!Validator.isValidMobile(phone)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
            return;
        }

        httpManager.requestSmsCode(phone, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if(result.isSuccess()){
                    countDownTimer.start();;
                }else if(result.isNetworkErr()){
                    ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                }else{
                    LogUtils.warn("get Sms Code failed");
                    ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Inner class so it can reach getCodeButton. It is started only after a successful SMS
     * request.
     */
    private class SendCodeTimer extends CountDownTimer{

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The division truncates, so 45500 ms left shows 45.
            getCodeButton.setText("已发送(" + millisUntilFinished / 1000L + ")s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            // onFinish is also called directly from verifyPhoneCode to reset the button early, and
            // this cancel stops the countdown that is still running.
            countDownTimer.cancel();
        }
    }

    /**
     * Validates in order: phone present, phone format, code present, code length, agreement
     * checked. Only then does it call the server. The length check counts characters, so 1234
     * passes while 123 or 12345 stop here.
     */
    private void verifyPhoneCode(){
        phone = phoneInput.getText().toString();
        verifyCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
            return;
        }
        if (!Validator.isValidMobile(phone)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            return;
        }
        if (verifyCode.length() != 4) {
            ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            return;
        }
        if (!agreementCheck.isChecked()){
            ToastUtil.showToastRes(getApplicationContext(), R.string.agree_anchor_rule, Toast.LENGTH_LONG);
            return;
        }

        // The loading dialog is closed by hideWaitDialog in the callback on both success and
        // failure.
        showLoadingDialog();
        httpManager.verifySmsCode(phone, verifyCode, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if(result.isSuccess()){
                    // Resets the code button at once instead of waiting for the countdown to end.
                    countDownTimer.onFinish();
                    showIdCardStep();
                }else{
                    LogUtils.warn("get verify Code failed");
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context),Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Replaces the phone section with the ID section. Nothing in this class switches back, so the
     * phone step is done once it succeeds.
     */
    private void showIdCardStep(){
        radioIdCardInfo.setChecked(true);
        cardInfoScroll.setVisibility(View.VISIBLE);
        alternationIcon.setSelected(true);
        phoneVerifyLayout.setVisibility(View.GONE);
    }

    /**
     * Name and ID number are required. QQ is optional but must pass isValidQqNumber when it is
     * filled in.
     */
    private void submitCardInfo(){
        realName = realNameInput.getText().toString();
        idCardNumber = idCardInput.getText().toString();
        qqNumber = qqInput.getText().toString();

        if (TextUtils.isEmpty(realName)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_real_name), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(idCardNumber)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_ID_number), Toast.LENGTH_LONG);
            return;
        }

        if(!TextUtils.isEmpty(qqNumber) && !Validator.isValidQqNumber(qqNumber)){
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_right_QQ_number), Toast.LENGTH_LONG);
            return;
        }

        // The dialog stays open through all uploads; each failure branch in uploadPhoto and the
        // submitVerification callback call hideWaitDialog.
        showUploadDialog();
        // A fresh CheckVerified replaces the prefill object, so only the fields set here or in the
        // upload chain are sent.
        verified = new CheckVerified();
        verified.setFull_name(realName);
        verified.setQQ(qqNumber);
        verified.setMobile(phone);
        verified.setId_card(idCardNumber);

        // Picks the first slot, in front, back, hand order, whose local path is set and not yet
        // equal to its URL; uploadPhoto's callback then handles the remaining slots. Example: with
        // a new back photo and prefilled front and hand URLs, only the back image is uploaded, and
        // the BACK callback copies the hand and front URLs and submits.
        if (!TextUtils.isEmpty(localFrontPath) && !localFrontPath.equals(frontPhotoUrl)){
            uploadPhoto(localFrontPath, REQUEST_IMAGE_FRONT);
        }else if (!TextUtils.isEmpty(localBackPath) && !localBackPath.equals(backPhotoUrl)){
            uploadPhoto(localBackPath, REQUEST_IMAGE_BACK);
        }else if(!TextUtils.isEmpty(localHandPath) && !localHandPath.equals(handPhotoUrl)){
            uploadPhoto(localHandPath, REQUEST_IMAGE_HAND);
        }else {
            verified.setCard_photo1(frontPhotoUrl);
            verified.setCard_photo2(backPhotoUrl);
            verified.setCard_photo3(handPhotoUrl);
            submitVerification(verified);
        }

    }

    /**
     * Uploads one image and, on success, writes the returned URL to the URL field, the local path
     * field and verified, then uploads the next pending slot or submits. Front and back images go
     * through compressImage, while the hand image is sent as the original file. A failure hides
     * the dialog and ends the chain, but earlier successful uploads stay recorded, so a second
     * submit skips them.
     */
    private void uploadPhoto(String path, final int type){
        File file = null;
        if (type == REQUEST_IMAGE_FRONT){
            ToastUtil.showToastRes(getApplicationContext(), R.string.uploading_front_photo, Toast.LENGTH_SHORT);
            file = compressImage(path);
        }else if (type == REQUEST_IMAGE_BACK){
            ToastUtil.showToastRes(getApplicationContext(), R.string.uploading_con_photo, Toast.LENGTH_SHORT);
            file = compressImage(path);
        }else if(type == REQUEST_IMAGE_HAND){
            ToastUtil.showToastRes(getApplicationContext(), R.string.uploading_photo_with_hand, Toast.LENGTH_SHORT);
            file = new File(path);
        }

        httpManager.uploadImage(file, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if(result.isSuccess()){
                    switch (type){
                        case REQUEST_IMAGE_FRONT:
                            // After an upload succeeds, the local path is replaced by the returned
                            // URL. The equals checks in submitCardInfo and in this chain then treat
                            // this photo as already uploaded if the user submits again.
                            frontPhotoUrl = result.getResult_data();
                            localFrontPath = frontPhotoUrl;
                            verified.setCard_photo1(frontPhotoUrl);
                            // Back is checked before hand so uploads run one after another in slot
                            // order, each starting only when the previous one has succeeded.
                            if (!TextUtils.isEmpty(localBackPath) && !localBackPath.equals(backPhotoUrl))
                                uploadPhoto(localBackPath, REQUEST_IMAGE_BACK);
                            else {
                                if (!TextUtils.isEmpty(backPhotoUrl))
                                    verified.setCard_photo2(backPhotoUrl);
                                if (!TextUtils.isEmpty(localHandPath) && !localHandPath.equals(handPhotoUrl))
                                    uploadPhoto(localHandPath, REQUEST_IMAGE_HAND);
                                else {
                                    if (!TextUtils.isEmpty(handPhotoUrl))
                                        verified.setCard_photo3(handPhotoUrl);
                                    submitVerification(verified);
                                }
                            }
                            break;
                        case REQUEST_IMAGE_BACK:
                            backPhotoUrl = result.getResult_data();
                            localBackPath = backPhotoUrl;
                            verified.setCard_photo2(backPhotoUrl);
                            if (!TextUtils.isEmpty(localHandPath) && !localHandPath.equals(handPhotoUrl))
                                uploadPhoto(localHandPath, REQUEST_IMAGE_HAND);
                            else {
                                if (!TextUtils.isEmpty(handPhotoUrl))
                                    verified.setCard_photo3(handPhotoUrl);
                                // The chain began at back, so the front case never ran, and
                                // card_photo1 is taken from frontPhotoUrl if one exists.
                                if (TextUtils.isEmpty(verified.getCard_photo1()) && !TextUtils.isEmpty(frontPhotoUrl))
                                    verified.setCard_photo1(frontPhotoUrl);
                                submitVerification(verified);
                            }
                            break;
                        case REQUEST_IMAGE_HAND:
                            handPhotoUrl = result.getResult_data();
                            localHandPath = handPhotoUrl;
                            verified.setCard_photo3(handPhotoUrl);
                            // This case can be reached directly or after the front and back
                            // uploads, so earlier slots are filled only if the chain has not
                            // already set them.
                            if (TextUtils.isEmpty(verified.getCard_photo1()) && !TextUtils.isEmpty(frontPhotoUrl))
                                verified.setCard_photo1(frontPhotoUrl);
                            if (TextUtils.isEmpty(verified.getCard_photo2()) && !TextUtils.isEmpty(backPhotoUrl))
                                verified.setCard_photo2(backPhotoUrl);
                            submitVerification(verified);

                            break;
                    }
                } else if (result.isNetworkErr()) {
                    hideWaitDialog();
                    ToastUtil.showToastRes(getApplicationContext(),R.string.not_active_network,Toast.LENGTH_SHORT);

                } else {
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(),result.getMsg(context),Toast.LENGTH_SHORT);
                }
            }

        });
    }

    /**
     * Returns the source file unchanged when it is under 300 KB (307200 bytes). Otherwise it
     * decodes a downsampled bitmap and writes it as a JPEG at quality 50 to a new file from
     * createImageUri.
     */
    public static File compressImage(String imgPath) {
        File sourceFile, targetFile;
        sourceFile = new File(imgPath);
        long fileSize = sourceFile.length();
        int maxSizekb = 300;
        if (fileSize < 1024l * maxSizekb) {//img is already smaller than maxSize
            return sourceFile;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int oldHeight = options.outHeight;
        int oldWidth = options.outWidth;

        // Scale factor derived from how far the file exceeds the size limit
        double ratio = Math.sqrt(fileSize / (1024f * maxSizekb));
        options.outHeight = (int) (oldHeight / ratio);
        options.outWidth = (int) (oldWidth / ratio);
        // Rounds the ratio to the nearest whole number: a 1200 KB file gives ratio
        // sqrt(1228800/307200) = 2 and inSampleSize (int)(2.5) = 2, and a 900 KB file gives about
        // 1.73, which also becomes 2.
        options.inSampleSize = (int) (ratio + 0.5);
        options.inJustDecodeBounds = false;

        Bitmap sourceBitmap = BitmapFactory.decodeFile(imgPath, options);
        // The output goes to a new timestamped file, so the source image is left as it was.
        targetFile = new File(createImageUri().getPath());
        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(!sourceBitmap.isRecycled()){
            sourceBitmap.recycle();
        }else{
            //bitmap was already recycled, copy the output to a new file
            File newFile = new File(createImageUri().getPath());
            copyFile(targetFile, newFile);
            targetFile = newFile;
        }

        return targetFile;
    }

    /**
     * Creates an empty .jpg in the image folder under the default video path, named from JPEG_ and
     * a timestamp to the second. createTempFile adds its own unique part, so two calls in the same
     * second get different files.
     */
    public static Uri createImageUri() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + '_';
        String path = SdCardVideoObserver.getVideoDefaultPath() + File.separator + "image";
        // The directory is created first because createTempFile needs an existing directory.
        ErrorLogUtils.ensureDirectory(path);
        File storageDir = new File(path);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg",	storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(imageFile);
    }

    /**
     * Copies src into dst with one channel transfer covering src's full size. IOExceptions are
     * printed and not rethrown.
     */
    public static void copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inChannel.close();
                outChannel.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * Sends verified with the current user's uid. On success it shows a toast, sets RESULT_OK and
     * finishes, so the caller of launch gets the OK result. Result code 1187 gets its own fixed
     * message instead of the server text, and every failure keeps the screen open with the entered
     * data.
     */
    private void submitVerification(CheckVerified verified){
        User user = userManager.loadUser();
        httpManager.submitAnchorVerify(user.getUid(), verified, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if(result.isSuccess()){
                    ToastUtil.showToastRes(getApplicationContext(),R.string.submit_successful,Toast.LENGTH_SHORT);
                    setResult(RESULT_OK);
                    finish();
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(),R.string.not_active_network,Toast.LENGTH_SHORT);

                } else if(result.getResult_code() == 1187){
                    ToastUtil.showToast(getApplicationContext(), "已经认证", Toast.LENGTH_SHORT);

                }else {
                    ToastUtil.showToast(getApplicationContext(),result.getMsg(context),Toast.LENGTH_SHORT);
                }
            }


        });
    }

    /**
     * Builds a new dialog on each tap, with this activity as its listener, so choosing the camera
     * calls onCameraSelected.
     */
    private void showPhotoDialog(){
        dialog = new ApplyAnchorDialog(context);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Guards against a null dialog or one that has already been closed.
     */
    private void dismissDialog(){
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onCameraSelected() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        String path = SdCardVideoObserver.getVideoDefaultPath() + File.separator + "image" + File.separator + timeStamp + ".jpg";
        ErrorLogUtils.ensureDirectory(SdCardVideoObserver.getVideoDefaultPath() + File.separator + "image");
        File imgFile = new File(path);
        // Any file already at that name is removed so the camera writes into a fresh file.
        if (imgFile.exists()){
            imgFile.delete();
        }
        photoUri = Uri.fromFile(imgFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK){
        	// Cancelling the phone binding closes the screen, because sendSmsCode and
        	// verifyPhoneCode stop on an empty number; a cancelled photo request is ignored.
        	if (requestCode == REQUEST_BIND_PHONE){
               finish();
            }
        } else{
            if (requestCode == REQUEST_PICK_PHOTO || requestCode == REQUEST_TAKE_PHOTO){
                // The camera, given EXTRA_OUTPUT, may return no data Intent or one without a URI. In
                // that case the URI prepared in onCameraSelected is used.
                Uri uri = data != null && data.getData() != null ? data.getData() : photoUri;
                LogUtils.e("onActivityResult uri == "+uri);
                if (uri == null) {
                    return;
                }
                String img_path = resolvePath(uri);
                if (TextUtils.isEmpty(img_path)) {
                    LogUtils.debug("img_path is null");
                    return;
                }
                // Uri.fromFile encodes the path, and decoding turns sequences such as %20 back
                // into a space before the image is loaded.
                String imgUri = Uri.fromFile(new File(img_path)).toString();
                String decod;
                try {
                    decod = URLDecoder.decode(imgUri, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    decod = null;
                    e.printStackTrace();
                    LogUtils.warn(LogUtils.getStackTrace(e));
                }
                if (TextUtils.isEmpty(decod)) {
                    LogUtils.debug("imgUri is null");
                    return;
                }
                // The slot comes from currentPhotoType, set when its ImageView was tapped. The
                // view shows the decoded URI while the plain path is kept for upload.
                switch (currentPhotoType){
                    case REQUEST_IMAGE_FRONT:
                        ImageUtils.loadImage(context, decod, idFrontImage);
                        localFrontPath = img_path;
                        break;
                    case REQUEST_IMAGE_BACK:
                        ImageUtils.loadImage(context, decod, idBackImage);
                        localBackPath = img_path;
                        break;
                    case REQUEST_IMAGE_HAND:
                        ImageUtils.loadImage(context, decod, idHandImage);
                        localHandPath = img_path;
                        break;
                }
            }else if (REQUEST_BIND_PHONE == requestCode){
                // After binding, the number is read again from the stored user; if it is still
                // empty the field stays blank.
                User user = userManager.loadUser();

                if(user!=null && !TextUtils.isEmpty(user.getMobile())){
                	phoneInput.setText(user.getMobile());
                }
            }
        }
    }

    /**
     * Turns a URI into a file path. A URI with no scheme or with the file scheme uses its path, a
     * content URI is looked up through the DATA column of the first row, and any other scheme
     * gives null, which onActivityResult treats as no image.
     */
    private String resolvePath(Uri uri) {
        String img_path = null;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            img_path = uri.getPath();
        } else if ("file".equals(scheme)) {
            img_path = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = { MediaStore.MediaColumns.DATA };
            Cursor cursor = getContentResolver().query(uri,filePathColumn, null, null, null);
            try {
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    // On an empty cursor, getString throws, and the catch turns that into a null
                    // path.
                    cursor.moveToFirst();
                    img_path = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                LogUtils.warn(LogUtils.getStackTrace(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return img_path;
    }

}
