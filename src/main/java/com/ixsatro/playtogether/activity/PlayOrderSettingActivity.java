/*
 * Loads the user's order-taking settings for one game from the server, fills the form with them,
 * and saves the edited values back. The form holds an on/off switch, a pricing unit, a price, up
 * to three tags picked in a popup grid, up to two works videos picked in UserOrderVideoActivity,
 * and a description. The chosen tags and videos are stored as view tags: the tag row holds the tag
 * list, and the video layout holds two keyed video tags. submit() reads them back from there
 * rather than from fields. initTagDialog must run before loadSetting, because the load callback
 * fills the popup's adapter.
 */
package com.ixsatro.playtogether.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.NoScrollGridView;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.adapter.OrderFilterAdapter;
import com.ixsatro.playtogether.http.rs.PlayOrderSettingResult;
import com.ixsatro.playtogether.model.PlayGame;
import com.ixsatro.playtogether.model.PlayOrderBaseSetting;
import com.ixsatro.playtogether.model.PlayOrderSetting;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 陪玩接单，接单设置
 */
public class PlayOrderSettingActivity extends BaseActivity {

    /**
     * Passed to the video picker; onActivityResult only reacts when a result carries this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 1;

    private TextView gameNameText;
    private RadioGroup unitGroup;
    private EditText priceEdit;
    private LinearLayout tagContainer;
    private LinearLayout opusVideoLayout;
    private HomeVideoView videoView1;
    private HomeVideoView videoView2;

    private EditText descEdit;

    private PopupWindow tagPopup;
    private NoScrollGridView tagGridView;
    private OrderFilterAdapter filterAdapter;
    private Button tagConfirmButton;
    private TextView tagDialogTitle;
    private CheckBox applyCheckBox;


    /**
     * Read from the "gameId" extra; used to load and to save the settings, and forwarded to the
     * video picker.
     */
    private String gameId;
    /**
     * Changed only by the checkbox listener, so the setChecked call in loadSetting also updates
     * it.
     */
    private boolean applyEnabled;
    /**
     * 0 when rb_play_unit_one is checked and 1 for any other checked button; it stays 0 until a
     * button is checked.
     */
    private int unitType;

    public static void start(Context context, String gameId) {
        Intent starter = new Intent(context, PlayOrderSettingActivity.class);
        starter.putExtra("gameId", gameId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ds_order_setting);

        gameId = getIntent().getStringExtra("gameId");
        initViews();
        // Must come before loadSetting: the load callback calls filterAdapter, which is created
        // here.
        initTagDialog();

        loadSetting(gameId);
    }

    private void initViews() {
        setTitleText((CharSequence) "接单设置");
        bindBackButton();
        gameNameText = (TextView) findViewById(R.id.tv_play_game);
        applyCheckBox = (CheckBox) findViewById(R.id.cb_play_game_switch);
        applyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyEnabled = isChecked;
            }
        });
        unitGroup = (RadioGroup) findViewById(R.id.rg_play_unit);
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For example, a server unit of "0" checks rb_play_unit_one, this listener fires,
                // and unitType becomes 0.
                unitType = checkedId == R.id.rb_play_unit_one ? 0 : 1;
            }
        });
        priceEdit = (EditText) findViewById(R.id.edt_play_price);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag);
        findViewById(R.id.add_tag_relative_layout).setOnClickListener(this);
        findViewById(R.id.ll_play_opus_video).setOnClickListener(this);
        opusVideoLayout = (LinearLayout) findViewById(R.id.ll_play_order_opus_video);
        // Stays hidden until showVideos receives at least one video.
        opusVideoLayout.setVisibility(View.GONE);
        videoView1 = (HomeVideoView) findViewById(R.id.hvv_play_order_opus_video1);
        videoView2 = (HomeVideoView) findViewById(R.id.hvv_play_order_opus_video2);
        descEdit = (EditText) findViewById(R.id.edt_play_desc);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_tag_relative_layout:
                showTagDialog();
                break;
            case R.id.ll_play_opus_video:
                // The limit of 2 matches the two video slots; the picked videos come back through
                // onActivityResult.
                UserOrderVideoActivity.startForResult(this, REQUEST_CODE_SELECT_VIDEO, gameId, 2);
                break;
            case R.id.btn_commit:
                submit();
                break;
        }
    }

    /**
     * Rebuilds the tag row from scratch and clears the row's tag first. A null or empty list
     * therefore leaves getTag() null, and submit then sends no tag ids. The list is stored on the
     * row only after every label view has been added.
     */
    private void showTags(List<SimpleModel> tags) {
        tagContainer.removeAllViews();
        tagContainer.setTag(null);
        if (tags == null || tags.isEmpty()) {
            return;
        }
        final int paddingNormal = DensityUtils.dp2px(context, 3);
        final int margin = DensityUtils.dp2px(context, 8);
        final int maxWidth = DensityUtils.dp2px(context, 80);

        // One params object is shared by every label; each loop sets the same 8dp left margin, so
        // all labels get equal spacing.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tags.size(); i++) {
            SimpleModel tag = tags.get(i);
            TextView textView = new TextView(context);
            layoutParams.leftMargin = margin;
            textView.setBackgroundResource(R.drawable.play_label_shape_radius);
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            // Horizontal padding is twice the vertical: 6dp on the sides and 3dp on top and
            // bottom.
            textView.setPadding(paddingNormal * 2, paddingNormal, paddingNormal * 2, paddingNormal);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tag.getName());
            textView.setLayoutParams(layoutParams);
            textView.setMaxWidth(maxWidth);
            tagContainer.addView(textView);
        }
        tagContainer.setTag(tags);
    }

    private void loadSetting(String gameId) {
        httpManager.getPlayOrderSetting(gameId, new Callback() {
            @Override
            public void onCallback(Object result) {
                handleSettingResult((PlayOrderSettingResult)result);
            }

            public void handleSettingResult(PlayOrderSettingResult result) {
                if (result.isSuccess()) {
                    PlayOrderSetting orderSetting = result.getResult_data();
                    PlayGame game = orderSetting.getGame();
                    gameNameText.setText(game.getName());

                    List<SimpleModel> gameTags = game.getLabels();
                    // The game's labels become the choices in the popup grid; the saved selection
                    // is drawn separately by showTags below.
                    filterAdapter.setItems(gameTags);
                    filterAdapter.notifyDataSetChanged();

                    PlayOrderBaseSetting baseSetting = orderSetting.getSetting();
                    if (baseSetting != null) {
                        // Only the value "1" turns the switch on; any other value, null included,
                        // turns it off.
                        applyCheckBox.setChecked("1".equals(baseSetting.getIs_apply()));
                        unitGroup.check("0".equals(baseSetting.getUnit()) ? R.id.rb_play_unit_one : R.id.rb_play_unit_hour);
                        // The price field is filled only when the parsed price is above 0;
                        // otherwise it stays empty.
                        if (FormatUtil.stringToInt(baseSetting.getPrice()) > 0) {
                            priceEdit.setText(baseSetting.getPrice());
                        }
                        showTags(baseSetting.getLabels());
                        List<Video> videos = baseSetting.getVideos();
                        // When more than two videos are returned, only the first two are shown and
                        // kept.
                        if (videos == null || videos.size() == 0) {
                            showVideos((Video)null, (Video)null);
                        } else if (videos.size() == 1) {
                            showVideos(videos.get(0), null);
                        } else {
                            showVideos(videos.get(0), videos.get(1));
                        }
                        descEdit.setText(baseSetting.getDescription());
                    }
                } else {
                    ToastUtil.showShortToast(context, result.getMsg(context, "获取基础信息失败"));
                }
            }
        });
    }

    /**
     * Either argument may be null. A lone video is always drawn in the first view, and the second
     * view is set INVISIBLE so it keeps its space.
     */
    private void showVideos(Video video1, Video video2) {
        if (video1 == null && video2 == null) {
            opusVideoLayout.setVisibility(View.GONE);
        } else {
            opusVideoLayout.setVisibility(View.VISIBLE);

            if (video1 != null && video2 != null) {
                videoView1.setVideo(video1);
                videoView1.setTag(video1);
                videoView2.setVideo(video2);
                videoView2.setVisibility(View.VISIBLE);
            } else if (video1 != null) {
                videoView1.setVideo(video1);
                videoView2.setVisibility(View.INVISIBLE);
            } else if (video2 != null) {
                videoView1.setVideo(video2);
                videoView2.setVisibility(View.INVISIBLE);
            } else {
                opusVideoLayout.setVisibility(View.GONE);
            }
        }

        // Both values are stored, nulls included, so each new pick fully replaces the old one. If
        // only video2 is non-null, it is drawn in the first view but stays under the second key.
        opusVideoLayout.setTag(R.id.hvv_play_order_opus_video1, video1);
        opusVideoLayout.setTag(R.id.hvv_play_order_opus_video2, video2);
    }

    public void submit() {
        // 检查价格
        int price = FormatUtil.stringToInt(priceEdit.getText().toString());
        // An empty or non-positive price skips the check. For example, 25 is rejected and 30
        // passes.
        if (price > 0 && price % 10 != 0) {
            ToastUtil.showShortToast(context, "价格需填写10的倍数");
            return;
        }
        // 检查补充说明
        String desc = descEdit.getText().toString().trim();
        // The limit is applied after trimming and counts Java chars, so 141 characters fail.
        if (desc.length() > 140) {
            ToastUtil.showShortToast(context, "补充说明字数不能超过140个字");
            return;
        }
        // 检查标签
        String[] tagIds = null;
        // Set by showTags; null when no tags were chosen.
        List<SimpleModel> tags = (List<SimpleModel>) tagContainer.getTag();
        if (tags != null && tags.size() > 0) {
            tagIds = new String[tags.size()];
            for (int i = 0; i < tagIds.length; i++) {
                tagIds[i] = tags.get(i).getId();
            }
        }
        // Stays null when there are no videos. When both videos are present it becomes [vid1,
        // vid2]; a lone video of either key becomes a one-element array.
        String[] videoIds = null;
        Video video1 = (Video) opusVideoLayout.getTag(R.id.hvv_play_order_opus_video1);
        Video video2 = (Video) opusVideoLayout.getTag(R.id.hvv_play_order_opus_video2);
        List<String> videoIdList = new ArrayList<String>();
        if (video1 != null) {
            if (video2 != null) {
                videoIds = new String[2];
                videoIds[1] = String.valueOf(video2.getVid());
            } else videoIds = new String[1];
            videoIds[0] = String.valueOf(video1.getVid());
        } else if (video2 != null) {
            videoIds = new String[1];
            videoIds[0] = String.valueOf(video2.getVid());
        }


        // On success the screen closes. On failure a toast shows the server message, or a fallback
        // that includes the result code.
        httpManager.savePlayOrderSetting(gameId, applyEnabled, unitType, price, tagIds,
                videoIds, desc, new Callback() {
                    @Override
                    public void onCallback(Object result) {
                        handleSubmitResult((SimpleResult)result);
                    }

                    public void handleSubmitResult(SimpleResult result) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(context, "设置成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            ToastUtil.showShortToast(context, result.getMsg(context, "设置失败[" + result.getResult_code() + "]"));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "video1" or "video2" extra comes back as null, which showVideos handles. If
        // the picker returns with nothing selected, both are null and the video area is hidden.
        if (requestCode == REQUEST_CODE_SELECT_VIDEO && resultCode == Activity.RESULT_OK) {
            Video video1 = (Video) data.getSerializableExtra("video1");
            Video video2 = (Video) data.getSerializableExtra("video2");
            showVideos(video1, video2);
        }
    }

    /**
     * Built only once; the null check stops a repeat call from replacing the popup and its
     * adapter.
     */
    private void initTagDialog() {
        if (tagPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_order_tag, null);
            contentView.setMinimumHeight(DensityUtils.dp2px(context, 200));
            // Full width with wrapped height. Focusable and outside-touchable, so a tap outside
            // the popup dismisses it.
            tagPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            tagPopup.setOutsideTouchable(true);
            tagPopup.setFocusable(true);
            tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {


                    // Restores full window opacity, undoing the dimming in showTagDialog,
                    // whichever way the popup is closed.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            tagPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            tagGridView = (NoScrollGridView) contentView.findViewById(R.id.play_order_tag_gridview);
            tagConfirmButton = (Button) contentView.findViewById(R.id.btn_dialog_confirm);
            tagDialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
            filterAdapter = new OrderFilterAdapter(context);
            // Multiple selection; the limit of three is enforced on confirm rather than in the
            // grid.
            filterAdapter.setSingleSelect(false);
            tagGridView.setAdapter(filterAdapter);

            tagConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SimpleModel> selectTags = new ArrayList<SimpleModel>();
                    Set<SimpleModel> gameTags = filterAdapter.getSelectedModels();
                    if (gameTags != null) {
                        // With more than three selected, a toast is shown and the popup stays open
                        // with the row unchanged. A null set yields an empty list, which clears
                        // the row.
                        if (gameTags.size() > 3) {
                            ToastUtil.showShortToast(context, "标签最多选择3个");
                            return;
                        }
                        for (SimpleModel tag : gameTags) {
                            selectTags.add(tag);
                        }
                    }

                    showTags(selectTags);
                    dismissTagDialog();
                }
            });
        }
    }

    private void showTagDialog() {
        if (!tagPopup.isShowing()) {
            filterAdapter.setSelectedPosition(-1);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity behind the popup; the dismiss listener sets alpha back to 1.
            lp.alpha = 0.4f; //0.0-1.0
            getWindow().setAttributes(lp);

            // gameNameText only provides the window to attach to; the popup sits at the bottom of
            // the screen.
            tagPopup.showAtLocation(gameNameText, Gravity.BOTTOM, 0, 0);
        }
    }
    private void dismissTagDialog() {
        if (tagPopup.isShowing()) {
            tagPopup.dismiss();
        }
    }

}
