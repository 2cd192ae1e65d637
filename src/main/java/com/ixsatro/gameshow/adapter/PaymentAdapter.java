/*
 * Lists either payment price options or recharge types, whichever setter ran last. Both lists
 * start empty, so getCount is 0 before either setter runs. The selection is a single selectedView
 * whose tag holds the chosen item: click listeners move the highlight and store the item, and
 * getSelectedTag reads it back. While autoSelectFirst is true, getView itself clicks the first
 * recharge type, or the price option at selectedPosition. That click turns autoSelectFirst off.
 * Only recharge-type clicks reach the SelectListener.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.PayPriceOption;
import com.ixsatro.gameshow.model.RechargeType;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private Context context;

    private List<PayPriceOption> priceOptions;
    private ArrayList<RechargeType> rechargeTypes;

    /**
     * Picks the list that getCount, getItem and getView read; each setter sets it for its own
     * list.
     */
    private boolean useRechargeTypes;

    private View selectedView;
    private SelectListener selectListener;
    /**
     * Cleared by the first click through either listener. After that, getView no longer clicks
     * rows by itself.
     */
    private boolean autoSelectFirst = true;

    public PaymentAdapter(Context context) {
        this.context = context;
        priceOptions = new ArrayList<PayPriceOption>();
        rechargeTypes = new ArrayList<RechargeType>();
    }

    /**
     * Triggers no refresh, so rows change only when the list view next asks for them.
     */
    public void setPriceOptions(List<PayPriceOption> priceOptions) {
        this.priceOptions = priceOptions;
        useRechargeTypes = false;
    }

    public void setRechargeTypes(ArrayList<RechargeType> rechargeTypes) {
        this.rechargeTypes = rechargeTypes;
        useRechargeTypes = true;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }


    /**
     * Index of the price option clicked automatically. It is read only in price-option mode and
     * only while autoSelectFirst is true.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns the PayPriceOption or RechargeType last stored on the selected row, or null before
     * any click.
     */
    public Object getSelectedTag() {
        return selectedView == null ? null : selectedView.getTag();
    }

    @Override
    public int getCount() {
        return useRechargeTypes ? rechargeTypes.size() : priceOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return useRechargeTypes ? rechargeTypes.get(position) : priceOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_price_option, null);
            holder = new PaymentViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        if (useRechargeTypes) {
            // Goes into the adapter-level field rather than a local. Each listener keeps its own
            // item, so that field only holds the most recently bound type.
            rechargeType = (RechargeType) getItem(position);
            holder.text.setText(rechargeType.getName());
            ImageLoaderHelper.getImageLoader().displayImage(rechargeType.getImage(), holder.icon);
            holder.layout.setOnClickListener(new RechargeTypeClickListener(rechargeType));
            // performClick runs the listener at once. It selects this row, notifies the
            // SelectListener and turns autoSelectFirst off, so only the first binding of position
            // 0 does this.
            if (position == 0 && autoSelectFirst) {
                holder.layout.performClick();
            }
        } else {
            priceOption = (PayPriceOption) getItem(position);
            // The paid and given amounts are summed and cut to an int. For example, if they parse
            // to 100.0 and 10.5, the total shown is 110.
            final double payYb = StringUtils.toDouble(priceOption.getP_yb(), 2);
            final double givingYb = StringUtils.toDouble(priceOption.getGiving_yb(), 2);
            final int totalYb = (int) (payYb + givingYb);
            // The price and the total with the literal 游币 fill the pay_price_option string.
            holder.text.setText(context.getResources().getString(R.string.pay_price_option, priceOption.getPrice(), totalYb + "游币"));
            holder.icon.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new PriceOptionClickListener(priceOption));
            if (position == selectedPosition && autoSelectFirst) {
                holder.layout.performClick();
            }
        }
        // A recycled row shows the highlight only when it is bound to the selected item.
        Object item = getItem(position);
        // Matching is by identity with the selected tag. If the selected item is now bound to a
        // different row view, the old view loses its highlight, and this row becomes selectedView
        // with the item tagged again.
        if (selectedView != null && selectedView.getTag() == item) {
            if (selectedView != holder.layout) {
                selectedView.setSelected(false);
                selectedView = holder.layout;
                selectedView.setTag(item);
            }
            holder.layout.setSelected(true);
        } else {
            // Every other row is unhighlighted, clearing any highlight left on a recycled view.
            holder.layout.setSelected(false);
        }
        return convertView;
    }

    /**
     * Called only from RechargeTypeClickListener, with the type that was clicked.
     */
    public interface SelectListener {
        public void onSelect(RechargeType type);
    }

    /**
     * Clears the previous highlight and makes the clicked view the selection, tagged with this
     * option. Unlike the recharge-type listener, it does not notify selectListener.
     */
    private class PriceOptionClickListener implements View.OnClickListener {

        private PayPriceOption priceOption;

        public PriceOptionClickListener(PayPriceOption priceOption) {
            this.priceOption = priceOption;
        }

        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setTag(priceOption);
            selectedView.setSelected(true);
            if (autoSelectFirst) {
                autoSelectFirst = false;
            }
        }

    }

    /**
     * Written in getView for the row being bound, while the listeners use the items they captured.
     */
    private RechargeType rechargeType;
    private PayPriceOption priceOption;

    /**
     * Moves the highlight and tag the same way as the price listener, then passes the type to
     * selectListener when one is set.
     */
    private class RechargeTypeClickListener implements View.OnClickListener {

        private RechargeType rechargeType;

        public RechargeTypeClickListener(RechargeType rechargeType) {
            this.rechargeType = rechargeType;
        }

        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setTag(rechargeType);
            selectedView.setSelected(true);
            if (autoSelectFirst) {
                autoSelectFirst = false;
            }
            if (selectListener != null) {
                selectListener.onSelect(rechargeType);
            }
        }

    }

    /**
     * Holds one row's views so a recycled row skips findViewById.
     */
    private final static class PaymentViewHolder {

        LinearLayout layout;
        TextView text;
        ImageView icon;

    }

}
