/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, two anchor tags and
 * signature. onCreate reads the cached User from UserManager, wires the clickable views to onClick
 * and requests fresh user info. Taps then open dialogs, the tag popup or other screens, and their
 * listener callbacks write into the sex, tag1Id, tag2Id and iconFilePath fields. An avatar goes
 * from the gallery (request code 1) through cropImage to the crop result (request code 3), which
 * saves the bitmap to a file. saveInfo sends those fields plus the optional icon file in one
 * update request, while nickname changes go out on their own through onNicknameChanged.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.AnchorDefaultInfo;
import com.ixsatro.gameshow.model.AnchorTag;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.FormValidator;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.AnchorTagPopup;
import com.ixsatro.gameshow.view.NickConfirmDialog;
import com.ixsatro.gameshow.view.SexSelectDialog;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Acts as the listener for its own views, the nickname dialog, the tag popup and the sex dialog,
 * so every callback lands on this instance and edits its fields directly.
 */
public class EditMyInfoAcitivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        NickConfirmDialog.NickConfirmListener, AnchorTagPopup.OnTagSelectedListener, SexSelectDialog.OnSexSelectedListener {
    private int uid;
    private UserManager userManager;
    private PopupWindow popupWindow;

    private TextView leftHeaderTextView;
    private TextView midTitleTextView;
    private TextView rightHeaderTextView;

    ImageView userIconImageView;

    TextView userNameTextView;

    TextView sexTextView;

    private ImageView askImageView;

    TextView gameCoinTextView;

    private TextView rechargeTextView;

    private TextView profitTextView;

    private TextView taskTextView;

    TextView switchUserTextView;

    TextView xdTextView;

    LinearLayout profitLayout;

    TextView natureTextView;

    TextView signLabel1TextView;

    TextView signLabel2TextView;

    TextView signatureTextView;

    TextView numberTextView;
    TextView levelTextView;
    TextView applyTextView;

    DisplayImageOptions iconDisplayOptions;

    List<AnchorTag> firstTagList;
    List<AnchorTag> secondTagList;

    User user;

    NickConfirmDialog nicknameDialog;

    private SexSelectDialog sexDialog;
    private AnchorTagPopup tagDialog;

    /**
     * Nickname editing in onClick only opens when this is 0; starting at 100, a tap on the name
     * shows the not-modifiable toast unless something sets it to 0.
     */
    int nickEditable = 100;
    String cachedText;
    private ImageView arrowImageView;
    /**
     * Sex code sent by saveInfo; onCheckedChanged sets 1 for the man radio button and 0 otherwise.
     */
    int sex;
    /**
     * Launch mode read from the "extra" intent value, 0 when absent; a nonzero value enables the
     * domineering nickname dialog, and the value is passed to modifyNick.
     */
    int extraType;
    /**
     * Ids of the chosen first- and second-group tags that saveInfo sends; onTagSelected sets them
     * only when it finds a matching tag.
     */
    int tag1Id;
    int tag2Id;

    /**
     * 文件完整路径
     */
    private String iconFilePath;

    public static void start(Context context) {
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts type under "extra", which onCreate reads into extraType; start leaves it out, so
     * extraType is 0.
     */
    public static void startWithExtra(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra", type);
        Intent intent = new Intent(context, EditMyInfoAcitivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Avatar display options built from 30dp converted to pixels for this screen's density.
        iconDisplayOptions = ImageLoaderHelper.createDisplayOptions(DensityUtils.dp2px(this.context, 30.0F));
        userManager = UserManager.getInstance(getApplicationContext());
        // uid comes from the cached user and is needed by initData's request, so these lines must
        // run before initData.
        user = userManager.getUser();
        uid = user.getUid();
        extraType = getIntent().getIntExtra("extra", 0);
        // Views are bound before the request starts, and the wait dialog is shown after the
        // request is sent.
        initViews();

        initData();
        showWaitDialog();
    }

    @Override
    protected boolean isImmersive() {
    	return true;
    }

    private void initViews() {
        leftHeaderTextView = (TextView) findViewById(R.id.tv_header_left);
        midTitleTextView = (TextView) findViewById(R.id.tv_header_mid_title);
        midTitleTextView.setText(R.string.my_data);
        rightHeaderTextView = (TextView) findViewById(R.id.tv_header_right);
        rightHeaderTextView.setText(R.string.save);

        userIconImageView = (ImageView) findViewById(R.id.cv_user_icon);
        userNameTextView = (TextView) findViewById(R.id.tv_user_name);
        sexTextView = (TextView) findViewById(R.id.sexTx);
        levelTextView = (TextView) findViewById(R.id.levelTv);
        askImageView = (ImageView) findViewById(R.id.tv_ask);
        gameCoinTextView = (TextView) findViewById(R.id.tv_game_coin);
        rechargeTextView = (TextView) findViewById(R.id.rechargeTx);
        numberTextView = (TextView) findViewById(R.id.tv_number);
        xdTextView = (TextView) findViewById(R.id.tv_xd);
        profitTextView = (TextView) findViewById(R.id.tv_my_profit);
        profitLayout = (LinearLayout) findViewById(R.id.ll_profit);

        taskTextView = (TextView) findViewById(R.id.obtainTx);
        switchUserTextView = (TextView) findViewById(R.id.switch_user);
        applyTextView = (TextView) findViewById(R.id.applyTx);
        natureTextView = (TextView) findViewById(R.id.natureTv);
        signLabel1TextView = (TextView) findViewById(R.id.signLabel1);
        signLabel2TextView = (TextView) findViewById(R.id.signLabel2);
        arrowImageView = (ImageView) findViewById(R.id.iv_arrow);

        signatureTextView = (TextView) findViewById(R.id.et_signature);

        userNameTextView.setOnClickListener(this);
        applyTextView.setOnClickListener(this);
        askImageView.setOnClickListener(this);

        leftHeaderTextView.setOnClickListener(this);
        rightHeaderTextView.setOnClickListener(this);

        sexTextView.setOnClickListener(this);

        rechargeTextView.setOnClickListener(this);
        taskTextView.setOnClickListener(this);
        switchUserTextView.setOnClickListener(this);

        signLabel1TextView.setOnClickListener(this);
        arrowImageView.setOnClickListener(this);
        signLabel2TextView.setOnClickListener(this);
        userIconImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by comparing v with the stored view fields, so each branch relies on
        // initViews having run.
        if (v == leftHeaderTextView) {
            finish();
        } else if (v == rightHeaderTextView) {
            saveInfo();
        } else if (v == userIconImageView) {
            pickImage();
        } else if (v == askImageView) {
            // Opens the explanation page in ForumActivity, passing a title and a URL as extras.
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title", "说明");
            intent.putExtra("url", "http://wap.gameshow.example/explain");
            startActivity(intent);
        } else if (v == sexTextView) {
            showSexDialog();
        } else if (v == rechargeTextView) {
            WXPayEntryActivity.launch(this, 5);
        } else if (v == taskTextView) {
            startActivity(new Intent(context, MyTaskListActivity.class));
        } else if (v == switchUserTextView) {
            BindPhoneNewActivity.launchForResult(this, 4);
        } else if (v == signLabel2TextView || v == signLabel1TextView || v == arrowImageView) {
            showTagPopup(v);
        } else if (v == applyTextView) {
            LiveNoticeActivity2.start(context);

        } else if (v == userNameTextView) {
            if (nickEditable == 0) {
                // The dialog is created once and reused; its nickname, title, tip visibility (0 is
                // View.VISIBLE) and outside-touch cancel are reset on every show because
                // showDomineeringNicknameDialog reuses the same instance with other settings.
                String nick = StringUtils.toEditableNick(userNameTextView.getText().toString());
                if (nicknameDialog == null) {
                    nicknameDialog = new NickConfirmDialog(context, nick, this);
                }
                nicknameDialog.setNickname(nick);
                nicknameDialog.setTitle(R.string.modify_nickname_save);
                nicknameDialog.setTipVisibility(0);
                nicknameDialog.setCanceledOnTouchOutside(true);
                nicknameDialog.show();
            } else {
                ToastUtils.show(context, R.string.nick_can_not_be_modified, Toast.LENGTH_SHORT);
            }
        }
    }

    private void showSexDialog() {
        // Created once; setSex syncs the reused dialog to the current sex field on each show.
        if (sexDialog == null) {
            sexDialog = new SexSelectDialog(context, sex);
            sexDialog.setOnSexSelectedListener(this);
        }
        sexDialog.setSex(sex);
        sexDialog.show();
    }

    private void showTagPopup(View view) {
        // The popup and its content are built on the first call only, with the tag ids and lists
        // current at that moment, and later calls reuse them. It is always anchored below
        // signLabel1TextView, whichever view was tapped, and update() refreshes its layout after
        // showing.
        if (popupWindow == null) {
            if (tagDialog == null) {
                tagDialog = new AnchorTagPopup(context, tag1Id, tag2Id, this);
                tagDialog.setFirstTags(firstTagList);
                tagDialog.setSecondTags(secondTagList);
            }
            popupWindow = new PopupWindow(tagDialog.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.showAsDropDown(signLabel1TextView, 0, 0);
        popupWindow.update();
    }

    private void pickImage() {
        // Gallery pick under request code 1; onActivityResult forwards the chosen Uri to
        // cropImage.
        Intent intent2 = new Intent(Intent.ACTION_PICK, null);
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent2, 1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_man counts as 0.
        if (checkedId == R.id.rb_man) {
            sex = 1;
        } else {
            sex = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the gallery pick, 3 the crop result and 4 the phone-binding screen.
        // Cases 1 and 3 check only that data is non-null, not resultCode.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        iconFilePath = ImageLoaderHelper.saveBitmap(getFilesDir(), "user_icon_" +
                                System.currentTimeMillis() + ".png", bitmap);
                        Uri uri = Uri.fromFile(new File(iconFilePath));
                        String uriString = uri.toString();
                        ImageLoaderHelper.getImageLoader().displayImage(uriString, userIconImageView, iconDisplayOptions);
                    }
                }

                break;

            case 4:
                if (RESULT_OK == resultCode) {
                    LogUtils.d("EditMyInfoActivity", "onActivityResult getMyInfo");
                    // Re-reads the user from UserManager to pick up the new mobile. With a mobile,
                    // the number is shown formatted in brackets and the label offers changing the
                    // binding; otherwise the nickname is shown and the label offers binding a
                    // phone.
                    user = userManager.getUser();
                    String mobile = user.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        switchUserTextView.setText("更改绑定");
                        numberTextView.setText("(" + StringUtils.formatMobile(mobile) + ")");
                    } else {
                        numberTextView.setText("(" + user.getNick() + ")");
                        switchUserTextView.setText("绑定手机");
                    }

                }
                break;
        }
    }

    /***
     * 裁剪用户头像
     */
    public void cropImage(Uri uri) {
        // A null Uri ends here, so no crop request is sent.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // A 1:1 aspect keeps the avatar square.
        intent.putExtra("aspectY", 1);

        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 200) {
                int size = 200;
                intent.putExtra("outputX", size);
                intent.putExtra("outputY", size);
            }
        } catch (FileNotFoundException e) {
            // If the Uri cannot be opened, the 200x200 size is requested anyway.
            int size = 200;
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            e.printStackTrace();
        } finally {
            // The probe bitmap is recycled and the stream closed whether or not decoding
            // succeeded.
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
        // return-data makes the crop screen send the bitmap back in extras, which request code 3
        // reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void initData() {
        requestMyInfo();
    }

    private void requestMyInfo() {
        // Fetches user info for uid, with the result going to a listener object built around this
        // activity.
        apiClient.requestUserInfo(uid, new upClickListener(this));
    }

    private void showProfit(String profit) {
        String ycb = getString(R.string.num_profit);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(profit).append("  ").append(ycb);
        // Example: profit "12" gives "12", two spaces, then the num_profit string, with only
        // indices 0 to 2, the "12", colored black.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, profit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        profitTextView.setText(ssb);
    }

    private void saveInfo() {
        String signature = signatureTextView.getText().toString().trim();
        // The trimmed signature is measured with StringUtils.getCharCount; more than 92 blocks the
        // save with a toast and sends no request.
        if (StringUtils.getCharCount((CharSequence) signature) > 92) {
            ToastUtils.show(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
        } else {
            // The wait dialog opens before the request. An empty or null iconFilePath sends no
            // file, so the avatar is only uploaded after a crop.
            showWaitDialog();
            AnchorDefaultInfo anchorDefaultInfo = new AnchorDefaultInfo();
            anchorDefaultInfo.setUid(uid);
            anchorDefaultInfo.setSex(sex);
            anchorDefaultInfo.setSignature(signature);
            anchorDefaultInfo.setTag_one(tag1Id);
            anchorDefaultInfo.setTag_two(tag2Id);

            File iconFile = !TextUtils.isEmpty(iconFilePath) ? new File(iconFilePath) : null;
            apiClient.updateAnchorInfo(anchorDefaultInfo, iconFile, new rightClickListener(this));
        }
    }

    @Override
    public void onNicknameChanged(String nickname) {
        // Compared with the displayed name: an unchanged name just closes the dialog without a
        // request. Otherwise the new name and extraType go to modifyNick, and the dialog is not
        // dismissed here.
        String s = userNameTextView.getText().toString();
        if (nickname.equals(s)) {
            nicknameDialog.dismiss();
            return;
        }
        apiClient.modifyNick(uid, nickname, extraType, new commentClickListener(this,nickname));
    }

    /**
     * 修改霸气昵称的对话框是不可以取消的
     */

    final void showDomineeringNicknameDialog() {
        // Runs only when launched with a nonzero extra and the shown nickname fails
        // FormValidator.isNickValid. It reuses nicknameDialog with a different title, the tip
        // hidden (8 is View.GONE) and no cancel on outside touch.
        if (extraType == 0) {
            return;
        }
        String nickname = userNameTextView.getText().toString();

        if (FormValidator.isNickValid(nickname)) {
            return;
        }
        String nick = StringUtils.toEditableNick(nickname);
        if (nicknameDialog == null) {
            nicknameDialog = new NickConfirmDialog(context, nick, this);
        }
        nicknameDialog.setNickname(nick);
        nicknameDialog.setTitle(R.string.give_domineering_nickname);
        nicknameDialog.setCanceledOnTouchOutside(false);
        nicknameDialog.setTipVisibility(8);
        nicknameDialog.show();
    }

    @Override
    public void onSexSelected(int position) {
        // position is stored directly as the sex code; 0 shows lady and any other value shows
        // gentleman.
        sex = position;
        if (sex == 0) {
            sexTextView.setText(R.string.lady);
        } else {
            sexTextView.setText(R.string.gentleman);
        }
    }

    @Override
    public void onTagSelected(AnchorTag tag, int group) {
        // Group 0 searches firstTagList and any other group searches secondTagList, matching by
        // id. The matching entry supplies the stored id and the label text, and no match leaves
        // both unchanged. The searched list must be non-null.
        if (group == 0) {
            for (int i = 0; i < firstTagList.size(); i++) {
                AnchorTag temp = firstTagList.get(i);
                if (temp.getId() == tag.getId()) {
                    tag1Id = temp.getId();
                    signLabel1TextView.setText(temp.getName());
                    return;
                }
            }
        } else {
            for (int i = 0; i < secondTagList.size(); i++) {
                AnchorTag tag2 = secondTagList.get(i);
                if (tag2.getId() == tag.getId()) {
                    tag2Id = tag2.getId();
                    signLabel2TextView.setText(tag2.getName());
                    break;
                }
            }
        }
    }
}
