/*
 * Fills the bottom sheet's rows from a string array in setItems and makes the dialog itself the
 * click handler for every row. Each row stores its array index as its tag. On a tap, onClick reads
 * that index back, dismisses the sheet, and passes the index to each of the two listener kinds
 * that is set. Rows exist only after setItems has run; calling it again replaces the earlier rows.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * A sheet at the bottom of the screen: one row per item and a cancel row. Tapping an item closes
 * the sheet and reports the item's position.
 */
public class BottomListDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogItemClickListener {
        void onItemSelected(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final LinearLayout itemsLayout;
    private OnDialogItemClickListener dialogItemClickListener;
    private OnItemClickListener itemClickListener;

    public BottomListDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        setContentView(R.layout.dialog_bottom_list);
        itemsLayout = (LinearLayout) findViewById(R.id.bottom_list_items);
        findViewById(R.id.bottom_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width at the bottom; the height follows the number of rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setItems(String[] items) {
        // Clears the old rows, so a second call replaces the list rather than appending to it.
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.length; i++) {
            TextView itemView = (TextView) inflater.inflate(R.layout.item_bottom_list, itemsLayout, false);
            itemView.setText(items[i]);
            // The boxed index is what onClick casts back to Integer, so each row's tag must stay
            // an Integer.
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            itemsLayout.addView(itemView);
        }
    }

    /**
     * The two overloads take different interface types, so a bare null argument is ambiguous and
     * will not compile; the argument must be typed.
     */
    public void setOnItemClickListener(OnDialogItemClickListener listener) {
        this.dialogItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // The sheet is already dismissed when the listeners run, and both run when both are set.
        dismiss();
        if (dialogItemClickListener != null) {
            dialogItemClickListener.onItemSelected(position);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }
}
