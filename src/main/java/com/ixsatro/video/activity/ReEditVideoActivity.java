/*
 * Screen for re-editing a video's title, description, game and tags, opened through start with a
 * VideoDetail in the intent. Tapping the game or tag area launches a chooser activity for a
 * result. onActivityResult stores the chosen game id and name in fields, or rebuilds the tag chips
 * and keeps the tag list as the tag of the chip container. The submit button runs validate, which
 * checks the network, the title and the chosen game in that order and shows a toast for the first
 * failure.
 */
package com.ixsatro.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.VideoDetail;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.activity.AddTagActivity;
import com.ixsatro.tools.rec.activity.SelectGameActivity;

import java.util.ArrayList;

public class ReEditVideoActivity extends BaseActivity {

    /**
     * Extra key shared by start and onCreate; both must use it for the VideoDetail to arrive.
     */
    private static final String VIDEO_DETAIL_KEY = "video_detail";

    private VideoDetail videoDetail;
    private MultiEditText titleEdit;
    private MultiEditText describeEdit;
    private Button submitBt;
    private LinearLayout tagLayout;
    private View addTagLayout;
    private TextView gameNameTv;
    private View chooseGame;

    /**
     * Request codes let onActivityResult tell the tag chooser's result from the game chooser's
     * result.
     */
    private static final int REQUEST_TAG = 3;
    private static final int REQUEST_GAME = 4;

    /**
     * Stays 0 until a game is picked, and validate treats any value at or below 0 as no game
     * chosen.
     */
    private long gameId = 0l;
    private String gameName;

    public static void start(Context context, VideoDetail videoDetail) {
        Intent intent = new Intent(context, ReEditVideoActivity.class);
        intent.putExtra(VIDEO_DETAIL_KEY, videoDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_layout);
        // getSerializableExtra returns null when the screen was started without this extra.
        videoDetail = (VideoDetail) getIntent().getSerializableExtra(VIDEO_DETAIL_KEY);

        // initStatusBar looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("重新编辑");
        bindBackButton();

        addTagLayout = findViewById(R.id.add_tag_relative_layout);
        tagLayout = (LinearLayout) findViewById(R.id.ll_tag);
        chooseGame = findViewById(R.id.choose_game);
        gameNameTv = (TextView) findViewById(R.id.game_name);

        titleEdit = (MultiEditText) findViewById(R.id.re_edit_video_title_etv);
        titleEdit.setEditEnabled(true);
        titleEdit.setEditHint("必填");

        describeEdit = (MultiEditText) findViewById(R.id.re_edit_video_describe_etv);
        describeEdit.setEditEnabled(true);
        describeEdit.setEditHint("可选");

        submitBt = (Button) findViewById(R.id.re_edit_video_sureBt);
        // All three clickable views share this activity's onClick, which tells them apart by
        // comparing view references.
        submitBt.setOnClickListener(this);

        chooseGame.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == addTagLayout) {
            Intent intent = new Intent(context, AddTagActivity.class);
            // The container's tag holds the tag list stored by onActivityResult, so the chooser
            // receives the previous selection; before any selection the tag is null.
            LogUtils.logDebug("test", "getTag == " + tagLayout.getTag());
            intent.putExtra("datas", (ArrayList) tagLayout.getTag());
            startActivityForResult(intent, REQUEST_TAG);
        } else if (v == chooseGame) {
            Intent intent = new Intent(context, SelectGameActivity.class);
            startActivityForResult(intent, REQUEST_GAME);
        } else if (v == submitBt) {
            // validate shows its own toast on failure.
            if (validate()) {
                // only validates the input, nothing is submitted
            }
        }
    }

    private boolean validate() {
        boolean ret = false;
        // The checks stop at the first failure, so only one toast appears; for example, an empty
        // title with no game chosen shows only the title message.
        if (!DensityUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
        } else {
            String title = titleEdit.getEditText();

            if (TextUtils.isEmpty(title)) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.vadio_title_not_null),
                        Toast.LENGTH_LONG);
            } else if (FormatUtil.getDisplayLength(title) > 80) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.character_of_title_more_than_70),
                        Toast.LENGTH_LONG);
            } else if (gameId <= 0) {
                ToastUtil.showToast(getApplicationContext(), "请选择游戏",
                        Toast.LENGTH_SHORT);
            } else {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current game and tags unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GAME) {
                if (data != null) {
                    gameName = data.getStringExtra("name");
                    // A result without an "id" extra yields 0, which validate still treats as no
                    // game chosen.
                    gameId = data.getLongExtra("id", 0);
                    gameNameTv.setText(gameName);
                }
            } else if (requestCode == REQUEST_TAG) {
                ArrayList<Tag> tags = (ArrayList<Tag>) data.getSerializableExtra("datas");
                // Old chips are removed first, so the layout shows exactly the returned list.
                tagLayout.removeAllViews();

                // Sizes are converted from dp so chips look alike on every density: 3dp padding,
                // an 8dp left gap and an 80dp maximum width.
                int babyWidth = DensityUtils.dpToPx(context, 3.0f);
                int babyLeft = DensityUtils.dpToPx(context, 8.0f);
                int tagMaxWidth = DensityUtils.dpToPx(context, 80.0f);
                // One LayoutParams instance is shared by every chip, so each chip gets the same
                // 8dp left margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                int size = tags.size();
                for (int i = 0; i < size; i++) {
                    Tag tag = tags.get(i);
                    TextView textView = new TextView(context);
                    lp.leftMargin = babyLeft;

                    textView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                    textView.setTextSize(13);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setPadding(babyWidth, babyWidth, babyWidth, babyWidth);
                    // A single line with end ellipsis, combined with the maximum width, truncates
                    // long tag names instead of wrapping them.
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(tag.getName());
                    textView.setLayoutParams(lp);
                    textView.setMaxWidth(tagMaxWidth);

                    tagLayout.addView(textView);
                }
                // Storing the list as the container's tag lets the next AddTagActivity launch pass
                // it back as "datas".
                tagLayout.setTag(tags);
            }
        }

    }
}
