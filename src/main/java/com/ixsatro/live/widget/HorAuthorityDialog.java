/*
 * Right-hand landscape version of AuthorityDialog. It uses HorizontalAuthorityAdapter but reports
 * to the same AuthorityChangeListener interface. The fullscreen window is anchored to the right
 * edge. The content is 250 dp wide and as tall as the screen's shorter side. As in the portrait
 * dialog, a progress bar shows until showAuthorities supplies entries. onAuthorityAction removes
 * the row, forwards the entry, and switches to the empty-state text when no rows remain.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.HorizontalAuthorityAdapter;

import java.util.List;

/**
 * 右侧横屏权限管理
 */
public class HorAuthorityDialog extends Dialog implements HorizontalAuthorityAdapter.HorizontalAuthorityListener {
    private HorizontalAuthorityAdapter adapter;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout container;
    private TextView emptyView;
    /**
     * Kept for the WindowManager lookup and adapter construction in initViews, which runs inside
     * the constructor.
     */
    private Context context;
    private View contentView;
    private AuthorityDialog.AuthorityChangeListener listener;

    public HorAuthorityDialog(Context context, AuthorityDialog.AuthorityChangeListener listener) {
        super(context, R.style.MyDialogStyleRight);
        this.context = context;
        this.listener = listener;
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Keeps the soft keyboard from opening when this dialog gains focus.
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        window.setAttributes(attributes);
        window.setGravity(Gravity.RIGHT);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The fullscreen flag stops the status bar from showing over the side panel.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        contentView = getLayoutInflater().inflate(R.layout.dialog_house_hor_authority, null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widthPixels = windowManager.getDefaultDisplay().getWidth();
        int heightPixels = windowManager.getDefaultDisplay().getHeight();
        // The height is the smaller display dimension, so it always matches the landscape height.
        // For example, 1920x1080 and 1080x1920 both give 1080. The width is 250 dp converted to
        // pixels by DensityUtils.
        setContentView(contentView, new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 250.0F), widthPixels > heightPixels ? heightPixels : widthPixels));
        container = (LinearLayout) findViewById(R.id.ll_hor_authority_view);
        listView = (ListView) findViewById(R.id.lv_hor_manager);
        adapter = new HorizontalAuthorityAdapter(context, this);

        listView.setAdapter(adapter);
        progressBar = (ProgressBar) findViewById(R.id.hor_progressBar);
        emptyView = (TextView) findViewById(R.id.tv_hor_no_data);
    }


    /**
     * Mirrors AuthorityDialog.showAuthorities. The progress bar is hidden, then a non-empty list
     * goes to the adapter, while null or empty shows the empty view.
     */
    public void showAuthorities(List<LiveAuthroity> authorities) {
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
    public void onAuthorityAction(LiveAuthroity authority, int position) {
        adapter.removeAuthority(position);
        if (listener != null) {
            listener.onAuthorityChanged(authority);
        }
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.no_banned_or_black_user);
        }
    }
}
