/*
 * Lets the signed-in user view and edit their profile: nickname, sex, avatar, city, signature and
 * two tags. onCreate reads the cached user and the optional "extra" flag, builds the views, then
 * loads the profile from the server into the views and into the shared aii object. Dialogs report
 * back through confirm and selectSex, and started activities report back through onActivityResult
 * under request codes 1 (image pick), 3 (crop) and 11 (tag pick). The values they set are later
 * sent together by saveAnchorInfo, with any cropped avatar file. Nickname changes are sent at once
 * by their own request, and the city is found on a worker thread whose result, failure or timeout
 * reaches the UI through the handler.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.util.Util;
import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AnchorInitialInfoResult;
import com.bramelor.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.utils.ImageUtils;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.model.AnchorDefaultInfo;
import com.bramelor.model.AnchorInitialInfo;
import com.ixsatro.common.model.AnchorTag;
import com.bramelor.model.LrsTagInfo;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.LocationUtils;
import com.bramelor.view.ChooseSexDialog;
import com.bramelor.view.ReNickNameDialog;
import com.ixsatro.common.model.KillUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EditMyInfoAcitivity extends BaseActivity implements
        View.OnClickListener, ChooseSexDialog.OnChooseCallBack,
        ReNickNameDialog.onReNameCallback {

    /**
     * Controller singleton bound to the application context; it supplies the cached user whose uid
     * keys every server request here.
     */
    private Controller mController;
    private KillUser mUser;
    private int mUId;
    private TextView mTvHeadTitle;
    private TextView mTvSave;
    private ImageView mCvUserIcon;
    private TextView mTvUserNick;
    private TextView mTxSex;
    private TextView mTxLevel;
    private TextView mHeaderLeft;
    private TextView mTxLocal;
    private EditText mTxSignature;
    private TextView tvFlag1,tvFlag2;
    private RelativeLayout rlTag;
    private ProgressBar progressBar;
    private LocationManager locationManager;
    private String locationProvider;

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    private ChooseSexDialog mSexDialog;
    /**
     * Only 0 maps to the lady label; any other value shows the gentleman label, both here and in
     * selectSex.
     */
    private int mSex;// 用户性别 0：女 1：男

    private String mHeaderIconUrl;
    private AnchorInitialInfo aii;
    /**
     * Path of the cropped avatar saved under getFilesDir(); stays null until a crop returns, and
     * saveAnchorInfo uploads a file only when it is set.
     */
    private String mHeadImagePath;
    private ReNickNameDialog mSaveDialog;
    /**
     * Any nonzero value makes the nickname dialog use the card wording; only 0 switches it to the
     * plain save wording. The server value from getMyInfo replaces this start value, and confirm
     * updates it afterwards.
     */
    private int mNick_edit_count = 100;
    /**
     * Copied from the "extra" intent key; a nonzero value triggers the forced nickname check and
     * is sent with the nickname edit.
     */
    private int mExtraData;
    private boolean isNeed = false;
    /**
     * Region code from reverse geocoding; written by the location thread and sent as the city by
     * saveAnchorInfo, so "0" goes out if no location was fetched.
     */
    private String mAdcode = "0";

    /**
     * Ids of the two chosen tags; both stay 0 until the tag selector returns RESULT_OK, and
     * saveAnchorInfo only sends tags when both are positive.
     */
    private int tag_one;
    private int tag_two;

    public static void active(Context context) {
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        context.startActivity(intent);
    }

    /**
     * The value is stored under "extra", the key onCreate reads; a positive value makes back and a
     * successful save open MainActivity before finishing.
     */
    public static void active(Context context, int extra) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra", extra);
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mController = Controller.getInstance(this.getApplicationContext());
        mUser = mController.getUser();
        mUId = mUser.getUid();
        // A missing extra defaults to 0. Only a positive value sets isNeed, while any nonzero
        // value, negative included, still enables checkNickName.
        mExtraData = getIntent().getIntExtra("extra", 0);
        if (mExtraData > 0) {
            isNeed = true;
        } else {
            isNeed = false;
        }
        // Views must exist before getMyInfo, because its callback writes into them.
        initView();
        getMyInfo();
    }

    /**
     * Created during field initialisation on the UI thread, so it runs there and lets the location
     * thread update views by posting messages 1 (city found), 2 (failure) and 3 (timeout).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 获取定位信息
                    String local = (String) msg.obj;
                    mTxLocal.setText(local);
                    progressBar.setVisibility(View.GONE);
                    // A city arrived in time, so the pending 10-second timeout is dropped and does
                    // not later overwrite the city text.
                    handler.removeMessages(3);
                    break;
                case 3:// 定位请求超时
                    // Case 3 has no break, so after interrupting the worker it runs the same reset
                    // and toast as a reported failure.
                    locationThread.interrupt();
                case 2:// 定位请求失败
                    // A failure reported before the timeout cancels it, so it is not shown twice.
                    handler.removeMessages(3);
                    mTxLocal.setText("重新获取位置");
                    progressBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void initView() {
        mTvHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        mTvHeadTitle.setText(R.string.my_data);
        mTvSave = (TextView) findViewById(R.id.tv_header_right);
        mTvSave.setText(R.string.save);
        mCvUserIcon = (ImageView) findViewById(R.id.cv_user_icon);
        mTvUserNick = (TextView) findViewById(R.id.tv_user_name);
        mTxSex = (TextView) findViewById(R.id.sexTx);
        mTxLevel = (TextView) findViewById(R.id.levelTv);
        mHeaderLeft = (TextView) findViewById(R.id.tv_header_left);
        mTxLocal = (TextView) findViewById(R.id.localTv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
        rlTag = (RelativeLayout) findViewById(R.id.rlTag);
        tvFlag1 = (TextView) findViewById(R.id.tvFlag1);
        tvFlag2 = (TextView) findViewById(R.id.tvFlag2);
        mTxSignature = (EditText) findViewById(R.id.signatureTv);
        mTvUserNick.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTxSex.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        mCvUserIcon.setOnClickListener(this);
        mTxLocal.setOnClickListener(this);
        rlTag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every clickable view registered in initView is routed here by identity comparison; other
        // views fall through with no action.
        if (v == mTvSave) {
            saveAnchorInfo();
        } else if (v == mCvUserIcon) {
            changeAnchorIcon();
        } else if (v == mTxSex) {
            chooseSex();
        } else if (v == mTvUserNick) {
            String nickName = StringUtils.CheckName(mTvUserNick.getText().toString());
            // The dialog is built once and reused, so its nickname, cancel button and title are
            // reset on every open.
            if (mSaveDialog == null) {
                mSaveDialog = new ReNickNameDialog(mContext, nickName, this);
            }
            mSaveDialog.setNickName(nickName);
            mSaveDialog.setCancelVisible(View.VISIBLE);
            mSaveDialog.setCanceledOnTouchOutside(true);
            mSaveDialog.show();
            // The title and button text are set after show(), so they are chosen from
            // mNick_edit_count as it stands at that moment.
            if (mNick_edit_count == 0) {// 编辑过
                mSaveDialog.setTitle(R.string.modify_nickname_save);
                mSaveDialog.setConfirmText(R.string.save);
            } else {
                mSaveDialog.setTitle(R.string.isuser_named_for_card);
                mSaveDialog.setConfirmText(R.string.user_named_card);
            }

        } else if (v == mHeaderLeft) {
            if (isNeed) {
                MainActivity.active(EditMyInfoAcitivity.this);
            }
            finish();
        } else if (v == mTxLocal) {
            // The label is cleared and the spinner shown until the handler reports a city, failure
            // or timeout.
            mTxLocal.setText("");
            progressBar.setVisibility(View.VISIBLE);
            getLocalPosition();
        } else if (v == rlTag) {
            // The selector is only opened once getMyInfo has supplied tag data, which lets the
            // request code 11 result write into aii without a null check.
            if(aii!=null&&aii.getLrsTagInfo()!=null&&aii.getLrsTagInfo().getLrs_tags()!=null){
                SelectFlagActivity.active(this,aii.getLrsTagInfo().getLrs_tags(),aii.getLrsTagInfo().getLrs_tag(),11);
            }
        }
    }

    /**
     * 获取当前位置信息
     */
    private void getLocalPosition() {
        Double[] location = LocationUtils
                .getLongitudeAndLatitude(getApplicationContext());
        // 经纬度同时为0，说明没有获取到位置。
        if (location[0] == 0 && location[1] == 0) {
            Toast.makeText(this, "获取位置失败，请检查是否开启位置权限！",
                    Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            mTxLocal.setText("重新获取位置");
        } else {
            sendRequestWithHttpClient(location);
        }
    }

    private void chooseSex() {
        if (mSexDialog == null) {
            // ChooseSexDialog reports the choice back through selectSex, registered here once;
            // setmSex refreshes its preset on reuse.
            mSexDialog = new ChooseSexDialog(mContext, mSex);
            mSexDialog.setCallback(this);
        }
        mSexDialog.setmSex(mSex);
        mSexDialog.show();
    }

    /**
     * 修改播客头像
     */
    private void changeAnchorIcon() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // Request code 1; onActivityResult hands the picked image's Uri to startPhotoZoom.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            // The crop is launched with return-data true, so the cropped bitmap arrives in the
            // "data" extra. It is saved with a timestamped name so each crop gets a new file, and
            // it is shown at once from the local file.
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(),
                                "user_icon_" + System.currentTimeMillis()
                                        + ".png", bitmap);
                        Uri iconUri = Uri.fromFile(new File(mHeadImagePath));
                        String iconUrl = iconUri.toString();
                        ImageLoader.displayImageCircle(mContext, iconUrl,
                                mCvUserIcon, R.drawable.kill_default_icon);
                    }
                }
                break;
            case 11:
                // The tag selector returns RESULT_OK after two tags are chosen.
                if(resultCode==RESULT_OK){//表明手动选择了两个标签后
                    AnchorTag tag1=(AnchorTag) data.getSerializableExtra("tag1");
                    AnchorTag tag2=(AnchorTag) data.getSerializableExtra("tag2");
                    tag_one=tag1.getId();
                    tag_two=tag2.getId();
                    tvFlag1.setVisibility(View.VISIBLE);
                    tvFlag2.setVisibility(View.VISIBLE);
                    tvFlag1.setText(tag1.getName());
                    tvFlag2.setText(tag2.getName());
                    if (aii.getLrsTagInfo().getLrs_tag() == null) {
                        aii.getLrsTagInfo().setLrs_tag(new ArrayList<AnchorTag>());
                    }
                    // The list is replaced rather than appended to, so it always holds exactly the
                    // two newly chosen tags.
                    aii.getLrsTagInfo().getLrs_tag().clear();
                    aii.getLrsTagInfo().getLrs_tag().add(tag1);
                    aii.getLrsTagInfo().getLrs_tag().add(tag2);
                }
                break;
        }
    }

    /**
     * Builds a square (1:1) crop request for the system crop activity. The image is fully decoded
     * only to read its width: wider than 200 px, or not openable, caps output at 200 by 200;
     * otherwise no output size is set. For example, an 800 px wide image yields a 200 by 200 crop,
     * and a 150 px one keeps its own size. The probe bitmap is recycled and the stream closed
     * before the crop is started with request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        if(uri!=null) {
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
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        }
    }

    private void getMyInfo() {
        showWaitDialog();
        // The wait dialog stays up until this callback, which hides it first on every path.
        mRequest.getAnchorDefaultInfo(mUId,
                new ResultCallback<AnchorInitialInfoResult>() {
                    @Override
                    public void onCallback(AnchorInitialInfoResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            AnchorInitialInfo info = result
                                    .getAnchorInitialInfo();
                            if (info != null) {
                                // aii is kept for later use by the tag picker and the tag result
                                // handler.
                                aii=info;
                                AnchorDefaultInfo adInfo = info.getUser_info();
                                if (adInfo != null) {
                                    mTvUserNick.setText(adInfo.getNick());
                                    mSex = adInfo.getSex();
                                    if (mSex == 0) {
                                        mTxSex.setText(R.string.lady);
                                    } else {
                                        mTxSex.setText(R.string.gentleman);
                                    }
                                    mHeaderIconUrl = adInfo.getHead_image_url();
                                    // The avatar is loaded only on the main thread and while the
                                    // activity is not finishing, so a late reply after the user
                                    // leaves does not start a load.
                                    if (!TextUtils.isEmpty(mHeaderIconUrl)
                                            && Util.isOnMainThread()
                                            && !isFinishing()) {
                                        ImageLoader.displayImageCircle(
                                                mContext, mHeaderIconUrl,
                                                mCvUserIcon,
                                                R.drawable.kill_default_icon);
                                    }
                                    mNick_edit_count = adInfo
                                            .getNick_edit_count();
                                    // The level comes from the locally cached user, not from this
                                    // server reply.
                                    mTxLevel.setText(mUser.getLrs_level_name());
                                    // 添加页面对服务器返回数据的填充
                                    // 城市名称
                                    if (!TextUtils.isEmpty(adInfo.getCity_name())) {
                                        mTxLocal.setText(adInfo.getCity_name());
                                    }
                                    // 个性签名
                                    if (adInfo.getSignature() != null
                                            && !"".equals(adInfo.getSignature())) {
                                        mTxSignature
                                                .setText(adInfo.getSignature());
                                    } else {
                                        mTxSignature
                                                .setText(R.string.guy_is_lazy);
                                    }

                                    // Runs only after the server nickname is in the view, because
                                    // it validates that text.
                                    checkNickName();
                                } else {
                                    LogUtils.e("there is not user_info");
                                }
                                LrsTagInfo lrsTagInfo=info.getLrsTagInfo();
                                // Only the first two tags are shown, and a view is hidden when its
                                // tag is missing. For example, a one-tag list shows tvFlag1 and
                                // hides tvFlag2.
                                if(lrsTagInfo!=null&&lrsTagInfo.getLrs_tag()!=null){
                                    if(lrsTagInfo.getLrs_tag().size()>=1){
                                        AnchorTag tag1=lrsTagInfo.getLrs_tag().get(0);
                                        tvFlag1.setVisibility(View.VISIBLE);
                                        tvFlag1.setText(tag1.getName());
                                    }else{
                                        tvFlag1.setVisibility(View.GONE);
                                    }
                                    if(lrsTagInfo.getLrs_tag().size()>=2){
                                        AnchorTag tag2=lrsTagInfo.getLrs_tag().get(1);
                                        tvFlag2.setVisibility(View.VISIBLE);
                                        tvFlag2.setText(tag2.getName());
                                    }else{
                                        tvFlag2.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToast(mContext, "网络异常",
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(
                                    getApplicationContext(), result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void saveAnchorInfo() {
        String signature = mTxSignature.getText().toString().trim();
        // The check uses StringUtils.calcTextSize rather than raw length, and a size above 40
        // blocks the request before the wait dialog appears.
        if (StringUtils.calcTextSize(signature) > 40) {
            ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_40, Toast.LENGTH_LONG);
            return;
        }
        showWaitDialog();
        final AnchorDefaultInfo info = new AnchorDefaultInfo();
        info.setUid(mUId);
        info.setSex(mSex);
        info.setSignature(signature);
        info.setCity(mAdcode);
        // Tags are joined as "id1,id2", for example 5 and 9 become "5,9", and sent only after both
        // were picked in this session.
        if(tag_one>0&&tag_two>0){
            info.setLrs_tag(tag_one+","+tag_two);
        }
        File headFile = null;
        // Without a new crop headFile stays null, and the request goes out with no avatar file.
        if (!TextUtils.isEmpty(mHeadImagePath)) {
            headFile = new File(mHeadImagePath);
        }
        mRequest.saveAnchorDefaultInfo(info, headFile,
                new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
                            if (isNeed) {
                                MainActivity.active(EditMyInfoAcitivity.this);
                            }
                            finish();
                        } else {
                            LogUtils.w("save anchor default info failed and result code = "
                                    + result.getResult_code());
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(EditMyInfoAcitivity.this),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void confirm(final String nickname) {
        String oldNickName = mTvUserNick.getText().toString();
        if (nickname.equals(oldNickName)) {
            ToastUtil.showToast(getApplicationContext(), R.string.not_edit_again, Toast.LENGTH_SHORT);
            return;
        }
        showWaitDialog();
        mRequest.editAnchorNick(mUId, nickname, mExtraData,
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            mSaveDialog.dismiss();
                            mTvUserNick.setText(nickname);
                            if (mUser != null) {
                                mUser.setNick(nickname);
                                // The cached user is updated and saved so the new nickname is kept
                                // outside this screen.
                                mUser.save();
                            }
                            // The toast matches the wording the dialog showed, so it is chosen
                            // before the counter changes below.
                            if (mNick_edit_count == 0) {
                                ToastUtil.showToast(mContext, R.string.edit_nick_success, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(mContext, R.string.userd_card_success, Toast.LENGTH_SHORT);
                            }
                            // A forced rename (extra of 1) clears the flag and sets the counter to
                            // 0, so later opens use the save wording. Otherwise the counter
                            // becomes 1, and later opens keep the card wording.
                            if (mExtraData == 1) {
                                mExtraData = 0;
                                mNick_edit_count = 0;
                            } else {
                                mNick_edit_count = 1;
                            }

                        } else if (result.getResult_code() == 1193) {
                            ToastUtil.showToast(mContext, R.string.nick_can_not_be_modified, Toast.LENGTH_SHORT);
                        } else if (result.getResult_code() == 1194) {
                            ToastUtil.showToast(mContext, R.string.not_edit_again, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }

                });
    }

    /**
     * Opens a rename dialog that cannot be cancelled or dismissed by an outside touch when the
     * activity was opened with a nonzero extra and the current nickname fails
     * Validator.isCheckName. The dialog is prefilled with the StringUtils.CheckName form of the
     * nickname.
     */
    private void checkNickName() {
        if (mExtraData != 0) {
            String nickName = mTvUserNick.getText().toString();
            if (!Validator.isCheckName(nickName)) {
                nickName = StringUtils.CheckName(nickName);
                if (mSaveDialog == null) {
                    mSaveDialog = new ReNickNameDialog(mContext, nickName, this);
                }
                mSaveDialog.setNickName(nickName);
                mSaveDialog.setTitle(R.string.give_domineering_nickname);
                mSaveDialog.setCanceledOnTouchOutside(false);
                mSaveDialog.setCancelVisible(View.GONE);
                mSaveDialog.show();
            }

        }
    }

    @Override
    public void selectSex(int sex) {
        // Only the local field and label change; the sex reaches the server on the next
        // saveAnchorInfo.
        mSex = sex;
        if (mSex == 0) {
            mTxSex.setText(R.string.lady);
        } else {
            mTxSex.setText(R.string.gentleman);
        }
    }

    /**
     * 获取HttpClient实例
     */
    public HttpClient getHttpClient() {
        // Each call builds a new client with 10-second connect and read timeouts; the caller shuts
        // it down when done.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams,
                REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        return client;
    }

    private Thread locationThread;
    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟

    /**
     * 发送一个网络请求，将经纬度调用百度接口，最后经城市名称通过handler传递
     */
    private void sendRequestWithHttpClient(final Double[] location) {
        locationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = getHttpClient();
                // The query puts location[1] before location[0] and asks for JSON with a
                // renderReverse callback wrapper, which is stripped below.
                HttpGet get = new HttpGet("https://api.map.baidu.com/geocoder/v2/?ak=" +
                        "YOUR_BAIDU_MAP_AK" +
                        "&callback=renderReverse&location=" +
                        location[1] + "," +
                        location[0] + "&output=json&pois=0");
                try {
                    HttpResponse response = client.execute(get);
                    Message message = new Message();
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        // Removing the wrapper text and every parenthesis leaves a plain JSON
                        // object for JSONObject to parse.
                        String s = EntityUtils.toString(entity, "utf-8")
                                .replace("renderReverse&&renderReverse", "")
                                .replace("(", "")
                                .replace(")", "");

                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        JSONObject addressComponent = resultObject.getJSONObject("addressComponent");
                        // adcode is stored before city is read, so a reply without a city still
                        // updates mAdcode before the exception path reports a failure.
                        mAdcode = addressComponent.getString("adcode");
                        String city = addressComponent.getString("city");
                        message.what = 1;
                        message.obj = city;
                        handler.sendMessage(message);
                    } else {
                        message.what = 2;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
        locationThread.start();
        // Any earlier timeout is dropped first, so only the latest request can time out; after 10
        // seconds message 3 interrupts the worker and shows the failure state.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        // Only the pending timeout is removed, so a late timeout no longer reaches the handler
        // after destruction.
        handler.removeMessages(3);
        super.onDestroy();
    }
}
