/*
 * Searches live anchors by keyword. search reads the trimmed text, shows the result area and calls
 * httpManager.search with the type, keyword, user id, page and searchCallback. The listeners set
 * up in initViews route editor actions, text changes, clears, cancel and pull-to-refresh back into
 * this activity. Paging state lives in page and total: hasMore compares them against pages of 10,
 * and goBack steps page back after a failure. Past keywords are kept as one comma-separated string
 * in the history preferences.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveSearchResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.SearchLiveUserAdapter;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveSearchActivity extends BaseActivity {

    SearchLiveUserAdapter searchAdapter;
    ImageView clearIcon;
    EditText searchEdit;
    private Button cancelButton;
    TextView noResultText;
    LinearLayout resultLayout;
    RefreshableListView resultListView;

    private String keyword;
    private UserController userManager;
    /**
     * Sent as search's type (7: live anchors). hasMore counts 10 per page.
     */
    private int pageSize = 7;

    /**
     * page counts from 0; total is the result count that hasMore compares against.
     */
    int page = 0;
    int total = 0;

    /**
     * Created once with the activity and reused for every request.
     */
    private Callback<LiveSearchResultList> searchCallback = new SearchCallback(this);
    private TextView.OnEditorActionListener editorListener = new SearchEditorActionListener(this);

    private static final String HISTORY_PREFS = "history";
    private static final String HISTORY_CONTENT_KEY = "history_content";

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        userManager = UserController.getInstance(getApplicationContext());
        initViews();
    }

    private void initViews() {
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(new ClearClickListener(this));
        searchEdit = (EditText) findViewById(R.id.searchEt);
        searchEdit.setOnEditorActionListener(editorListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        cancelButton = (Button) findViewById(R.id.cancelTv);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        resultLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        searchAdapter = new SearchLiveUserAdapter(context);

        resultListView = (RefreshableListView) findViewById(R.id.listview);
        resultListView.getRefreshableView().setDivider(null);
        resultListView.enableRefresh();
        resultListView.setOnRefreshListener(new SearchRefreshListener(this));
    }

    /**
     * True while results remain past the current page of 10: with total 25, page 1 gives 25 > 20
     * (true) and page 2 gives 25 > 30 (false).
     */
    final boolean hasMore() {
        return total > (page + 1) * 10;
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.track(this);
    }

    final void stopRefresh() {
        resultListView.onRefreshComplete();
    }

    /**
     * After a failed load, steps page back so the next request repeats the same page. On the first
     * page the outcome depends on resultListView.isListEmpty().
     */
    final void goBack() {
        if (page > 0) {
            page--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            // With an empty list the network error view is shown; otherwise the loaded rows stay
            // and only a toast appears.
            if (resultListView.isListEmpty()) {
                resultListView.showNetworkErrorView();
            } else {
                ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds text once, at the end of the comma-separated history; an exact match returns before
     * anything is written. String.split drops the trailing empty entry, so "a,b," reads back as a
     * and b, and a text containing a comma reads back as several entries.
     */
    void saveHistory(String text) {
        SharedPreferences preferences = getSharedPreferences(HISTORY_PREFS, Context.MODE_PRIVATE);
        String history = preferences.getString(HISTORY_CONTENT_KEY, "");
        String[] historys = history.split(",");
        for (int i = 0; i < historys.length; i++) {
            if (historys[i].equals(text)) {
                return;
            }
        }
        StringBuilder builder = new StringBuilder(history);
        builder.append(text + ",");
        // commit writes the preference synchronously on the calling thread.
        preferences.edit().putString(HISTORY_CONTENT_KEY, builder.toString()).commit();
        // Rebuilds the stored entries newest first: after c is appended to "a,b," the order is c,
        // b, a, cut to the first 9 when there are more than 9.
        String[] storedEntries = builder.toString().split(",");
        List<String> strs = new ArrayList<String>();
        if (storedEntries != null) {
            for (int i = storedEntries.length - 1; i >= 0; i--) {
                strs.add(storedEntries[i]);
            }
        }
        if (storedEntries.length > 9) {
            strs = strs.subList(0, 9);
        }

        String[] dat = strs.toArray(new String[strs.size()]);

    }

    /**
     * 搜索
     */
    final void search() {
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            User user = userManager.getUser();
            // uid stays 0 when no user is logged in, and the search is still sent.
            int uid = 0;
            if (user != null) {
                uid = user.getUid();
            }
            // pageSize goes first and the literal 1 after page; page itself is not changed here.
            httpManager.search(pageSize, keyword, uid, page, 1, searchCallback);
            StatisticsUtils.track(this);
        }
    }



    /**
     * Adapter over a plain string array; setItems swaps the array and refreshes the list, and a
     * null or empty array counts as zero rows.
     */
    private class HistoryAdapter extends BaseAdapter {
        private String[] items;

        @Override
        public Object getItem(int i) {
            return getItemText(i);
        }

        public HistoryAdapter(String[] items) {
            this.items = items;
        }

        public void setItems(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int size = 0;
            if (items != null && items.length > 0) {
                size = items.length;
            }
            return size;
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.search_tips_item, null);
            TextView textView = (TextView) view
                    .findViewById(R.id.tips_text);
            textView.setText(getItemText(position).toString());
            return view;
        }
    }

    /**
     * 添加搜索小图标
     *
     */
    final void initSearchIcon() {
        // Puts the search drawable at the left of the edit text, 8 pixels from the text.
        Drawable captionImg = context.getResources().getDrawable(R.drawable.search_icon);
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(captionImg, null, null, null);
        searchEdit.setCompoundDrawablePadding(8);
    }

}
