/*
 * Lets the user pick tags and returns the chosen ones to the caller. Tags passed in under
 * EXTRA_DATAS become a list of pending ids. When showTags displays tags, each tag whose id is
 * pending is highlighted, copied into the selected row and into selectedTags, and removed from the
 * pending ids. Saving puts selectedTags into a result Intent under the same key. onCreate must
 * read the extras before initViews collects the ids, and initViews must run before loadTags so
 * that the views exist.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.Tag;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity {

    public static final String EXTRA_DATAS = "datas";

    /**
     * Holds the tags passed in by the caller. It is never null after onCreate, because a missing
     * extra becomes an empty list.
     */
    private ArrayList<Tag> initialTags;

    /**
     * Holds the ids of passed-in tags not yet matched to a displayed view. showTags removes one
     * occurrence per match, so a later call does not mark the same tag again.
     */
    private List<Integer> selectedTagIds;

    private XCFlowLayout flowLayout;
    /**
     * Every tag view in the flow layout shares these params. The margins are 15 raw pixels, not
     * dp.
     */
    private ViewGroup.MarginLayoutParams itemLayoutParams;

    /**
     * Holds only the most recently created chip in the selected row, because addSelectedTag
     * overwrites it on each call.
     */
    private TextView selectedTagView;
    private TextView saveButton;
    LinearLayout selectedContainer;
    TextView noResultView;
    TextView tipView;
    EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // Unchecked cast: the caller is expected to pass a serializable ArrayList of Tag under
        // EXTRA_DATAS.
        initialTags = (ArrayList<Tag>) getIntent().getSerializableExtra(EXTRA_DATAS);
        if (initialTags == null) {
            initialTags = new ArrayList<>();
        }
        LogUtils.d("test", "size == " + initialTags.size());
        showTitle("选择标签");
        initViews();
        loadTags();
    }

    private void initViews() {
        setBackListener();
        selectedContainer = (LinearLayout) findViewById(R.id.ll);
        flowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        itemLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.leftMargin = 15;
        itemLayoutParams.rightMargin = 15;
        itemLayoutParams.topMargin = 15;
        itemLayoutParams.bottomMargin = 15;
        saveButton = (TextView) findViewById(R.id.tv_header_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextSize(16);
        saveButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setOnEditorActionListener(editorActionListener);
        tipView = (TextView) findViewById(R.id.tv);
        noResultView = (TextView) findViewById(R.id.tv_no_result);
        collectSelectedIds(initialTags);
    }

    /**
     * 搜索输入框的编辑动作监听
     */
    private TextView.OnEditorActionListener editorActionListener = new TagEditorActionListener(this);

    /**
     * 按照输入词搜索标签
     */
    private void searchTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            ToastUtils.showToast(getApplicationContext(), "请输入标签", Toast.LENGTH_LONG);
            return;
        }
        User user = UserManager.getInstance(getApplicationContext()).getUser();
        // If no user is logged in, the search is sent with uid 0.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        request.search(6, tag, uid, 0, 0, new TagSearchCallback(this));
    }

    private void loadTags() {
        showWaitDialog();
        request.getTagList(new TagListCallback(this));
    }

    private void showTags(ArrayList<Tag> tags) {
        flowLayout.removeAllViews();
        ArrayList<TextView> views = new ArrayList();
        // Converts 5dp to pixels for the current screen density; the result is used as padding on
        // all four sides.
        int padding = DensityUtils.dp2px(context, 5);
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(context);
            Tag tag = tags.get(i);
            // The view id equals its index in tags and in views, so views.get(textView.getId())
            // returns this same view. For example, the tag at index 2 gets id 2.
            textView.setId(i);
            textView.setTag(tag);
            textView.setText(tag.getName());
            textView.setTextSize(13);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
            textView.setTextColor(getResources().getColor(R.color.color_dashen));
            views.add(textView);
            // Example: with pending ids [3, 7] and tid 7 at index 2, the view at index 2 is
            // highlighted and added to the selected row and to selectedTags, and the pending ids
            // become [3].
            if (selectedTagIds != null && selectedTagIds.contains(tag.getTid())) {
                textView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                textView.setTextColor(getResources().getColor(R.color.white));
                addSelectedTag(views.get(textView.getId()));
                selectedTags.add((Tag) textView.getTag());
                // Integer.valueOf makes remove drop the element equal to the tid; with a plain
                // int, List.remove would drop the element at that index instead.
                selectedTagIds.remove(Integer.valueOf(tag.getTid()));
            } else {
                textView.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                textView.setTextColor(getResources().getColor(R.color.color_dashen));
            }
            textView.setOnClickListener(new TagClickListener(this, views));
            flowLayout.addView(textView, itemLayoutParams);
        }
    }

    boolean modified = false;

    /**
     * Holds the tags currently chosen; Save returns this list to the caller.
     */
    ArrayList<Tag> selectedTags = new ArrayList<Tag>();

    private void addSelectedTag(TextView textView) {
        selectedTagView = new TextView(context);
        final int padding = DensityUtils.dp2px(context, 5);
        selectedTagView.setOnClickListener(new SelectedTagClickListener(this, padding, textView));
        selectedTagView.setSingleLine(true);
        selectedTagView.setEllipsize(TextUtils.TruncateAt.END);
        selectedTagView.setMaxWidth(DensityUtils.dp2px(context, 80));
        selectedTagView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
        selectedTagView.setTextColor(getResources().getColor(R.color.white));
        selectedTagView.setTextSize(13);
        selectedTagView.setPadding(padding, padding, padding, padding);
        selectedTagView.setText(textView.getText().toString());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        selectedTagView.setLayoutParams(lp);
        // Index getChildCount() - 1 inserts the chip before the container's last child, which
        // keeps that child at the end. In an empty container the index is -1, which ViewGroup
        // treats as an append.
        selectedContainer.addView(selectedTagView, selectedContainer.getChildCount() - 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            Intent data = new Intent();
            // The result goes under the same key that onCreate reads, so the caller can pass it
            // straight back in on a later visit.
            data.putExtra(EXTRA_DATAS, selectedTags);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 收集标签的id到列表中
     *
     * @param initialTags 标签列表
     */
    private void collectSelectedIds(ArrayList<Tag> initialTags) {
        // Rebuilt from scratch on each call, with one id per passed-in tag, in order, duplicates
        // included.
        selectedTagIds = new ArrayList();
        for (int i = 0; i < initialTags.size(); i++) {
            Tag tag = initialTags.get(i);
            selectedTagIds.add(tag.getTid());
        }
    }
}
