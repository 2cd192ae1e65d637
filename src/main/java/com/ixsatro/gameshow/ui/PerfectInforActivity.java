/*
 * Loads the signed-in user's profile from the server, fills a form with it, lets the user edit
 * nick, signature, birthday, level, sex and a cropped avatar, then checks the input and sends the
 * whole profile back. onCreate reads two intent extras and binds the views, then loadUserInfo asks
 * httpManager for the profile, and bindUser fills the fields from the returned DefaultUser. The
 * fields uid, natureId, sex, birthday and avatarPath hold the edited values between the click
 * handlers and saveUserInfo, which copies them into a fresh User. Avatar selection runs as two
 * chained activity results: request 1 returns a gallery image that cropImage sends to a crop
 * activity, and request 3 returns the cropped bitmap. How the screen closes depends on the
 * fromPage extra.
 */
package com.ixsatro.gameshow.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.DefaultUser;
import com.ixsatro.common.model.Level;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.CountEditText;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.LevelAdapter;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PerfectInforActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra that carries the registration flag; bindUser compares it against REG_FLAG.
     */
    private static final String REG_EXTRA_KEY = "is_reg";
    private EditText nickEdit;
    private CountEditText signatureEdit;
    EditText birthEdit;
    private EditText natureEdit;
    private RadioButton boyRadio;
    private RadioButton girlRadio;
    private ImageButton pullBtn;
    private ImageButton birthBtn;
    private Dialog levelDialog;
    private ListView levelListView;
    private ImageView headImg;
    private Button saveBtn;
    private UserController accountManager;
    /**
     * Copied from the locally stored user in loadUserInfo and sent back unchanged with the save
     * request.
     */
    int uid;
    User user;
    /**
     * Id of the chosen Level: seeded from the user's nature in bindUser, replaced in onItemClick,
     * and sent as the nature on save.
     */
    private int natureId;
    /**
     * 1 for boy and 0 for girl, matching the radio buttons; set by bindUser and by radio clicks.
     */
    private int sex;
    /**
     * Value from User.getBirthday, formatted through DateUtils.formatTime; zero means unset and is
     * replaced in bindUser.
     */
    long birthday;
    /**
     * Holds either the server URL from bindUser or, after cropping, a local file path under
     * getFilesDir; whichever is current is sent on save.
     */
    String avatarPath;
    /**
     * Level list from the last profile response; it stays null if the response had none, and the
     * level dialog shows it as it is.
     */
    private List<Level> levels;
    private LevelAdapter levelAdapter;

    /**
     * Read from the "extra" intent extra with default 0; finishWithResult and onBackPressed use it
     * to choose how the screen closes.
     */
    int fromPage;

    /**
     * Read from REG_EXTRA_KEY; start does not set it, so it is 0 on that path.
     */
    private int regFlag;
    /** With this flag the sex defaults to boy. */
    public static final int REG_FLAG = 3;

    /**
     * Passing REG_FLAG here makes bindUser preselect boy whatever sex is stored.
     */
    public static void startForReg(Context context, int is_reg) {
        Intent intent = new Intent(context, PerfectInforActivity.class);
        intent.putExtra(REG_EXTRA_KEY, is_reg);
        context.startActivity(intent);
    }

    /**
     * Puts no extras, so fromPage and regFlag both read 0, and closing through finishWithResult
     * goes to MainActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PerfectInforActivity.class);
        context.startActivity(intent);
    }

    private TextView headerLeftText;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_infor);
        // Avatar display options are sized from 50dp converted to pixels.
        displayOptions = ImageLoaderHelper.createOptions(DensityUtils.dip2px(context, 50.0F));
        accountManager = UserController.getInstance(getApplicationContext());
        fromPage = getIntent().getIntExtra("extra", 0);
        regFlag = getIntent().getIntExtra(REG_EXTRA_KEY, 0);
        // Views must be bound before loadUserInfo, because the profile response writes into them.
        initViews();
        loadUserInfo();
    }

    @Override
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    private void initViews() {
        setTitleText("完善信息");
        headerLeftText = (TextView) findViewById(R.id.tv_header_left);
        headerLeftText.setOnClickListener(this);
        nickEdit = (EditText) findViewById(R.id.nickEt);
        signatureEdit = (CountEditText) findViewById(R.id.signatureEt);
        birthEdit = (EditText) findViewById(R.id.birthEt);
        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the picker
        // that opens on click.
        birthEdit.setInputType(InputType.TYPE_NULL);
        birthEdit.setOnClickListener(this);
        natureEdit = (EditText) findViewById(R.id.spinner);
        // Same as the birthday field: the level can only be chosen through the dialog.
        natureEdit.setInputType(InputType.TYPE_NULL);
        natureEdit.setOnClickListener(this);
        girlRadio = (RadioButton) findViewById(R.id.rb_grils);
        boyRadio = (RadioButton) findViewById(R.id.rb_boy);
        pullBtn = (ImageButton) findViewById(R.id.pullBtn);
        birthBtn = (ImageButton) findViewById(R.id.birthBtn);
        headImg = (ImageView) findViewById(R.id.head_img);
        headImg.setOnClickListener(this);
        boyRadio = (RadioButton) findViewById(R.id.rb_boy);
        girlRadio = (RadioButton) findViewById(R.id.rb_grils);
        boyRadio.setOnClickListener(this);
        girlRadio.setOnClickListener(this);
        pullBtn.setOnClickListener(this);
        birthBtn.setOnClickListener(this);
        saveBtn = (Button) findViewById(R.id.saveBt);
        saveBtn.setOnClickListener(this);
    }

    private void loadUserInfo() {
        User localUser = accountManager.getUser();
        // Without a local user there is no uid to query, so the screen closes at once.
        if (localUser == null) {
            finish();
            return;
        }
        showLoadingDialog();
        uid = localUser.getUid();
        // The response is handled by UserInfoCallback, which is given this activity.
        httpManager.loadUserInfo(uid, new UserInfoCallback(this));
    }

    /**
     * Fills every form field from the profile response and resets the edit state fields to the
     * stored values.
     */
    public void bindUser(DefaultUser data) {
        user = data.getUser_info();
        String str = user.getSignature();
        if (str != null) {
            // Signature and nick arrive URL-encoded and are passed through SdkUtil.urlDecode
            // before display.
            signatureEdit.setText(SdkUtil.urlDecode(str));
        }
        birthEdit.setText(DateUtils.formatTime(birthday, "yyyy-MM-dd"));
        birthday = user.getBirthday();
        if (birthday == 0) {
            // 没有设置过生日,设置成1990年年1月1号
            birthday = 631123200;
        }
        birthEdit.setText(DateUtils.formatTime(birthday, "yyyy-MM-dd"));
        if (data.getLevel_group() != null) {
            levels = data.getLevel_group();
            // A non-null level list replaces the one held here and is also stored through
            // SdkUtil.saveLevels.
            SdkUtil.saveLevels(context, levels);
        }
        natureId = user.getNature();
        // Nature 0 means none is chosen, so the first level becomes the default: levels [id 5, id
        // 7] give natureId 5. With no levels it stays 0.
        if (natureId == 0 && levels != null && !levels.isEmpty()) {
            natureId = levels.get(0).getId();
        }
        natureEdit.setText(SdkUtil.getLevelName(this, natureId));
        avatarPath = user.getHead_image_url();
        if (!TextUtils.isEmpty(avatarPath)) {
            ImageLoaderHelper.getImageLoader().displayImage(avatarPath, headImg, displayOptions);
        }
        nickEdit.setText(SdkUtil.urlDecode(user.getNick()));
        // The registration flag wins over the stored sex; otherwise a stored sex of 0 selects girl
        // and any other value selects boy.
        if (regFlag == REG_FLAG) {
            boyRadio.setChecked(true);
            sex = 1;
        } else if (user.getSex() == 0) {
            girlRadio.setChecked(true);
            sex = 0;
        } else {
            boyRadio.setChecked(true);
            sex = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker can be opened from two views, the arrow button and the field itself, so
        // those ids share a case.
        switch (v.getId()) {
            case R.id.head_img:
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1 is matched in onActivityResult, which passes the picked image on
                // to cropImage.
                startActivityForResult(pickIntent, 1);
                break;
            case R.id.pullBtn:
            case R.id.spinner:
                showLevelDialog();
                break;
            case R.id.rb_boy:
                // Radio clicks update sex directly; the save reads this field, not the radio
                // state.
                sex = 1;
                break;
            case R.id.rb_grils:
                sex = 0;
                break;
            case R.id.birthBtn:
            case R.id.birthEt:
                showBirthPicker();
                break;
            case R.id.saveBt:
                saveUserInfo();
                break;
            case R.id.tv_header_left:
                finishWithResult();
                break;
        }
    }


    /**
     * Opens the date picker at the date shown in birthEdit, which is expected to hold three
     * dash-separated parts as bindUser writes them.
     */
    public void showBirthPicker() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String[] date = birthEdit.getText().toString().trim().split("-");
        // Calendar months are zero-based, hence the minus one: "1990-01-01" becomes set(1990, 0,
        // 1).
        calendar.set(StringUtils.toInt(date[0]),
                StringUtils.toInt(date[1]) - 1, StringUtils.toInt(date[2]));
        int mYear, mMonth, mDay;
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The picked date goes to BirthDateSetListener, which is given this activity.
        DatePickerDialog dialog = new DatePickerDialog(this,
                new BirthDateSetListener(this), mYear, mMonth, mDay);
        dialog.show();

    }

    /**
     * Builds a new dialog and adapter each time it opens, filled from the current levels list; the
     * choice comes back through onItemClick.
     */
    public void showLevelDialog() {
        levelDialog = new Dialog(this, R.style.nor_dialog);
        levelListView = new ListView(context);
        levelAdapter = new LevelAdapter(context);
        levelListView.setAdapter(levelAdapter);
        levelAdapter.setData(levels);
        levelListView.setOnItemClickListener(this);
        levelDialog.setContentView(levelListView);
        levelDialog.setCanceledOnTouchOutside(true);
        levelDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 获取系统的照片uri
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            // 处理裁剪的照片
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped bitmap comes in the "data" extra because cropImage asked for
                        // return-data; it is saved as a timestamped png under getFilesDir, and
                        // avatarPath switches to that local path.
                        Bitmap photo = extras.getParcelable("data");
                        avatarPath = ImageUtils.saveBitmap(getFilesDir(),
                                "user_icon_" + System.currentTimeMillis()
                                        + ".png", photo);
                        // The image loader is given a file URI built from the saved path.
                        String imagUri = Uri.fromFile(new File(avatarPath))
                                .toString();
                        ImageLoaderHelper.getImageLoader().displayImage(imagUri, headImg, displayOptions);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty nick, nick display
     * length, nick format, then a signature display length over 92.
     */
    private void saveUserInfo() {
        String nick = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.show(getApplicationContext(),
                    R.string.nick_not_empty, Toast.LENGTH_LONG);
            return;
        }
        // The length is measured with FormatUtil.getDisplayLength, not String.length(), and must lie in
        // 4..16 inclusive. The emptiness check comes first so a blank nick gets its own message.
        int nickLen = FormatUtil.getDisplayLength(nick);
        if (nickLen < 4 || nickLen > 16) {
            ToastUtils.show(
                    getApplicationContext(),
                    R.string.nick_length_check_err,
                    Toast.LENGTH_LONG);
            return;
        }
        if (!Validator.isValidUsername(nick)) {
            ToastUtils.show(getApplicationContext(),
                    R.string.nick_wrongful, Toast.LENGTH_LONG);
            return;
        }
        String signature = signatureEdit.getText().toString().trim();
        if (FormatUtil.getDisplayLength(signature) > 92) {
            ToastUtils.show(
                    getApplicationContext(),
                    R.string.character_not_more_than_92,
                    Toast.LENGTH_LONG);
            return;
        }
        showLoadingDialog();
        // A new User is built instead of editing the loaded one, so only the fields set here go
        // with the update, and province, city and area are sent as 0.
        user = new User();
        user.setUid(uid);
        user.setNick(nick);
        user.setNature(natureId);
        user.setSex(sex);
        user.setBirthday(birthday);
        user.setHead_image_url(avatarPath);
        user.setSignature(signature);
        user.setProvince(0);
        user.setCity(0);
        user.setArea(0);
        // The result goes to SaveUserInfoCallback, which is given this activity.
        Request.getInstance(context).updateUserInfo(user, new SaveUserInfoCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult so it returns the same way as the header button;
        // other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return false;
    }

    /**
     * 按来源页面返回
     */
    void finishWithResult() {
        // fromPage 2 just closes the screen, 1 closes it with RESULT_OK for the caller, and any
        // other value, including the default 0, brings MainActivity forward with CLEAR_TOP before
        // closing.
        if (fromPage == 2) {
            finish();
        } else if (fromPage == 1) {
            setResult(RESULT_OK);
            finish();

        } else {
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is looked up in the dialog's adapter, which showLevelDialog filled from
        // levels.
        Level level = levelAdapter.getLevel(position);
        natureId = level.getId();
        natureEdit.setText(level.getName());
        levelDialog.cancel();
    }

    /**
     * Sends the picked image to a crop activity with a 1:1 aspect ratio and asks for the cropped
     * bitmap to come back as data under request code 3.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // The image is decoded only to read its width. Above 300 px the crop output is capped
            // at 300 by 300, otherwise no output size is set: a 1080 px photo gets 300x300, and a
            // 200 px one gets none.
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null && bitmap.getWidth() > 300) {
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
            }
        } catch (FileNotFoundException e) {
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            e.printStackTrace();
        } finally {
            // The bitmap was needed only for its width, so it is recycled and the stream closed
            // before the crop starts.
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

    @Override
    public void onBackPressed() {
        // A caller that passed fromPage 1 also gets RESULT_OK on the system back path.
        if (fromPage == 1) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
