/*
 * Fills a profile form from a server request, lets the user edit it, and sends it back with an
 * optional new avatar file. One popup list serves both tag buttons: the adapter attached when a
 * row is tapped decides which button text and tag id change. The avatar goes through an image pick
 * (request 1), then a square crop (request 3), then a PNG saved in app storage whose path is kept
 * for upload. Saving validates the fields, then submits directly when nickChangeCount is positive;
 * otherwise it goes through a RenameDialog, whose onRenamed callback submits the chosen nickname.
 */
package com.ixsatro.gameshow.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.AnchorTagAdapter;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.RenameDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Screen for editing the anchor profile: avatar, nickname, two tags, sex, birthday, hobby and
 * signature. Current values are requested on create and saved through ApiClient.saveAnchorInfo.
 */
public class EditAnchorInfoAcitivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, RenameDialog.RenameCallback {


    ImageView avatarImage;
    EditText nameEdit;
    Button firstTagButton;
    Button secondTagButton;
    RadioButton manRadio;
    RadioButton womanRadio;
    TextView birthdayText;
    EditText hobbyEdit;
    EditText signatureEdit;

    List<AnchorTag> firstTagList;
    List<AnchorTag> secondTagList;

    AnchorTagAdapter firstTagAdapter;
    AnchorTagAdapter secondTagAdapter;

    /**
     * Tag ids sent on save; they start at 0, and choosing a row in the tag popup overwrites the
     * matching one.
     */
    int firstTagId;
    int secondTagId;

    /**
     * Sent as-is on save; it starts at 0 until something assigns it.
     */
    long birthday;

    /**
     * 1 after the man button is checked and 0 after any other check change; it starts at 0 before
     * any change event.
     */
    int sex;

    String birthdayString;

    DisplayImageOptions displayOptions;


    private UserController userManager;
    private User user;

    private int uid;

    private ImageView backButton;
    private TextView saveText;
    private LinearLayout labelLayout;
    private RadioGroup sexGroup;
    private ImageButton birthdayButton;

    private ListView tagListView;
    private PopupDismissListener popupDismissListener;
    private PopupWindow tagPopup;
    /**
     * Path of the last cropped avatar saved under getFilesDir; while it is empty, no file is
     * uploaded on save.
     */
    private String avatarPath;
    private RenameDialog nickDialog;
    /**
     * When positive, saving skips the rename dialog and submits the current text, and lockNickname
     * disables the name field.
     */
    int nickChangeCount;


    public static void launch(Context context) {
        context.startActivity(new Intent(context, EditAnchorInfoAcitivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_anchor_info);
        // Image options sized for a 50 dp avatar, converted to pixels for this device's density.
        displayOptions = ImageLoaderHelper.createOptions(AndroidUtils.dip2px(context, 50.0F));
        userManager = UserController.getInstance(getApplicationContext());
        user = userManager.getUser();
        uid = user.getUid();
        initViews();
        // The request starts before the loading dialog is shown; its callback receives this
        // activity.
        loadAnchorInfo();
        showLoadingDialog();
        bindBackButton();
    }


    @Override
    protected boolean isCustomTitleEnabled() {
        return true;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveText = (TextView) findViewById(R.id.tv_save);

        avatarImage = (ImageView) findViewById(R.id.cv_user_icon);
        nameEdit = (EditText) findViewById(R.id.et_user_name);

        labelLayout = (LinearLayout) findViewById(R.id.ll_label);

        firstTagButton = (Button) findViewById(R.id.btn_first_personal_label);
        secondTagButton = (Button) findViewById(R.id.btn_second_personal_label);

        sexGroup = (RadioGroup) findViewById(R.id.rg_sex_selector);
        manRadio = (RadioButton) findViewById(R.id.rb_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_woman);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayButton = (ImageButton) findViewById(R.id.ibtn_birthday);

        hobbyEdit = (EditText) findViewById(R.id.et_user_interesting);
        signatureEdit = (EditText) findViewById(R.id.et_signature);

        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        firstTagButton.setOnClickListener(this);
        secondTagButton.setOnClickListener(this);
        birthdayButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        avatarImage.setOnClickListener(this);

        initTagPopup();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            finish();
        } else if (v == saveText) {
            requestSave();
        } else if (v == avatarImage) {
            pickAvatar();
        } else if (v == firstTagButton) {
            // applyTranslucentFlag attaches the matching adapter and opens the popup; the button
            // stays selected until PopupDismissListener clears it.
            applyTranslucentFlag(true);
            firstTagButton.setSelected(true);
        } else if (v == secondTagButton) {
            applyTranslucentFlag(false);
            secondTagButton.setSelected(true);
        } else if (v == birthdayButton) {
            showBirthdayPicker();
        }
    }

    /**
     * Validates nickname, hobby and signature in that order and shows one message for the first
     * failure, then asks for confirmation through RenameDialog instead of submitting. When
     * nickChangeCount is above 0, these checks are left to submitProfile on the current text.
     */
    private void requestSave() {
        if (nickChangeCount > 0) {
            submitProfile("");
        } else {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
            } else {
                int nickLength = FormatUtil.getDisplayLength(name);
                // Allowed nickname length is 4 to 16, as measured by FormatUtil.getDisplayLength.
                if (nickLength < 4 || nickLength > 16) {
                    ToastUtils.show(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
                } else {
                    if (!Validator.isValidUsername(name)) {
                        ToastUtils.show(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
                    } else {
                        String hobby = hobbyEdit.getText().toString().trim();
                        // The limits here are 20 display units for the hobby and 92 for the
                        // signature; empty values pass both.
                        if (FormatUtil.getDisplayLength(hobby) > 20) {
                            ToastUtils.show(getApplicationContext(), R.string.character_not_more_than_20, Toast.LENGTH_LONG);
                        } else {
                            String signature = signatureEdit.getText().toString().trim();
                            int signatureLength = FormatUtil.getDisplayLength(signature);
                            if (signatureLength > 92) {
                                ToastUtils.show(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
                            } else {
                                // Saving continues only from onRenamed, so nothing is sent if the
                                // dialog never calls back.
                                nickDialog = new RenameDialog(context, name, this);
                                nickDialog.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Has an effect only when nickChangeCount is positive; otherwise the field keeps its current
     * enabled state.
     */
    final void lockNickname() {
        if (nickChangeCount > 0) {
            nameEdit.setEnabled(false);
        }
    }

    private void pickAvatar() {
        // Request code 1 sends the chosen image to the crop step in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Seeds the date picker from birthdayText when that text splits into three dash-separated
     * parts, and from 1 January 1990 otherwise. For "1995-07-20" the parts give year 1995, month 6
     * (Calendar months start at 0) and day 20.
     */
    private void showBirthdayPicker() {
        int year = 1990;
        int month = 0;
        int day = 1;

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        String normalDate = birthdayText.getText().toString().trim();
        String[] dateStrs = normalDate.split("-");
        if (dateStrs != null && dateStrs.length == 3) {
            year = StringUtils.toInt(dateStrs[0]);
            month = StringUtils.toInt(dateStrs[1]) - 1;
            day = StringUtils.toInt(dateStrs[2]);
        }
        // A zero year, a negative month or a non-positive day falls back to its default; for
        // example "0-0-0" becomes 1990, month 0, day 1.
        year = year != 0 ? year : 1990;
        month = month >= 0 ? month : 0;
        day = day > 0 ? day : 1;
        // Calendar is lenient by default, so reading the fields back normalizes overflow:
        // "1990-02-31" opens the picker on 3 March 1990.
        calendar.set(year, month, day);

        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);
        new DatePickerDialog(this, new BirthdayPickedListener(this), curYear, curMonth, curDay).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_man) {
            sex = 1;
        } else {
            sex = 0;

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first also clears both buttons' selected state through PopupDismissListener.
        tagPopup.dismiss();
        // The adapter currently on the shared list decides which tag changes; applyTranslucentFlag
        // swaps it in before each opening.
        if (firstTagAdapter == tagListView.getAdapter()) {
            AnchorTag tag = firstTagAdapter.getTag(position);
            firstTagButton.setText(tag.getName());
            firstTagId = tag.getId();
        } else {
            AnchorTag tag = secondTagAdapter.getTag(position);
            secondTagButton.setText(tag.getName());
            secondTagId = tag.getId();
        }
    }

    /**
     * Builds one popup for both tag buttons, as wide as the screen minus 50 dp, with the first
     * adapter attached to start. It is focusable, so it takes input while shown.
     */
    private void initTagPopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        tagListView = (ListView) popView.findViewById(R.id.lv_hot_word);
        tagListView.setSelector(R.color.color_00b7ee);
        firstTagAdapter = new AnchorTagAdapter(context, 1);
        secondTagAdapter = new AnchorTagAdapter(context, 1);
        tagListView.setAdapter(firstTagAdapter);
        popupDismissListener = new PopupDismissListener();
        tagListView.setOnItemClickListener(this);
        int width = getWindowManager().getDefaultDisplay().getWidth() - AndroidUtils.dip2px(context, 50.0F);
        tagPopup = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagPopup.setOnDismissListener(popupDismissListener);
        tagPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tagPopup.setFocusable(true);
        tagPopup.setOutsideTouchable(false);
    }

    /**
     * The chosen adapter is refreshed on each opening so the list shows its current data, and the
     * popup drops down below labelLayout.
     */
    private void applyTranslucentFlag(boolean first) {
        if (first) {
            tagListView.setAdapter(firstTagAdapter);
            firstTagAdapter.notifyDataSetChanged();
        } else {
            tagListView.setAdapter(secondTagAdapter);
            secondTagAdapter.notifyDataSetChanged();
        }
        tagPopup.showAsDropDown(labelLayout);
    }


    /**
     * Runs on every dismissal, whether a row was tapped or not, so neither button stays
     * highlighted.
     */
    private class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            firstTagButton.setSelected(false);
            secondTagButton.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each step runs only when a data intent came back; a null intent leaves the avatar
        // unchanged.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    cropImage(uri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap head = null;
                    if (bundle != null) {
                        // Because cropImage sets return-data, the cropped bitmap arrives in the
                        // "data" extra. It is written as user_icon_ followed by the current millis
                        // and .png under the files directory, so each crop gets a new name.
                        head = bundle.getParcelable("data");
                        avatarPath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png", head);
                        Uri uri = Uri.fromFile(new File(avatarPath));
                        String pur = uri.toString();

                        // Shows the saved file through the image loader, using its file URI.
                        ImageLoaderHelper.getImageLoader().displayImage(pur, avatarImage, displayOptions);
                    }
                }
                break;
        }
    }


    /**
     * Builds a 1:1 crop request for the picked image. The full image is decoded only to read its
     * width. When it is wider than 200 px, or the stream cannot be opened, the output is set to
     * 200 x 200; otherwise no output size is set.
     */
    public void cropImage(Uri uri) {
        // 裁剪图片参数

        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(uri, "image/*");

            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);

            intent.putExtra("aspectY", 1);

            Bitmap head = null;
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(uri);
                head = BitmapFactory.decodeStream(in);
                if (head != null && head.getWidth() > 200) {

                    intent.putExtra("outputX", 200);

                    intent.putExtra("outputY", 200);
                }
            } catch (FileNotFoundException e) {

                intent.putExtra("outputX", 200);

                intent.putExtra("outputY", 200);
                e.printStackTrace();
            } finally {
                // The probe bitmap is recycled and the stream is closed on every path, including
                // the not-found one.
                if (head != null) {
                    head.recycle();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Asks the crop activity to return the bitmap in the result intent, which case 3 of
            // onActivityResult reads.
            intent.putExtra("return-data", true);

            startActivityForResult(intent, 3);

        }

    }

    private void loadAnchorInfo() {
        httpManager.getAnchorInitialInfo(uid, new AnchorInfoLoadCallback(this));
    }

    /**
     * Runs the same checks as requestSave on the given nickname, or on the edit text when null or
     * "" is passed, as requestSave does. It then sends uid, nick, sex, birthday, signature, both
     * tag ids and hobby. avatarFile stays null when no avatar was cropped, so only the form fields
     * go with the request.
     */
    private void submitProfile(String nick) {
        if (nick == null || nick == "") {
            nick = nameEdit.getText().toString().trim();
        }

        if (TextUtils.isEmpty(nick)) {
            ToastUtils.show(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
        } else {
            int nickLength = FormatUtil.getDisplayLength(nick);
            if (nickLength < 4 || nickLength > 16) {
                ToastUtils.show(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
            } else {
                if (!Validator.isValidUsername(nick)) {
                    ToastUtils.show(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
                } else {
                    String hobby = hobbyEdit.getText().toString().trim();
                    if (FormatUtil.getDisplayLength(hobby) > 20) {
                        ToastUtils.show(getApplicationContext(), R.string.character_not_more_than_20, Toast.LENGTH_LONG);
                    } else {
                        String signature = signatureEdit.getText().toString().trim();
                        int signatureLength = FormatUtil.getDisplayLength(signature);
                        if (signatureLength > 92) {
                            ToastUtils.show(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
                        } else {
                            // The loading dialog is shown before the request, and
                            // SaveProfileCallback receives this activity.
                            showLoadingDialog();
                            AnchorDefaultInfo anchorInfo = new AnchorDefaultInfo();
                            anchorInfo.setUid(uid);
                            anchorInfo.setNick(nick);
                            anchorInfo.setSex(sex);
                            anchorInfo.setBirthday(birthday);
                            anchorInfo.setSignature(signature);
                            anchorInfo.setTag_one(firstTagId);
                            anchorInfo.setTag_two(secondTagId);
                            anchorInfo.setHobby(hobby);
                            File avatarFile = null;
                            if (!TextUtils.isEmpty(avatarPath)) {
                                avatarFile = new File(avatarPath);
                            }

                            httpManager.saveAnchorInfo(anchorInfo, avatarFile, new SaveProfileCallback(this));
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onRenamed(String nick) {
        // RenameDialog leaves closing to its callback.
        nickDialog.dismiss();
        // The dialog's nickname goes through submitProfile's checks again before anything is sent.
        submitProfile(nick);
    }
}
