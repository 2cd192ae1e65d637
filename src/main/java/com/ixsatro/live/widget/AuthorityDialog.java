/*
 * Shows a list of LiveAuthroity entries in a full-width dialog anchored to the bottom of the
 * screen. The list stays hidden behind a progress bar until showAuthorities supplies data.
 * AuthorityAdapter reports row actions back through onAuthorityAction. That method removes the
 * row, passes the entry on to the AuthorityChangeListener, and switches to the empty-state text
 * once the last row is gone. The views are looked up in initViews, which the constructor runs, so
 * showAuthorities can be called on any instance.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.AuthorityAdapter;

import java.util.List;

public class AuthorityDialog extends Dialog implements View.OnClickListener, AuthorityAdapter.AuthorityListener {
    private View rootView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ListView listView;
    private TextView emptyView;
    private AuthorityAdapter adapter;
    private AuthorityChangeListener listener;

    public AuthorityDialog(Context context, AuthorityChangeListener listener) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        this.listener = listener;
        Window window = getWindow();
        // Gravity and size are set on the window, so the dialog sits at the bottom and spans the
        // screen width whatever the root layout declares.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置屏幕以外区域，点击是否消息 dialog
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        // Inflating with a null parent drops the root's XML layout params, so the window layout
        // set in the constructor decides the size.
        rootView = getLayoutInflater().inflate(R.layout.dialog_house_authority, null);
        setContentView(rootView);
        // Taps on the root dismiss the dialog. The title also gets this listener, but onClick
        // ignores it, so title taps are consumed without closing.
        rootView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.lv_manager);
        // Kept hidden until showAuthorities delivers a non-empty list.
        listView.setVisibility(View.GONE);
        adapter = new AuthorityAdapter(getContext(),this);
        adapter.setShortNames(false);
        listView.setAdapter(adapter);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        emptyView = (TextView) findViewById(R.id.tv_no_data);
    }

    /**
     * Re-applies the constructor's bottom gravity and full-width sizing, for callers that need the
     * window layout set again.
     */
    public void applyWindowLayout() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the progress bar in every case. A null or empty list shows the empty view with
     * whatever text the layout or an earlier removal left in it.
     */
    public void showAuthorities(List<LiveAuthroity> authorities){
        progressBar.setVisibility(View.GONE);
        if (authorities != null && authorities.size() > 0) {
            adapter.setAuthorities(authorities);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (rootView == v) {
            dismiss();
        }
    }

    @Override
    public void onAuthorityAction(LiveAuthroity authority, int position) {
        if (listener != null) {
            adapter.removeAuthority(position);
            listener.onAuthorityChanged(authority);
            if (adapter.getCount() == 0){
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.no_banned_or_black_user);
            }
        }
    }

    @Override
    public void onSetAdmin(LiveAuthroity authority) {

    }

    /**
     * Receives each entry the user acted on, after its row has already been removed from the list.
     */
    public interface AuthorityChangeListener {
        void onAuthorityChanged(LiveAuthroity authority);
    }
}
