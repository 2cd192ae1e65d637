/*
 * Shows a list of plain text choices in a translucent dialog pinned to the bottom of the screen,
 * plus a cancel button. Tapping a choice passes the tap to the caller's item listener, if any, and
 * then closes the dialog. The list and window layout are set up once in the constructor, so the
 * items array should not be swapped afterwards.
 */
package com.ixsatro.playtogether.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class OperateListDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private final String[] items;
    private final AdapterView.OnItemClickListener itemClickListener;

    public OperateListDialog(Context context, String[] items, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.items = items;
        // Touching outside the dialog closes it without calling the item listener.
        setCanceledOnTouchOutside(true);
        this.itemClickListener = itemClickListener;
        // The content view must be set before the window attributes below are read and changed.
        initView();
        Window window = getWindow();
        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 0.8f;
        // Raises the dialog 15 pixels above the bottom edge.
        params.y = 15;
        // Width is 98% of the display width, so a 1080 pixel wide screen gives 1058.
        params.width = (int) (display.getWidth() * 0.98);
        window.setAttributes(params);
    }

    private void initView() {
        setContentView(R.layout.dialog_operate_list);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        ListView lv_items = (ListView) findViewById(R.id.nslv_dialog_list);
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before dismiss, with the same parent, row view,
                // position and id.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        lv_items.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getItemText(position);
            }

            @Override
            public int getCount() {
                // A null array shows an empty list instead of throwing.
                return items == null ? 0 : items.length;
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
                TextView item;
                if (convertView == null) {
                    // Rows are plain centred black TextViews built in code; recycled rows keep
                    // their style and only get new text.
                    item = new TextView(context);
                    item.setGravity(Gravity.CENTER);
                    item.setTextColor(context.getResources().getColor(android.R.color.black));
                    // Padding is 10 dp turned into pixels, so rows keep the same size on any
                    // screen density.
                    int padding = DensityUtils.dpToPx(context, 10.0F);
                    item.setPadding(padding, padding, padding, padding);
                } else {
                    item = (TextView) convertView;
                }
                item.setText(getItemText(position));
                return item;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel view has this dialog as its click listener, so any other id does
        // nothing.
        switch (id) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
        }
    }
}
