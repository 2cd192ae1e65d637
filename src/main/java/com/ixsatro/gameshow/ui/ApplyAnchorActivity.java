/*
 * Collects an anchor application made of real name, QQ number, phone, ID number and three ID
 * photos, optionally prefilled from an earlier CheckVerified record passed in the intent. Tapping
 * a photo slot records that slot in photoType and opens AnchorPhotoDialog. The dialog's album or
 * camera choice starts another activity, and onActivityResult turns the returned URI into a file
 * path, shows the image in that slot and stores the path. The header submit button validates the
 * form and builds a new CheckVerified. It then either uploads the first slot whose local path
 * differs from its stored URL or, when no slot needs uploading, submits the record with the three
 * URLs. photoType and the camera's imageUri are saved across recreation because the picker runs in
 * another activity.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.AnchorPhotoDialog;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请主播Activity
 */
public class ApplyAnchorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        AnchorPhotoDialog.AnchorPhotoListener {
    /**
     * Photo slot ids kept in photoType while a picker is open, so onActivityResult knows which of
     * the three views and paths to fill.
     */
    private static final int PHOTO_FRONT_REQUEST = 1;
    private static final int PHOTO_CON_REQUEST = 2;
    private static final int PHOTO_HAND_REQUEST = 3;

    /**
     * Upload types passed to uploadPhoto and on to UploadPhotoCallback; they pick the toast and
     * tell the callback which photo the upload was for.
     */
    private static final int UPLOAD_FRONT_PHOTO = 1;
    private static final int UPLOAD_CON_PHOTO = 2;
    private static final int UPLOAD_HAND_PHOTO = 3;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on these, while the slot
     * comes from photoType instead.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;

    private TextView tvApplyTips;
    private TextView tvApplyFailedReason;
    private EditText etAccountNick;
    private EditText etRealName;
    private EditText etQqNumber;
    private EditText etTelephoneNumber;
    private EditText etIdNumber;
    private RelativeLayout btnPhotoFront;
    private LinearLayout.LayoutParams frontLayoutParams;
    private RelativeLayout rlPhotoFrontView;
    private ImageView ivPhotoFront;

    private RelativeLayout btnPhotoCon;
    private LinearLayout.LayoutParams conLayoutParams;
    private RelativeLayout rlPhotoConView;
    private ImageView ivPhotoCon;

    private RelativeLayout btnPhotoWithHand;
    private LinearLayout.LayoutParams handLayoutParams;
    private RelativeLayout rlPhotoWithHandView;
    private ImageView ivPhotoWithHand;

    private CheckBox cbProtocol;
    private TextView tvAgreement;

    /**
     * Holds the record from the intent while the form is prefilled, then is replaced by a fresh
     * record built from the inputs on each submit.
     */
    CheckVerified checkVerified;

    // 用户真实姓名
    private String realName = null;
    // 用户QQ号
    private String qqNumber = null;
    // 用户联系电话
    private String mobile = null;
    // 用户身份证号码
    private String idNumber = null;
    // 身份证正面照
    String frontPhotoPath = null;
    // 身份证反面照
    String conPhotoPath = null;
    // 手持身份证照
    String handPhotoPath = null;

    /**
     * Photo URLs from a prefilled record. A slot counts as filled if it has either a local path or
     * a URL, and a local path equal to its URL is not uploaded again.
     */
    String frontPhotoUrl = null;
    String conPhotoUrl = null;
    String handPhotoUrl = null;

    private TextView tvHeaderRight;
    private AnchorPhotoDialog photoPickDialog;
    private UserController userManager;
    private Uri imageUri;
    /**
     * Slot id of the pending pick; it stays 0 until a slot is tapped, and 0 falls into the default
     * branch in onActivityResult, which fills nothing.
     */
    private int photoType = 0;

    private float screenWidth;

    /**
     * Opens the form for a result. A non-null record is put under the "data" key that
     * initFromIntent reads, and a null one opens an empty form.
     */
    public static void start(Activity context, CheckVerified checkVerified, int requestCode) {
        Intent intent = new Intent(context, ApplyAnchorActivity.class);
        if (checkVerified != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", checkVerified);
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor);
        // userManager must be set before initViews, which reads the current user from it.
        userManager = UserController.getInstance(getApplicationContext());
        initViews();
        // initFromIntent runs after initViews because fillForm writes into the views that
        // initViews looks up.
        initFromIntent(getIntent());
        // Restores the pending slot and camera URI, so a result arriving after the activity was
        // recreated still lands in the right slot.
        if (savedInstanceState != null) {
            photoType = savedInstanceState.getInt("photoType", 0);
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("photoType", photoType);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * A record present in the intent prefills every field and shows all three photo views from its
     * URLs.
     */
    private void initFromIntent(Intent intent) {
        checkVerified = (CheckVerified) intent.getSerializableExtra("data");
        if (checkVerified != null) {
            fillForm(checkVerified);
        }
    }

    private void initViews() {
        User user = userManager.getUser();
        // Views are only looked up and wired for a user with a non-zero uid; the nick and mobile
        // fields start from that user's data.
        if (user != null && user.getUid() != 0) {
            setTitleText(getString(R.string.apply_anchor));
            bindBackButton();
            tvHeaderRight = (TextView) findViewById(R.id.tv_header_right);
            tvHeaderRight.setVisibility(View.VISIBLE);
            tvHeaderRight.setText("提交");
            tvHeaderRight.setTextColor(getResources().getColor(R.color.greed_color));
            tvHeaderRight.setPadding(0, 0, AndroidUtils.dip2px(context, 15), 0);
            tvHeaderRight.setOnClickListener(this);

            tvApplyTips = (TextView) findViewById(R.id.tv_apply_tips);
            tvApplyFailedReason = (TextView) findViewById(R.id.tv_apply_failed_reason);
            tvApplyFailedReason.setVisibility(View.GONE);

            etAccountNick = (EditText) findViewById(R.id.et_account_nick);
            etRealName = (EditText) findViewById(R.id.et_real_name);
            etQqNumber = (EditText) findViewById(R.id.et_qq_number);
            etTelephoneNumber = (EditText) findViewById(R.id.et_telephone_number);
            etIdNumber = (EditText) findViewById(R.id.et_id_number);

            etAccountNick.setText(user.getNick());
            etTelephoneNumber.setText(user.getMobile());

            btnPhotoFront = (RelativeLayout) findViewById(R.id.btn_photo_front);
            btnPhotoFront.setOnClickListener(this);
            rlPhotoFrontView = (RelativeLayout) findViewById(R.id.rl_photo_front_view);
            ivPhotoFront = (ImageView) findViewById(R.id.iv_photo_front);

            btnPhotoCon = (RelativeLayout) findViewById(R.id.btn_photo_con);
            btnPhotoCon.setOnClickListener(this);
            rlPhotoConView = (RelativeLayout) findViewById(R.id.rl_photo_con_view);
            ivPhotoCon = (ImageView) findViewById(R.id.iv_photo_con);

            btnPhotoWithHand = (RelativeLayout) findViewById(R.id.btn_photo_with_hand);
            btnPhotoWithHand.setOnClickListener(this);
            rlPhotoWithHandView = (RelativeLayout) findViewById(R.id.rl_photo_with_hand_view);
            ivPhotoWithHand = (ImageView) findViewById(R.id.iv_photo_with_hand);

            // Sizes the photo buttons from the screen width with height = width * 6 / 11. Example:
            // on a 1080 px screen where dip2px(15) gives 45, the front width is 540 - 45 = 495 and
            // the height is 495 * 6 / 11 = 270.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            int frontWidth = (int) (screenWidth / 2
                    - AndroidUtils.dip2px(context, 15));
            int frontHeight = frontWidth * 6 / 11;
            frontLayoutParams = new LinearLayout.LayoutParams(frontWidth,
                    frontHeight);
            // The front and reverse buttons sit side by side at the same half width, split by 5 dp
            // of margin on their facing sides.
            frontLayoutParams.setMargins(0, 0,
                    AndroidUtils.dip2px(context, 5), 0);
            btnPhotoFront.setLayoutParams(frontLayoutParams);

            conLayoutParams = new LinearLayout.LayoutParams(frontWidth,
                    frontHeight);
            conLayoutParams.setMargins(
                    AndroidUtils.dip2px(context, 5), 0, 0, 0);
            btnPhotoCon.setLayoutParams(conLayoutParams);

            // The hand-held photo button spans the full width less 20 dp, matching its 10 dp left
            // and right margins. If dip2px(20) gives 60 on a 1080 px screen, it is 1020 wide and
            // 1020 * 6 / 11 = 556 high after integer division.
            int handWidth = (int) (screenWidth - AndroidUtils.dip2px(context, 20));
            int handHeigth = handWidth * 6 / 11;
            handLayoutParams = new LinearLayout.LayoutParams(handWidth,
                    handHeigth);
            handLayoutParams.setMargins(
                    AndroidUtils.dip2px(context, 10), 0, AndroidUtils.dip2px(context, 10), 0);
            btnPhotoWithHand.setLayoutParams(handLayoutParams);

            cbProtocol = (CheckBox) findViewById(R.id.cb_ixsatro_protocol);
            cbProtocol.setOnCheckedChangeListener(this);
            tvAgreement = (TextView) findViewById(R.id.tv_ixsatro_agreement);
            tvAgreement.setOnClickListener(this);
        }
    }

    /**
     * Shows the record's message in the failure-reason view, copies its text fields over the
     * user's defaults (mobile included), and loads the three stored photo URLs. The local paths
     * stay null, so submitting without picking new photos reuses these URLs.
     */
    private void fillForm(CheckVerified checkVerified) {
        tvApplyTips.setText(R.string.apply_anchor_notice_tips);
        tvApplyFailedReason.setText(checkVerified.getMsg());
        tvApplyFailedReason.setVisibility(View.VISIBLE);
        etRealName.setText(checkVerified.getFull_name());
        etQqNumber.setText(checkVerified.getQQ());
        etTelephoneNumber.setText(checkVerified.getMobile());
        etIdNumber.setText(checkVerified.getId_card());
        rlPhotoFrontView.setVisibility(View.VISIBLE);
        rlPhotoConView.setVisibility(View.VISIBLE);
        rlPhotoWithHandView.setVisibility(View.VISIBLE);
        frontPhotoUrl = checkVerified.getCard_photo1();
        conPhotoUrl = checkVerified.getCard_photo2();
        handPhotoUrl = checkVerified.getCard_photo3();
        ImageLoaderHelper.getInstance().displayImage(frontPhotoUrl, ivPhotoFront);
        ImageLoaderHelper.getInstance().displayImage(conPhotoUrl, ivPhotoCon);
        ImageLoaderHelper.getInstance().displayImage(handPhotoUrl, ivPhotoWithHand);
    }

    @Override
    public void onClick(View v) {
        // Submit button. Each tap starts at most one upload, chosen in front, reverse, hand order,
        // and a slot is uploaded only when its local path is non-empty and differs from its stored
        // URL. What follows an upload is left to UploadPhotoCallback, which gets the upload type.
        // When no slot needs uploading, the three URLs go straight into the record and it is
        // submitted.
        if (v == tvHeaderRight) {
            if (validateInput()) {
                showLoadingDialog();
                checkVerified = new CheckVerified();
                checkVerified.setFull_name(realName);
                checkVerified.setQQ(qqNumber);
                checkVerified.setMobile(mobile);
                checkVerified.setId_card(idNumber);
                if (!TextUtils.isEmpty(frontPhotoPath) && !frontPhotoPath.equals(frontPhotoUrl)) {
                    uploadPhoto(frontPhotoPath, UPLOAD_FRONT_PHOTO);
                } else if (!TextUtils.isEmpty(conPhotoPath) && !conPhotoPath.equals(conPhotoUrl)) {
                    uploadPhoto(conPhotoPath, UPLOAD_CON_PHOTO);
                } else if (!TextUtils.isEmpty(handPhotoPath) && !handPhotoPath.equals(handPhotoUrl)) {
                    uploadPhoto(handPhotoPath, UPLOAD_HAND_PHOTO);
                } else {
                    checkVerified.setCard_photo1(frontPhotoUrl);
                    checkVerified.setCard_photo2(conPhotoUrl);
                    checkVerified.setCard_photo3(handPhotoUrl);
                    submitVerified(checkVerified);
                }
            }
        } else if (v == btnPhotoFront) {
            photoType = PHOTO_FRONT_REQUEST;
            showPhotoDialog(true, true);
        } else if (v == btnPhotoCon) {
            photoType = PHOTO_CON_REQUEST;
            showPhotoDialog(true, true);
        } else if (v == btnPhotoWithHand) {
            photoType = PHOTO_HAND_REQUEST;
            showPhotoDialog(true, true);
        } else if (v == tvAgreement) {
            Uri uri = Uri.parse(ServerConfig.WAP_HOST + "/user/reg_agreement");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        // Every click, including the ones handled above, is also passed on to BaseActivity's
        // handler.
        super.onClick(v);
    }

    /**
     * Copies the four text fields into the fields onClick puts into the record, then checks them
     * in order and toasts only the first failure. The QQ number needs at least 5 characters, so
     * "1234" fails. The mobile is optional but must pass Validator when present, each photo slot
     * needs a local path or a URL, and the protocol box must be checked. Returns true only when
     * every check passes.
     */
    private boolean validateInput() {
        // 用户真实姓名
        realName = etRealName.getText().toString();
        // 用户QQ号
        qqNumber = etQqNumber.getText().toString();
        // 用户联系电话
        mobile = etTelephoneNumber.getText().toString();
        // 用户身份证号码
        idNumber = etIdNumber.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_input_real_name), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(qqNumber)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_input_QQ_number), Toast.LENGTH_LONG);
        } else if (qqNumber.length() < 5) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_input_right_QQ_number), Toast.LENGTH_LONG);
        } else if (!TextUtils.isEmpty(mobile) && !Validator.isValidMobile(mobile)) {
            Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_input_ID_number), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(frontPhotoPath) && TextUtils.isEmpty(frontPhotoUrl)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_add_front_photo), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(conPhotoPath) && TextUtils.isEmpty(conPhotoUrl)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_add_con_photo), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(handPhotoPath) && TextUtils.isEmpty(handPhotoUrl)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_add_photo_with_hand), Toast.LENGTH_LONG);
        } else if (!cbProtocol.isChecked()) {
            ToastUtils.show(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Empty; the protocol box's state is read directly in validateInput at submit time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Empty, as are onReport and onDeletePhoto; those dialog choices do nothing on this screen.
     */
    @Override
    public void onShare() {

    }

    @Override
    public void onReport() {

    }

    @Override
    public void onAddFromAlbum() {
        // Picks an image from external media. The slot is not passed along; onActivityResult reads
        // it from photoType.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        dismissPhotoDialog();
    }

    @Override
    public void onAddFromCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the new media entry with a timestamp in year_month_day_hour_minute_second form.
        DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();
        String image_name=dateFormat.format(date);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, image_name);
        // Inserts an empty media row first and hands its URI to the camera as the output target.
        // The URI is kept in imageUri so onActivityResult can use it when the camera returns no
        // data, or delete it when the capture is cancelled.
        imageUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        dismissPhotoDialog();
    }

    @Override
    public void onDeletePhoto() {

    }

    /**
     * Each call builds a new dialog and replaces photoPickDialog, so dismissPhotoDialog acts on
     * the most recent one. Every caller passes true for both flags.
     */
    private void showPhotoDialog(boolean showCancel, boolean showPhotoAlbum) {
        photoPickDialog = new AnchorPhotoDialog(context, showCancel);
        photoPickDialog.setListener(this);
        if (showPhotoAlbum) {
            photoPickDialog.hidePlayerControls();
        }
        photoPickDialog.show();
    }

    private void dismissPhotoDialog() {
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture would leave the empty media row inserted by
        // onAddFromCamera; deleting it and clearing imageUri removes that placeholder.
        if (resultCode != RESULT_OK && requestCode == PHOTO_REQUEST_TAKEPHOTO && imageUri != null) {
            getContentResolver().delete(imageUri, null, null);
            imageUri = null;
        }
        Uri uri = null;
        String imgPath = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Gallery picks return the image URI in the intent data. Camera captures
                    // written to EXTRA_OUTPUT may return no data, so the saved imageUri is used
                    // instead.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        uri = imageUri;
                    }
                    LogUtils.warn("onActivityResult uri == " + uri);
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        // A URI with no scheme or the file scheme already carries the path; a
                        // content URI is looked up in MediaStore for its DATA column.
                        if (TextUtils.isEmpty(scheme)) {
                            imgPath = uri.getPath();
                        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                            imgPath = uri.getPath();
                        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(uri, proj, null, null,
                                    null);
                            try {
                                if (cursor != null) {
                                    // If the cursor has no row, moveToFirst fails and getString
                                    // throws. The exception is logged and imgPath stays null, so
                                    // no slot changes.
                                    int column_index = cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    imgPath = cursor.getString(column_index);
                                }
                            } catch (Exception e) {
                                LogUtils.e(LogUtils.getStackTraceString(e));
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }

                        }
                        if (TextUtils.isEmpty(imgPath)) {
                            LogUtils.d("img_path is null");
                        } else {
                            // The local path is turned into a file URI and URL-decoded as UTF-8
                            // for the image loader, while the plain path is what gets stored and
                            // later uploaded.
                            File imgFile = new File(imgPath);
                            String fileUri = Uri.fromFile(imgFile).toString();
                            String imgUri = null;
                            try {
                                imgUri = URLDecoder.decode(fileUri, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                LogUtils.e(LogUtils.getStackTraceString(e));
                            }
                            if (TextUtils.isEmpty(imgUri)) {
                                LogUtils.d("imgUri is null");
                            } else {
                                // Fills the slot recorded in photoType. Only the front image
                                // passes an ImageLoadedListener to the loader.
                                switch (photoType) {
                                    case PHOTO_FRONT_REQUEST:
                                        rlPhotoFrontView.setVisibility(View.VISIBLE);
                                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivPhotoFront, new ImageLoadedListener(this));
                                        frontPhotoPath = imgPath;
                                        break;
                                    case PHOTO_CON_REQUEST:
                                        rlPhotoConView.setVisibility(View.VISIBLE);
                                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivPhotoCon);
                                        conPhotoPath = imgPath;
                                        break;
                                    case PHOTO_HAND_REQUEST:
                                        rlPhotoWithHandView.setVisibility(View.VISIBLE);
                                        ImageLoaderHelper.getInstance().displayImage(imgUri, ivPhotoWithHand);
                                        handPhotoPath = imgPath;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Starts the system crop activity with request code 3 and return-data set, asking for the
     * cropped bitmap in the result intent.
     */
    public void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }
        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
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
        startActivityForResult(intent, 3);
    }

    /**
     * Shows a toast naming the photo being uploaded, then uploads the file at that path. The
     * callback is built with this activity and the upload type.
     */
    void uploadPhoto(String photoPath, final int uploadType) {
        if (uploadType == UPLOAD_FRONT_PHOTO) {
            ToastUtils.show(getApplicationContext(), R.string.uploading_front_photo, Toast.LENGTH_SHORT);
        } else if (uploadType == UPLOAD_CON_PHOTO) {
            ToastUtils.show(getApplicationContext(), R.string.uploading_con_photo, Toast.LENGTH_SHORT);
        } else if (uploadType == UPLOAD_HAND_PHOTO) {
            ToastUtils.show(getApplicationContext(), R.string.uploading_photo_with_hand, Toast.LENGTH_SHORT);
        }
        httpManager.uploadImage(new File(photoPath), new UploadPhotoCallback(this, uploadType));
    }

    /**
     * Submits the record under the uid of the user that userManager holds at submit time.
     */
    void submitVerified(CheckVerified checkVerified) {
        SubmitVerifiedCallback submitVerifiedCallback = new SubmitVerifiedCallback(this);
        httpManager.submitAnchorVerify(userManager.getUser().getUid(), checkVerified, submitVerifiedCallback);
    }
}
