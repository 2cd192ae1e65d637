/*
 * Lets a user apply for a companion-play qualification for one game: it loads the game's form
 * settings and any earlier submission, collects a level from a wheel popup, a description, a
 * qualification picture and a head picture, then uploads new pictures to OSS and posts the form.
 * Submission is a chain driven by initStatusBar: each pending local picture is uploaded in turn,
 * its success callback clears the pending item and calls initStatusBar again, and once nothing is
 * pending the form is saved. The pending ImageItem fields, the matching URL fields and the level
 * tag on levelInfoView are the state shared between the click handlers, the picker result and the
 * upload callbacks.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.WheelTextAdapter;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUploadSignResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.model.GetUplodSign;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FileHashUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.wheel.WheelView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.activity.ShowBigImageAcitivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.http.rs.ApplyAptitudeResult;
import com.ixsatro.playtogether.model.ApplyAptitudeBaseInfo;
import com.ixsatro.playtogether.model.Certification;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 陪玩申请
 */

public class AptitudeApplyActivity extends BaseActivity {

    /**
     * Request code for picking the qualification picture; onActivityResult uses it to route the
     * picker result.
     */
    private static final int REQUEST_CERTIFICATION_PIC = 1;

    /**
     * Request code for picking the head picture, routed the same way.
     */
    private static final int REQUEST_HEAD_PIC = 2;

    /**
     * Game the application is for, read from the intent extra set by start and passed to both the
     * info load and the save request.
     */
    private String gameId;

    private ImageView aptitudePicView;

    private ImageView headImgView;

    private TextView pictureTipView;

    /**
     * Its tag holds the example picture URL from the server, read back when the button is clicked.
     */
    private Button exampleButton;

    /**
     * Remote qualification picture: either loaded from an earlier submission or, after an upload,
     * the object key built by buildObjectKey; initStatusBar refuses to save while it is null.
     */
    private String certificationPicUrl;

    /**
     * Qualification picture picked locally and not yet uploaded; non-null means initStatusBar
     * still has an upload to run, and the upload success callback sets it back to null.
     */
    private ImageItem certificationPicItem;

    /**
     * Same role as certificationPicUrl for the head picture, but it may stay null and is passed as
     * is to the save request.
     */
    private String headPicUrl;

    /**
     * Head picture picked locally and awaiting upload, cleared on upload success.
     */
    private ImageItem headPicItem;

    private TextView levelNameView;

    private TextView levelInfoView;

    private View levelLayout;

    private EditText descEdit;

    /**
     * Must be checked before onClick lets a submission through.
     */
    private CheckBox agreementCheckBox;

    private TextView agreementView;

    /**
     * Bottom popup with a wheel for choosing the game level, built once in initLevelPopup.
     */
    private PopupWindow levelPopup;

    private WheelView levelWheelView;

    private Button levelConfirmButton;

    private Button levelCancelButton;

    private TextView levelDialogTitleView;

    /**
     * Holds the levels as AnchorTag items; it is created in initLevelPopup, so the info callback
     * in loadApplyInfo depends on that having run.
     */
    private WheelTextAdapter levelAdapter;

    /**
     * Label of the level field from the server; when empty the level row is hidden and onClick
     * does not require a level.
     */
    private String levelName;

    /**
     * Uid of the logged-in user, or 0 with no user; mixed into upload object keys and used to
     * create the OSS client.
     */
    private int userId;

    /**
     * Created lazily on the first upload and reused afterwards, so the endpoint from the first
     * upload sign is the one kept.
     */
    private OSS ossClient;


    /**
     * Opens the form for one game; the id travels under the extra key that onCreate reads.
     */
    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context, AptitudeApplyActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_aptitude);

        Intent intent = getIntent();
        gameId = intent.getStringExtra("gameId");

        // initViews runs first so the views exist before the info load and the popup setup use
        // them.
        initViews();
        loadApplyInfo(gameId);
        initLevelPopup();

        //设置图片选择参数
        ImagePicker imagePicker = ImagePicker.getInstance();
        // The picker is a shared singleton, so these settings apply to every pick here: one image,
        // rectangular crop with an 800 by 800 focus box and 1000 by 1000 output; onClick switches
        // crop on or off per picture before each launch.
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);

    }

    /**
     * Finds the form views and routes their clicks to this activity's onClick.
     */
    private void initViews() {
        setTitleText("资质申请");
        bindBackButton();
        levelNameView = (TextView) findViewById(R.id.tv_level_name);
        levelLayout = findViewById(R.id.ll_level);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        agreementView.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        descEdit = (EditText) findViewById(R.id.edt_desc);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        aptitudePicView = (ImageView) findViewById(R.id.iv_aptitude_pic);
        aptitudePicView.setOnClickListener(this);
        headImgView = (ImageView) findViewById(R.id.btn_head_img);
        headImgView.setOnClickListener(this);
        levelInfoView = (TextView) findViewById(R.id.tv_level_info);
        levelInfoView.setOnClickListener(this);
        pictureTipView = (TextView) findViewById(R.id.tv_play_aptitude_tip);
        exampleButton = (Button) findViewById(R.id.btn_play_aptitude_tip);
        exampleButton.setOnClickListener(this);
    }

    /**
     * Records the user id, then fetches the game's application info and fills the form from it; an
     * unsuccessful result is ignored and leaves the form as laid out.
     */
    private void loadApplyInfo(String gameId) {
        User user = UserController.getInstance(this).loadUser();
        userId = user == null ? 0 : user.getUid();
        httpManager.getApplyAptitudeInfo(gameId, new Callback<ApplyAptitudeResult>() {

            @Override
            public void onCallback(ApplyAptitudeResult result) {
                if (result.isSuccess()) {
                    ApplyAptitudeBaseInfo result_data = result.getResult_data();

                    setTitleText(result_data.getName());

                    levelName = result_data.getLevel_name();

                    List<SimpleModel> levels = result_data.getLevels();
                    // No level label means this game has no level to choose, so the row is hidden
                    // and the adapter stays empty.
                    if (TextUtils.isEmpty(levelName)) {
                        levelLayout.setVisibility(View.GONE);
                    } else {
                        levelLayout.setVisibility(View.VISIBLE);
                        levelNameView.setText(levelName);
                        levelNameView.append(":");
                        if (levels != null) {
                            List<AnchorTag> list = new ArrayList<AnchorTag>();
                            // Server level ids are strings but AnchorTag stores ints, so "12"
                            // becomes 12 here and the confirm button turns it back into the string
                            // "12" for the tag.
                            for (SimpleModel level : levels) {
                                AnchorTag tag = new AnchorTag();
                                tag.setId(FormatUtil.stringToInt(level.getId()));
                                tag.setName(level.getName());
                                list.add(tag);
                            }
                            levelAdapter.setItems(list);
                        }
                    }

                    pictureTipView.setText(result_data.getPicture_info());
                    descEdit.setHint(result_data.getDescription_info());
                    // Stores the example picture URL on the button; a null URL leads to the
                    // not-found toast in onClick.
                    exampleButton.setTag(result_data.getExample_picture());


                    // An earlier submission pre-fills the form, and its picture URLs are kept so a
                    // resubmit without new picks reuses them.
                    Certification certification = result_data.getCertification();
                    if (certification != null) {
                        certificationPicUrl = certification.getCertification_picture();
                        ImageUtils.loadImage(context, certificationPicUrl, aptitudePicView);

                        descEdit.setText(certification.getDescription());
                        headPicUrl = certification.getHead_picture();
                        ImageUtils.loadRoundImageCentered(context, headPicUrl, headImgView, 5);

                        // Shows the name of the saved level and keeps its id as the tag that
                        // onClick and saveAptitude read.
                        levelInfoView.setText(findLevelName(levels, certification.getGame_level_id()));
                        levelInfoView.setTag(certification.getGame_level_id());
                    }else{

                        // With no earlier submission the user's profile image is only displayed as
                        // the head picture; headPicUrl stays null unless a new head picture is
                        // uploaded.
                        User user = UserController.getInstance(context).loadUser();
                        if (user != null) {
                            String image_user_header = user.getHead_image_url();

                            ImageUtils.loadRoundImageCentered(context, image_user_header, headImgView, 5);
                        }
                    }


                }
            }
        });
    }

    /**
     * Linear search for the level whose string id equals levelid; returns an empty string when
     * levels is null or nothing matches.
     */
    private String findLevelName(List<SimpleModel> levels, String levelid) {
        String levelName = "";
        if (levels != null) {
            for (SimpleModel level : levels) {
                if (level.getId().equals(levelid)) {
                    return level.getName();
                }
            }
        }
        return levelName;
    }

    /**
     * Validates in a fixed order and shows only the first failing message: level, agreement box,
     * empty description, then a description over 140 characters after trimming; only a form
     * passing every check reaches initStatusBar.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_commit) {
            // The tag is Object-typed, so it is read back with String.valueOf; an empty id or "0"
            // counts as no level chosen.
            String gameLevelId = levelInfoView.getTag() == null ? null : String.valueOf(levelInfoView.getTag());
            if (!FormatUtil.isEmpty(levelName) && (FormatUtil.isEmpty(gameLevelId) || "0".equals(gameLevelId))) {
                ToastUtil.showShortToast(context, "请选择" + levelName);
            } else if(agreementCheckBox.isChecked() != true){
                ToastUtil.showShortToast(context, "请勾选大神互动陪玩协议");
            } else if (FormatUtil.isEmpty(descEdit.getText().toString())) {
                ToastUtil.showShortToast(context, "请填写优势说明");
            } else if (descEdit.getText().toString().trim().length() > 140) {
                ToastUtil.showShortToast(context, "优势说明不得超过140字");
            } else {
                initStatusBar();
            }
        }else if(id == R.id.iv_aptitude_pic){
            // Crop is off for the qualification picture and on for the head picture; the singleton
            // keeps the last setting, so it is set before every launch.
            ImagePicker.getInstance().setCrop(false);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CERTIFICATION_PIC);
        }else if(id == R.id.btn_head_img){
            ImagePicker.getInstance().setCrop(true);
            startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_HEAD_PIC);
        } else if (id == R.id.tv_agreement) {
            ForumActivity.startForum(context, AppConfig.wapHost + "/peiwan/rules", "大神互动陪玩协议");
        } else if (id == R.id.tv_level_info) {
            // The popup opens only once levels have been loaded into the adapter.
            if (levelAdapter.getTagCount() != 0) {
                showLevelPopup();
            }
        } else if (id == R.id.btn_play_aptitude_tip) {
            ArrayList<String> list = new ArrayList<String>();
            Object object = exampleButton.getTag();
            if (object == null) {
                Toast.makeText(this, "示例图片不存在", Toast.LENGTH_SHORT).show();
            } else {
                list.add((String) object);
                ShowBigImageAcitivity.start(context, list, 0);
            }
        }
    }

    /**
     * Builds the level popup once; the null check makes repeat calls do nothing.
     */
    private void initLevelPopup() {
        if (levelPopup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_game_level, null);

            view.setMinimumHeight(DensityUtils.dip2px(context, 200));

            levelPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            levelPopup.setOutsideTouchable(true);
            levelPopup.setFocusable(true);
            // Every way of closing the popup, including touches outside it, goes through this
            // listener, which undoes the window dimming set in showLevelPopup.
            levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            levelPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

            levelWheelView = (WheelView) view.findViewById(R.id.wv_dialog_list);
            levelCancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
            levelConfirmButton = (Button) view.findViewById(R.id.btn_dialog_confirm);
            levelDialogTitleView = (TextView) view.findViewById(R.id.tv_dialog_title);


            levelAdapter = new WheelTextAdapter(context);

            levelWheelView.setViewAdapter(levelAdapter);

            levelCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLevelPopup();
                }
            });

            levelConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Takes the wheel's current row; a null item leaves the previous choice
                    // untouched but still closes the popup.
                    AnchorTag tag = levelAdapter.getItem(levelWheelView.getCurrentItem());
                    if (tag != null) {
                        levelInfoView.setText(tag.getName());
                        levelInfoView.setTag(String.valueOf(tag.getId()));
                    }
                    hideLevelPopup();
                }
            });
        }
    }

    /**
     * Dims the window to 40 percent and anchors the popup at the bottom; the isShowing check
     * avoids showing or dimming twice.
     */
    private void showLevelPopup() {
        if (!levelPopup.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            levelPopup.showAtLocation(aptitudePicView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideLevelPopup() {
        if (levelPopup.isShowing()) {
            levelPopup.dismiss();
        }
    }

    /**
     * Only result code 1004 is handled; the request code decides which picture the first selected
     * item replaces, and that item becomes the pending upload without touching its URL field yet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片选择结果会回调到这里
        if (resultCode == 1004) {
            if(data != null && requestCode == REQUEST_CERTIFICATION_PIC){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {// 获取到选择的图片
                    certificationPicItem = images.get(0);
                    ImageUtils.loadImage(context, certificationPicItem.path, aptitudePicView);
                }
            } else if(data != null && requestCode == REQUEST_HEAD_PIC){
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {// 获取到选择的图片
                    headPicItem = images.get(0);
                    ImageUtils.loadImage(context, headPicItem.path, headImgView);
                }
            }else{
                // Reached when data is null or the request code matches neither picture request.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Runs one step of submission per call, choosing by state: upload the qualification picture if
     * one is pending, otherwise the head picture, otherwise save. Each upload success clears its
     * pending item and calls this again on the UI thread, so with both pictures new the order is
     * qualification upload, head upload, save. With no pending or saved qualification picture it
     * only shows a toast and stops.
     */
    public void initStatusBar() {
        if (certificationPicItem != null) {
            LogUtils.debug(" upload certification_picture ");

            showUploadDialog();
            uploadCertificationPic();
        } else if (headPicItem != null) {
            LogUtils.debug(" upload user_header ");

            showUploadDialog();
            uploadHeadPic();
        }else if(certificationPicUrl == null){
            ToastUtil.showShortToast(context, "请选择封面图片");
        } else {
            showUploadDialog();

            LogUtils.debug(" save ");
            saveAptitude();
        }
    }

    /**
     * Posts the form with the current picture URLs and level tag; the wait dialog opened in
     * initStatusBar is closed here, and success closes the activity.
     */
    private void saveAptitude() {
        String gameLevelId = levelInfoView.getTag() == null ? null : String.valueOf(levelInfoView.getTag());
        String description = descEdit.getText().toString();
        httpManager.applyAptitude(gameId, certificationPicUrl, gameLevelId, description, headPicUrl, null, new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, "申请已提交成功，请关注审核结果。", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    // Shows the server message, falling back to the default text.
                    ToastUtil.showShortToast(context, result.getMsg(context, "保存资质失败。"));
                }
            }
        });
    }


    /**
     * Fetches an upload sign, stores the object key as certificationPicUrl before the upload
     * starts, then uploads the local file with certificationUploadCallback; a failed sign request
     * closes the wait dialog and keeps the pending item for the next try.
     */
    private void uploadCertificationPic() {
        if (certificationPicItem != null || certificationPicItem.path == null) {
            httpManager.getUploadSign("peiwan", new Callback<GetUploadSignResult>() {
                @Override
                public void onCallback(GetUploadSignResult result) {
                    if (result.isSuccess()) {
                        GetUplodSign result_data = result.getResult_data();
                        certificationPicUrl = buildObjectKey(result_data, certificationPicItem);
                        uploadFile(result_data, certificationPicItem.path, certificationPicUrl, certificationUploadCallback);
                    } else {
                        hideWaitDialog();
                        ToastUtil.showToast(context, "图片上传失败，请重新上传", Toast.LENGTH_LONG);
                    }
                }
            }, false);
        }
    }

    /**
     * Same steps as uploadCertificationPic for the head picture, writing headPicUrl and reporting
     * to headUploadCallback.
     */
    private void uploadHeadPic() {
        if (headPicItem != null || headPicItem.path == null) {
            httpManager.getUploadSign("peiwan", new Callback<GetUploadSignResult>() {
                @Override
                public void onCallback(GetUploadSignResult result) {
                    if (result.isSuccess()) {
                        GetUplodSign result_data = result.getResult_data();
                        headPicUrl = buildObjectKey(result_data, headPicItem);
                        uploadFile(result_data, headPicItem.path, headPicUrl, headUploadCallback);
                    } else {
                        hideWaitDialog();
                        ToastUtil.showToast(context, "图片上传失败，请重新上传", Toast.LENGTH_LONG);
                    }
                }
            }, false);
        }
    }

    /**
     * Builds the object key as the sign's directory plus a hash of the user id joined with the
     * local path, so the same user and file always give the same key; for user 7 and path
     * /sdcard/a.jpg the hash input is "7/sdcard/a.jpg". A tail of the path is appended only when
     * its last dot lies past index 1.
     */
    private String buildObjectKey(GetUplodSign getUplodSign, ImageItem image_item) {
        String uploadFileName = FileHashUtils.getHash(userId + image_item.path);
        int index = image_item.path.lastIndexOf(".");
        if (index > 1) {
            uploadFileName += image_item.path.substring(index - 1);
        }

        return getUplodSign.getDir() + uploadFileName;
    }

    /**
     * Starts an asynchronous OSS put of the file under the given key in the sign's bucket; the
     * outcome arrives only through uploadCallback.
     */
    private void uploadFile(GetUplodSign getUplodSign, String filePath, String uploadFileName, OSSCompletedCallback<PutObjectRequest, PutObjectResult> uploadCallback) {
        File file = new File(filePath);
        // A missing file is reported to the callback as a failure without starting an upload.
        if (!file.exists()) {
            uploadCallback.onFailure(null, new ClientException("file not found: " + filePath), null);
            return;
        }

        if (ossClient == null) {
            ossClient = AliOssUploadService.createOssClient(context, getUplodSign.getEndpoint(), userId);
        }

        ObjectMetadata metadata = new ObjectMetadata();
        // Every picture is sent with the wildcard image content type.
        metadata.setContentType("image/*");
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getUplodSign.getBucket(), uploadFileName, filePath);
        put.setMetadata(metadata);
        // Upload progress is ignored.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        ossClient.asyncPutObject(put, uploadCallback);
    }


    /**
     * Upload result for the qualification picture; both handlers post their UI work through
     * runOnUiThread because they touch views and dialogs.
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> certificationUploadCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            handleSuccess(request, result);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            handleFailure(request, clientException, serviceException);

        }

        public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
            LogUtils.debug("UploadSuccess");
            // Clearing the pending item is what moves the next initStatusBar call on to the head
            // picture or the save.
            certificationPicItem = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initStatusBar();
                }
            });

        }

        public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            if (clientException != null) {
                LogUtils.error(clientException.toString());
            }
            if (serviceException != null) {
                LogUtils.error(serviceException.toString());
            }
            // The key was set before the upload, so it is cleared on failure; the pending item
            // stays, and the next submit uploads it again.
            certificationPicUrl = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWaitDialog();
                    ToastUtil.showToast(context, "资质图片上传失败，请重新上传", Toast.LENGTH_LONG);
                }
            });
        }
    };


    /**
     * Upload result for the head picture, mirroring certificationUploadCallback.
     */
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> headUploadCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            handleSuccess(request, result);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            handleFailure(request, clientException, serviceException);

        }

        public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
            LogUtils.debug("UploadSuccess");
            // Clearing this lets the next initStatusBar call reach the save.
            headPicItem = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initStatusBar();
                }
            });

        }

        public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            if (clientException != null) {
                LogUtils.error(clientException.toString());
            }
            if (serviceException != null) {
                LogUtils.error(serviceException.toString());
            }
            // Drops the key that was set before the upload; the item stays pending so a new submit
            // retries it.
            headPicUrl = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWaitDialog();
                    ToastUtil.showToast(context, "图片上传失败，请重新上传", Toast.LENGTH_LONG);
                }
            });
        }
    };

}
