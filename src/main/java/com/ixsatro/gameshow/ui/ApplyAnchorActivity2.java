/*
 * Runs a two-step anchor application. First the user proves a phone number with a four-character
 * SMS code. Then the user enters a real name, an ID number, an optional QQ number and three
 * ID-card photos, which are posted with the logged-in user's uid. The phone step ends in
 * showCardInfo, which swaps the visible panel, and submitVerifiedInfo starts a chain in which
 * uploadPhoto calls itself front, back, hand before submitVerification. onActivityResult stores
 * each picked image into the slot named by currentPhotoType, which is kept with cameraUri across
 * recreation, and a successful submission returns RESULT_OK.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ByteHttpResponseHandler;
import com.ixsatro.gameshow.model.CheckVerified;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.FormValidator;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.ApplyAnchorDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the photo dialog's choices through OnApplyListener, of which onAddFromCamera is the
 * camera branch.
 */
public class ApplyAnchorActivity2 extends BaseActivity implements
        ApplyAnchorDialog.OnApplyListener {

    /**
     * Slot identifiers for the three ID-card images; onClick stores one in currentPhotoType and
     * onActivityResult switches on it.
     */
    private static final int PHOTO_TYPE_FRONT = 1;
    private static final int PHOTO_TYPE_BACK = 2;
    private static final int PHOTO_TYPE_HAND = 3;
    /**
     * Request codes matched in onActivityResult; they differ from the base class's REQUEST_LOGIN
     * of 245, so the base does not treat these results as a login.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private ImageView ivAlternation;
    private RadioButton rbVerifyPhone;
    private RadioButton rbIdCardInfo;
    private LinearLayout phoneLayout;
    private EditText etPhone;
    private Button btnGetCode;
    private EditText etCode;
    private CheckBox cbAgreement;
    private TextView tvAgreement;
    private Button btnNext;

    private ScrollView svCardInfo;
    private EditText etRealName;
    private EditText etConnectQq;
    private EditText etIdCardNum;
    private ImageView ivIdCardFront;
    private ImageView ivIdCardBack;
    private ImageView ivIdCardWithHand;
    private Button btnSubmit;

    /**
     * Sizes computed once in initLayoutParams from the screen width and applied to the three photo
     * views.
     */
    private LinearLayout.LayoutParams frontLayoutParams;
    private LinearLayout.LayoutParams backLayoutParams;
    private RelativeLayout.LayoutParams handLayoutParams;

    private UserManager userManager;

    /**
     * Holds the prefilled record from the intent at first, and is replaced in submitVerifiedInfo
     * by a fresh object that collects the values to submit.
     */
    CheckVerified verified;

    private ApplyAnchorDialog photoDialog;

    /**
     * Content URI of the MediaStore row created for a camera shot; it is the output target given
     * to the camera and the fallback image URI when the result intent carries none.
     */
    private Uri cameraUri;

    /**
     * Kept in saved state, because the camera may run while this activity is recreated.
     */
    private int currentPhotoType = 0; // 0表示没有设置值

    private String phone = null;
    private String smsCode = null;
    private String realName = null;
    private String idCardNum = null;
    private String qq = null;
    /**
     * Local file paths of newly picked photos; null until onActivityResult fills a slot, and a
     * non-empty value is what marks a photo for upload.
     */
    String frontPhotoPath = null;
    String backPhotoPath = null;
    String handPhotoPath = null;

    /**
     * Server URLs of the photos, filled from the prefilled record or by successful uploads, and
     * copied into the record at submission.
     */
    String frontPhotoUrl = null;
    String backPhotoUrl = null;
    String handPhotoUrl = null;

    /**
     * Countdown that keeps the get-code button disabled for 60 seconds after an SMS is sent.
     */
    CheckCodeTimer codeTimer;

    private static final int COUNTDOWN_MILLIS = 60000;
    private static final int TICK_MILLIS = 1000;
    
    private float screenWidth;

    /**
     * Launches for a result; a non-null record travels as the serializable extra "data", which
     * readIntentData reads back to prefill the card step.
     */
    public static void start(Activity activity, CheckVerified verified, int requestCode) {
        Intent intent = new Intent(activity, ApplyAnchorActivity2.class);
        if (verified != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", verified);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor2);

        userManager = UserManager.getInstance(getApplicationContext());

        initViews();
        // initViews finishes the activity when no user is logged in and returns before looking up
        // any view, so binding listeners now would touch null fields.
        if (isFinishing()) {
            return;
        }
        bindClickListeners();
        initLayoutParams();

        Intent intent = getIntent();
        readIntentData(intent);

        codeTimer = new CheckCodeTimer(COUNTDOWN_MILLIS, TICK_MILLIS);
        // Restore the photo slot and camera URI so that a camera result delivered after recreation
        // still lands in the right view.
        if (savedInstanceState != null) {
            currentPhotoType = savedInstanceState.getInt("currentPhotoType", 0);
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPhotoType", currentPhotoType);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks, which would otherwise keep updating the button after the activity
        // is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        User user = userManager.getUser();
        // Without a logged-in user (null or uid 0) the screen closes.
        if (user == null || user.getUid() == 0) {
            finish();
            return;
        }

        showTitle(getString(R.string.apply_anchor));
        setBackListener();

        String mobile = user.getMobile();

        rbVerifyPhone = (RadioButton) findViewById(R.id.rb_verify_phone_num);
        ivAlternation = (ImageView) findViewById(R.id.iv_alternation);
        rbIdCardInfo = (RadioButton) findViewById(R.id.rb_id_card_info);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_verify_phone_num);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        // Prefill the phone field with the account's number and place the cursor at its end.
        if (!TextUtils.isEmpty(mobile)) {
            etPhone.setText(mobile);
            etPhone.setSelection(mobile.length());
        }

        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.et_input_code);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        btnNext = (Button) findViewById(R.id.btn_next);

        svCardInfo = (ScrollView) findViewById(R.id.sv_card_info);
        etRealName = (EditText) findViewById(R.id.et_real_name);
        etIdCardNum = (EditText) findViewById(R.id.et_id_card_num);
        etConnectQq = (EditText) findViewById(R.id.et_connect_qq);
        ivIdCardFront = (ImageView) findViewById(R.id.iv_id_card_front);
        ivIdCardBack = (ImageView) findViewById(R.id.iv_id_card_back);
        ivIdCardWithHand = (ImageView) findViewById(R.id.iv_id_card_with_hand);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void bindClickListeners() {
        btnGetCode.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        ivIdCardFront.setOnClickListener(this);
        ivIdCardBack.setOnClickListener(this);
        ivIdCardWithHand.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initLayoutParams() {
        // The two card images share a row: each is half the screen less a margin, at a
        // width-to-height ratio of 9:6. The hand photo spans the width less a margin, at 25:13.
        // For a 1080 px screen where dip2px returns 45 for 15, a card is 1080/2 - 45 = 495 by
        // 495*6/9 = 330. If 20 gives 60, the hand image is 1020 by 1020*13/25 = 530.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int cardLayoutWidth = (int) (screenWidth / 2 - AndroidUtils.dip2px(context,
                15));
        int cardLayoutHeight = cardLayoutWidth * 6 / 9;
        frontLayoutParams = new LinearLayout.LayoutParams(cardLayoutWidth, cardLayoutHeight);
        frontLayoutParams
                .setMargins(0, 0, AndroidUtils.dip2px(context, 5), 0);
        ivIdCardFront.setLayoutParams(frontLayoutParams);

        backLayoutParams = new LinearLayout.LayoutParams(cardLayoutWidth, cardLayoutHeight);
        backLayoutParams
                .setMargins(AndroidUtils.dip2px(context, 5), 0, 0, 0);
        ivIdCardBack.setLayoutParams(backLayoutParams);

        int withHandLayoutWidth = (int) (screenWidth - AndroidUtils.dip2px(context, 20));
        int withHandLayoutHeight = withHandLayoutWidth * 13 / 25;
        handLayoutParams = new RelativeLayout.LayoutParams(withHandLayoutWidth,
                withHandLayoutHeight);
        handLayoutParams.setMargins(AndroidUtils.dip2px(context, 10), 0,
                AndroidUtils.dip2px(context, 10), 0);
        // The hand image is placed below the card row by a RelativeLayout rule that anchors it to
        // the row's id.
        handLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_id_card_icon);
        ivIdCardWithHand.setLayoutParams(handLayoutParams);
    }

    private void readIntentData(Intent intent) {
        verified = (CheckVerified) intent.getSerializableExtra("data");
        // 初次进入这个页面肯定是显示手机验证
        rbVerifyPhone.setChecked(true);
        phoneLayout.setVisibility(View.VISIBLE);
        // The selected state of ivAlternation marks the active step: false for the phone step
        // here, true for the card step in showCardInfo.
        ivAlternation.setSelected(false);
        svCardInfo.setVisibility(View.GONE);
        if (verified != null) {
            fillVerifiedData(verified); // 填写拿到的验证资料
        }
    }

    private void fillVerifiedData(CheckVerified verified) {
        etRealName.setText(verified.getFull_name());
        etConnectQq.setText(verified.getQQ());
        etIdCardNum.setText(verified.getId_card());
        // Keeping the server URLs lets submitVerifiedInfo send unchanged photos without uploading
        // them again.
        frontPhotoUrl = verified.getCard_photo1();
        backPhotoUrl = verified.getCard_photo2();
        handPhotoUrl = verified.getCard_photo3();
        ImageLoaderHelper.getInstance().displayImage(frontPhotoUrl, ivIdCardFront);
        ImageLoaderHelper.getInstance().displayImage(backPhotoUrl, ivIdCardBack);
        ImageLoaderHelper.getInstance().displayImage(handPhotoUrl, ivIdCardWithHand);
    }

    @Override
    public void onClick(View v) {
        // The base handler has an empty body; the view comparisons below pick the action.
        super.onClick(v);
        if (v == btnGetCode) {
            requestSmsCode();
        } else if (v == tvAgreement) {
            Intent intent = new Intent(context, ForumActivity.class);
            intent.putExtra("url", Constants.WAP_HOST + "/anchor/anchor_rule");
            intent.putExtra("title", getString(R.string.live_anchor_rule));
            context.startActivity(intent);
        } else if (v == btnNext) {
            submitPhoneAndCode();
        } else if (v == ivIdCardFront) {
            // Record which slot the picked image belongs to before opening the dialog, because the
            // image comes back later through onActivityResult.
            currentPhotoType = PHOTO_TYPE_FRONT;
            showPhotoDialog();
        } else if (v == ivIdCardBack) {
            currentPhotoType = PHOTO_TYPE_BACK;
            showPhotoDialog();
        } else if (v == ivIdCardWithHand) {
            currentPhotoType = PHOTO_TYPE_HAND;
            showPhotoDialog();
        } else if (v == btnSubmit) {
            submitVerifiedInfo();
        }
    }

    private void requestSmsCode() {
        // The number is checked for emptiness first, then against FormValidator's phone format,
        // and only then sent. It is also kept in phone, which the final record uses as its mobile.
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_empty,
                    Toast.LENGTH_LONG).show();
        } else if (!FormValidator.isValidPhone(phone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_error,
                    Toast.LENGTH_LONG).show();
        } else {
            apiClient.sendSmsCode(phone, new ByteHttpResponseHandler() {
                @Override
                protected void onSuccess(String content) {
                    Toast.makeText(getApplicationContext(), "短信已发送，请注意查收!",
                            Toast.LENGTH_LONG).show();
                    // The countdown starts only on success, so the user can retry at once after a
                    // failure.
                    codeTimer.start();
                }

                @Override
                protected void onFailure(int statusCode, String error) {
                    codeTimer.cancel();
                    btnGetCode.setText("获取验证码");
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    class CheckCodeTimer extends CountDownTimer {

        public CheckCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left: for example, 42500 ms remaining displays 42. The button
            // stays disabled while counting.
            btnGetCode.setText("已发送(" + (millisUntilFinished / 1000) + ")s");
            btnGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("获取验证码");
            btnGetCode.setEnabled(true);
            codeTimer.cancel();
        }

    }

    /**
     * The checks run in this order: phone empty, phone format, code empty, code length of exactly
     * 4 characters, then the agreement checkbox. The first that fails shows its toast and nothing
     * is sent. Only a successful server check of the code moves the user on to the card step.
     */
    private void submitPhoneAndCode() {
        phone = etPhone.getText().toString();
        smsCode = etCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_empty,
                    Toast.LENGTH_LONG).show();
        } else if (!FormValidator.isValidPhone(phone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_error,
                    Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
        } else if (smsCode.length() != 4) {
            ToastUtils.show(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
        } else if (!cbAgreement.isChecked()) {
            ToastUtils.show(getApplicationContext(), R.string.agree_anchor_rule, Toast.LENGTH_LONG);
        } else {
            // The wait dialog blocks repeat taps until the server answers, and both callbacks hide
            // it.
            showWaitDialog();
            apiClient.verifySmsCode(phone, smsCode, new ByteHttpResponseHandler() {
                @Override
                protected void onSuccess(String content) {
                    hideWaitDialog();
                    // 跳到下一步
                    showCardInfo();
                }

                @Override
                protected void onFailure(int statusCode, String error) {
                    hideWaitDialog();
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Switches the visible panel from phone verification to the card form and checks the second
     * step's radio button.
     */
    final void showCardInfo() {
        rbIdCardInfo.setChecked(true);
        svCardInfo.setVisibility(View.VISIBLE);
        ivAlternation.setSelected(true);
        phoneLayout.setVisibility(View.GONE);
    }

    private void submitVerifiedInfo() {
        // Real name and ID number are required. QQ is optional but must pass FormValidator when
        // given. The record is rebuilt from the form on each submit.
        realName = etRealName.getText().toString();
        idCardNum = etIdCardNum.getText().toString();
        qq = etConnectQq.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.please_input_real_name), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(idCardNum)) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.please_input_ID_number), Toast.LENGTH_LONG);
        } else if (!TextUtils.isEmpty(qq) && !FormValidator.isValidQq(qq)) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.please_input_right_QQ_number), Toast.LENGTH_LONG);
        } else {
            showWaitDialog();

            verified = new CheckVerified();

            verified.setFull_name(realName);
            verified.setQQ(qq);
            verified.setMobile(phone);
            verified.setId_card(idCardNum);

            // Starts the upload chain at the first slot with a newly picked local file, and a path
            // equal to the stored URL counts as unchanged. When no slot has a new file, the known
            // URLs are submitted directly.
            if (!TextUtils.isEmpty(frontPhotoPath) && !frontPhotoPath.equals(frontPhotoUrl)) {
                uploadPhoto(frontPhotoPath, PHOTO_TYPE_FRONT);
            } else if (!TextUtils.isEmpty(backPhotoPath) && !backPhotoPath.equals(backPhotoUrl)) {
                uploadPhoto(backPhotoPath, PHOTO_TYPE_BACK);
            } else if (!TextUtils.isEmpty(handPhotoPath) && !handPhotoPath.equals(handPhotoUrl)) {
                uploadPhoto(handPhotoPath, PHOTO_TYPE_HAND);
            } else {
                verified.setCard_photo1(frontPhotoUrl);
                verified.setCard_photo2(backPhotoUrl);
                verified.setCard_photo3(handPhotoUrl);
                submitVerification(verified);
            }
        }
    }

    /**
     * Uploads one file and on success stores the returned image_url in that slot's URL field. It
     * then uploads the next later slot that has a local path, or submits the record when none
     * remains. For example, with new front and hand photos only, the order is front upload, hand
     * upload, submitVerification. The wait dialog stays up across the chain and is hidden on any
     * failure.
     */
    private void uploadPhoto(String photoPath, final int photoType) {
        if (photoType == PHOTO_TYPE_FRONT) {
            ToastUtils.show(getApplicationContext(),
                    R.string.uploading_front_photo, Toast.LENGTH_SHORT);
        } else if (photoType == PHOTO_TYPE_BACK) {
            ToastUtils.show(getApplicationContext(),
                    R.string.uploading_con_photo, Toast.LENGTH_SHORT);
        } else if (photoType == PHOTO_TYPE_HAND) {
            ToastUtils.show(getApplicationContext(),
                    R.string.uploading_photo_with_hand, Toast.LENGTH_SHORT);
        }
        apiClient.uploadImage(new File(photoPath), new ByteHttpResponseHandler() {

            @Override
            protected void onSuccess(String content) {
                JSONObject obj;
                try {
                    obj = new JSONObject(content);
                    String url = obj.getString("image_url");
                    // Photos are uploaded in order front, back, hand; after the last one the data is submitted
                    if (photoType == PHOTO_TYPE_FRONT) {
                        frontPhotoUrl = url;
                        if (!TextUtils.isEmpty(backPhotoPath)) {
                            uploadPhoto(backPhotoPath, PHOTO_TYPE_BACK);
                            return;
                        } else if (!TextUtils.isEmpty(handPhotoPath)) {
                            uploadPhoto(handPhotoPath, PHOTO_TYPE_HAND);
                            return;
                        }
                    } else if (photoType == PHOTO_TYPE_BACK) {
                        backPhotoUrl = url;
                        if (!TextUtils.isEmpty(handPhotoPath)) {
                            uploadPhoto(handPhotoPath, PHOTO_TYPE_HAND);
                            return;
                        }
                    } else if (photoType == PHOTO_TYPE_HAND) {
                        handPhotoUrl = url;
                    }
                    verified.setCard_photo1(frontPhotoUrl);
                    verified.setCard_photo2(backPhotoUrl);
                    verified.setCard_photo3(handPhotoUrl);
                    submitVerification(verified);
                } catch (JSONException e) {
                    hideWaitDialog();
                    Toast.makeText(getApplicationContext(), "上传图片到服务器失败!",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected void onFailure(int statusCode, String error) {
                ToastUtils.show(getApplicationContext(), error, Toast.LENGTH_LONG);
                hideWaitDialog();
            }
        });
    }

    /**
     * Posts the assembled record for the current user's uid. A success response may carry a
     * non-empty msg, which is shown before the activity returns RESULT_OK and closes. If the body
     * is not JSON, only a toast is shown and the screen stays open.
     */
    private void submitVerification(CheckVerified verified) {
        apiClient.submitVerification(userManager.getUser().getUid(), verified,
                new ByteHttpResponseHandler() {

                    @Override
                    protected void onSuccess(String content) {
                        hideWaitDialog();
                        try {
                            JSONObject obj = new JSONObject(content);
                            if (obj.has("msg")) {
                                String msg = obj.getString("msg");
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtils.show(getApplicationContext(), msg, Toast.LENGTH_LONG);
                                }
                            }
                            setResult(Activity.RESULT_OK);
                            finish();
                        } catch (JSONException e) {
                            ToastUtils.show(getApplicationContext(), "解析服务器返回数据失败", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, String error) {
                        ToastUtils.show(getApplicationContext(), "上传信息到服务器失败,请检查网络!",
                                Toast.LENGTH_LONG);
                        hideWaitDialog();
                    }
                });
    }

    private void showPhotoDialog() {
        // A new dialog is built on each tap, with this activity registered as its listener.
        photoDialog = new ApplyAnchorDialog(context);
        photoDialog.setOnApplyListener(this);
        photoDialog.show();
    }

    private void dismissPhotoDialog() {
        if (photoDialog != null && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
    }

    @Override
    public void onAddFromCamera() {
        // Creates an empty MediaStore image row titled with the current time as
        // yyyy_MM_dd_HH_mm_ss. Its URI goes to the camera as EXTRA_OUTPUT, so the shot is written
        // there, and is kept in cameraUri for the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(date);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
        dismissPhotoDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera run that did not return RESULT_OK leaves the inserted row without an image, so
        // the row is deleted and the URI cleared.
        if (resultCode != RESULT_OK && requestCode == REQUEST_CAMERA && cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
        // Other cancelled results and other request codes are ignored here.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_GALLERY || requestCode == REQUEST_CAMERA)) {
            Uri uri = null;
            if (data != null) { // onActivityResult回调中的intent为空，这里对data判空
                uri = data.getData();
            }
            // For a camera result without a data URI, or when no intent came back at all, the
            // image is the one written to cameraUri.
            if (uri == null && (data == null || requestCode == REQUEST_CAMERA)) {
                uri = cameraUri;
            }
            LogUtils.w("onActivityResult uri == " + uri);
            if (uri != null) {

                // The local file path is what gets uploaded later; a URI that cannot be resolved
                // to a path stops here and nothing is stored.
                String img_path = getImagePath(uri);
                if (TextUtils.isEmpty(img_path)) {
                    LogUtils.d("img_path is null");
                    return;
                }
                // The display URI is built from the path as a file URI and then URL-decoded,
                // turning any percent-escapes back into raw characters for the image loader.
                String imgUri = Uri.fromFile(new File(img_path)).toString();
                try {
                    imgUri = URLDecoder.decode(imgUri, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    imgUri = null;
                    LogUtils.e(LogUtils.getStackTraceString(e));
                }
                if (TextUtils.isEmpty(imgUri)) {
                    LogUtils.d("imgUri is null");
                    return;
                }

                // When currentPhotoType is still 0, no case matches and the picked image is
                // dropped.
                switch (currentPhotoType) {
                    case PHOTO_TYPE_FRONT:
                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivIdCardFront);
                        frontPhotoPath = img_path;
                        break;

                    case PHOTO_TYPE_BACK:
                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivIdCardBack);
                        backPhotoPath = img_path;
                        break;

                    case PHOTO_TYPE_HAND:
                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivIdCardWithHand);
                        handPhotoPath = img_path;
                        break;
                }
            }
        }
    }

    /**
     * Resolves a URI to a filesystem path. A URI with no scheme or the file scheme gives its path
     * directly, and a content URI is looked up through the MediaStore DATA column. Any other
     * scheme yields null.
     */
    private String getImagePath(Uri uri) {
        String img_path = null;
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            img_path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            img_path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            try {
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    img_path = cursor.getString(column_index);
                }
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return img_path;
    }

}
