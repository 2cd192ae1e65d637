/*
 * Lets the user pick up to three tags by tapping them and returns the picked tags to the caller.
 * Tags chosen earlier arrive under EXTRA_DATAS. Their tids are kept in ids so that showTags can
 * mark the matching tags as selected when loadTags delivers the server's list. Tapping a tag in
 * the flow layout toggles it: a label is added to or removed from the ll row and the tag goes into
 * or out of selectedTags. A keyboard search replaces the shown tags with the server's matches.
 * Tapping the header's save text sends selectedTags back under EXTRA_DATAS with RESULT_OK and
 * finishes the activity.
 */
package com.ixsatro.tools.rec.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AddTagResult;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.http.rs.SearchTagResult;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity {

    private EditText et_search;
    private TextView tv_header_right, tv,tv_no_result, selectedTagView;
    private XCFlowLayout flowlayout;
    private List<Integer> ids;
    /**
     * Shared by the flow tag listeners and the label listeners, and returned as the result on
     * save.
     */
    private ArrayList<Tag> selectedTags = new ArrayList<Tag>();
    private LinearLayout ll;
    private boolean isClick = false;
    /**
     * One set of margins reused for every tag view in the flow layout; the values are raw pixels,
     * not dp.
     */
    private ViewGroup.MarginLayoutParams mlp;
    public final static String EXTRA_DATAS = "datas";
    private ArrayList<Tag> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // Null when the caller sent no tags; it is then replaced with an empty list so initIds can
        // run and nothing is preselected.
        datas = (ArrayList<Tag>) getIntent().getSerializableExtra(EXTRA_DATAS);
        if (datas == null)
            datas = new ArrayList<Tag>();
        LogUtils.log("test", "size == " + datas.size());
        setTitleText("选择标签");
        initStatusBar();
        // Runs last: views must be bound and ids filled by initIds before the tag list arrives and
        // reaches showTags.
        loadTags();
    }

    private void initStatusBar() {
        bindBackButton();
        ll = (LinearLayout) findViewById(R.id.ll);
        flowlayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.leftMargin = 15;
        mlp.rightMargin = 15;
        mlp.topMargin = 15;
        mlp.bottomMargin = 15;
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setVisibility(View.VISIBLE);
        tv_header_right.setText("保存");
        tv_header_right.setTextSize(16f);
        // Taps on the save text go to this activity's onClick.
        tv_header_right.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String str = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        et_search.setText(str);
                        et_search.setSelection(str.length());
                        searchTags(str);
                    }
                }
                return false;
            }
        });
        tv = (TextView) findViewById(R.id.tv);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);
        initIds(datas);
    }

    private void searchTags(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(getApplicationContext(), "请输入标签", Toast.LENGTH_LONG);
            return;
        }

        User user = UserController.getInstance(getApplicationContext())
                .loadUser();
        int uid = 0;
        // When nobody is logged in, the search is sent with uid 0.
        if (user != null)
            uid = user.getUid();
        httpManager.searchTag(6, key, uid, 0, 0, new com.ixsatro.common.http.Callback() {

            @Override
            public void onCallback(Object jo) {
                handleSearchResult((SearchTagResult) jo);
            }

            public void handleSearchResult(SearchTagResult result) {
                if (result.isSuccess()) {
                    ResultList<Tag> resultList = result.getResult_data();
                    ArrayList<Tag> foundTags = resultList.getResult();
                    // With no matches, only the "no result" text is shown; the earlier tags and
                    // the typed text stay in place.
                    if(foundTags==null||foundTags.size()==0){
                        tv_no_result.setVisibility(View.VISIBLE);
                    }else {
                        tv_no_result.setVisibility(View.GONE);
                        tv.setText("搜索结果");
                        showTags(foundTags);
                        et_search.setText("");
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }

            }

        });


    }

    private void loadTags() {
        showLoadingDialog();
        httpManager.getTags(new Callback() {

            @Override
            public void onCallback(Object jo) {
                handleAddTagResult((AddTagResult) jo);
            }


            public void handleAddTagResult(AddTagResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    ArrayList<Tag> result_data = (ArrayList<Tag>) result.getResult_data();
                    showTags(result_data);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Each tag view's id is its index in cityList, so tvs.get(v.getId()) returns the tapped view.
     * A tag whose tid is in ids starts out selected, and its tid is then removed so a later
     * showTags, such as after a search, does not select it again. Example: incoming tids [4, 9],
     * and tid 9 is at index 2, so view 2 gets marked, a label is added, the tag goes into
     * selectedTags and ids becomes [4].
     */
    private void showTags(final ArrayList<Tag> cityList) {
        // Only the flow layout is cleared; labels already in ll and selectedTags keep their
        // contents.
        flowlayout.removeAllViews();
        final ArrayList<TextView> tvs = new ArrayList<TextView>();

        final int padding = DensityUtils.dip2px(context, 5);
        for (int i = 0; i < cityList.size(); i++) {
            TextView tv = new TextView(context);
            Tag tag = cityList.get(i);
            tv.setId(i);
            tv.setTag(tag);
            tv.setText(tag.getName());
            tv.setTextSize(13f);
            tv.setPadding(padding, padding, padding, padding);

            tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
            tv.setTextColor(getResources().getColor(R.color.color_dashen));
            tvs.add(tv);
            if (ids != null && ids.contains(tag.getTid())) {
                tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                tv.setTextColor(getResources().getColor(R.color.white));
                // tvs.get(tv.getId()) is tv itself, since tv was just added at index i.
                addSelectedTagView(tvs.get(tv.getId()));
                selectedTags.add((Tag) tv.getTag());
                ids.remove(Integer.valueOf(tag.getTid()));
            } else {
                tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                tv.setTextColor(getResources().getColor(
                        R.color.color_dashen));
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Labels are always inserted before ll's last child, so this counts the
                    // labels. Example: three labels plus that child gives 4 children and a count
                    // of 3.
                    final int labelCount = ll.getChildCount() - 1;
                    for (final TextView tagView : tvs) {

                        if (tagView.getId() == v.getId()) {
                            for (int i = 0; i < labelCount; i++) {
                                View childAt = ll.getChildAt(i);
                                if (childAt instanceof TextView) {
                                    TextView selectedView =(TextView) childAt;
                                    // A label with the tapped tag's text means the tag is
                                    // selected, so it gets deselected and the handler returns.
                                    if (selectedView.getText().toString()
                                            .equals(tvs.get(v.getId())
                                                    .getText().toString())) {
                                        selectedTags.remove(v.getTag());
                                        ll.removeView(selectedView);
                                        tagView.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                                        tagView.setTextColor(getResources().getColor(R.color.color_dashen));
                                        return;
                                    }
                                }

                            }
                            // With three labels already shown, a new pick is refused and the loop
                            // ends.
                            if (labelCount >= 3) {
                                ToastUtil.showToast(getApplicationContext(),
                                        "仅可添加3个标签",Toast.LENGTH_LONG);
                                break;
                            }
                            selectedTags.add((Tag) v.getTag());
                                tagView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                                tagView.setTextColor(getResources().getColor(
                                        R.color.white));
                                addSelectedTagView(tvs.get(v.getId()));

                        }
                    }
                }
            });

            flowlayout.addView(tv, mlp);
        }
    }

    /**
     * The label copies the flow tag's text. Its listener keeps its own tv and isClick, so each
     * label toggles separately: the first tap shows a delete icon, and the second removes the
     * label, drops the tag from selectedTags and resets the flow tag's look.
     */
    private void addSelectedTagView(final TextView view) {
        // The field is overwritten on each call; the listener below works only through its own
        // references.
        selectedTagView = new TextView(context);
        final int padding = DensityUtils.dip2px(context, 5);
        selectedTagView
                .setOnClickListener(new View.OnClickListener() {
                    TextView tv;
                    boolean isClick = false;

                    @Override
                    public void onClick(View v) {
                        if (!isClick) {
                            // isClick belongs to this label's listener alone.
                            isClick = !isClick;
                            tv = (TextView) v;
                            Drawable drawable = getResources().getDrawable(R.drawable.btn_delete_icon);
                            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            tv.setCompoundDrawablePadding(padding);

                        } else {
                            // 删除label
                            isClick = !isClick;
                            ll.removeView(tv);
                            Tag tag = (Tag) view.getTag();
                            selectedTags.remove(tag);
                            view.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                            view.setTextColor(getResources().getColor(R.color.user_nick_text_color));
                        }

                    }
                });
        selectedTagView.setSingleLine(true);
        selectedTagView.setEllipsize(TextUtils.TruncateAt.END);
        // Text wider than 80dp is cut off with an ellipsis on one line.
        selectedTagView.setMaxWidth(DensityUtils.dip2px(context, 80));
        selectedTagView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
        selectedTagView.setTextColor(getResources().getColor(R.color.white));
        selectedTagView.setTextSize(13f);
        selectedTagView.setPadding(padding, padding, padding, padding);
        selectedTagView.setText(view.getText().toString());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 15;
        params.rightMargin = 15;

        selectedTagView.setLayoutParams(params);

        // Inserting at the last index keeps ll's final child at the end, which is what the label
        // count in the tag click handler relies on.
        ll.addView(selectedTagView, ll.getChildCount() - 1);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header's save text returns a result; other clicks are handled by the base class
        // alone.
        if (v == tv_header_right) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATAS, selectedTags);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * ids holds the tids of the incoming tags and is used only to mark them as selected the
     * first time they are shown.
     */
    private void initIds(ArrayList<Tag> list) {
        // Rebuilt from the given list; an empty list leaves ids empty, so no tag starts out
        // selected.
        ids = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            ids.add(tag.getTid());
        }
    }
}
