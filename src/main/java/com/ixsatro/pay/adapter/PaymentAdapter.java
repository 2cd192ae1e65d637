/*
 * Binds one row per item for a payment choice grid, either price packages or recharge types,
 * depending on which setter ran last; both setters share one item layout and one ViewHolder. Each
 * row gets a click listener holding its item. A click moves the highlight to that row, tags the
 * row with the item and refreshes the list. On rebinds, getView compares each item with that tag,
 * so the highlight follows the item across recycled views. Until the first click, binding the
 * chosen start row clicks it automatically; in recharge mode this also reports the first type to
 * the listener.
 */
package com.ixsatro.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.model.PayPriceOption;
import com.ixsatro.common.model.RechargeType;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值类型适配器 支持两种模式 1、价格包模式，显示固定的price和元宝金额 2、充值类型模式，显示充值类型图标
 */
public class PaymentAdapter extends BaseAdapter {
    /** 上下文 */
    private Context context;
    /** 价格包 */
    private List<PayPriceOption> priceOptions;
    /** 当前被选中的view */
    private View selectedView;
    /** 当前被选中的pos */
    private int selectedPosition = 0;
    /** 充值类型 */
    private ArrayList<RechargeType> rechargeTypes;
    /** 监听者 */
    private OnRechargeSelectedListener listener;
    /** 是否为充值类型模式 */
    private boolean isRechargeMode;
    /** 默认选中第一个 */
    private boolean autoSelectFirst = true;
    /** 最近一次绑定的充值类型 */
    private RechargeType selectedRechargeType;
    private PayPriceOption selectedPriceOption;

    /**
     * Both lists start empty, so getCount returns 0 until a setter supplies data.
     */
    public PaymentAdapter(Context context) {
        this.context = context;
        priceOptions = new ArrayList<PayPriceOption>();
        rechargeTypes = new ArrayList<RechargeType>();
    }

    /**
     * Switches to price mode; the list must be non-null, since getCount and getItem read it
     * directly.
     */
    public void setPriceOptions(List<PayPriceOption> priceOptions) {
        this.priceOptions = priceOptions;
        isRechargeMode = false;
    }

    public void setRechargeTypes(ArrayList<RechargeType> rechargeTypes) {
        this.rechargeTypes = rechargeTypes;
        isRechargeMode = true;
    }

    public void setOnRechargeSelectedListener(OnRechargeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only read in price mode, and only while no click has happened yet, to pick which row is
     * clicked automatically.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns the item tagged on the highlighted row, or null before any click.
     */
    public Object getSelectedTag() {
        return selectedView == null ? null : selectedView.getTag();
    }

    /**
     * The mode flag decides which list is counted, so the count always matches the list getItem
     * reads.
     */
    @Override
    public int getCount() {
        return isRechargeMode ? rechargeTypes.size() : priceOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return isRechargeMode ? rechargeTypes.get(position) : priceOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder stored as the
        // root view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_price_option, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.layout);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (isRechargeMode) {
            selectedRechargeType = (RechargeType) getItem(position);
            holder.text.setText(selectedRechargeType.getName());
            ImageUtils.loadImage(context, selectedRechargeType.getImage(), holder.icon);
            holder.layout.setOnClickListener(new RechargeTypeClickListener(selectedRechargeType));
            // Clicking row 0 during binding selects it and reports it; the click clears
            // autoSelectFirst, so later binds do not repeat it.
            if (position == 0 && autoSelectFirst) {
                holder.layout.performClick();
            }
        } else {
            selectedPriceOption = (PayPriceOption) getItem(position);
            // The two amounts each go through roundTo with 2, are summed and truncated to int, so
            // 10.5 and 2.6 give 13.1 and show 13.
            double rmb = FormatUtil.roundTo(selectedPriceOption.getP_yb(), 2);
            double yybum = FormatUtil.roundTo(selectedPriceOption.getGiving_yb(), 2);
            String text = context.getResources().getString(R.string.pay_price_option,
                    selectedPriceOption.getPrice(), (int) (rmb + yybum) + "游币");
            holder.text.setText(text);
            // Price rows show text only, so the icon is hidden.
            holder.icon.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new PriceOptionClickListener(selectedPriceOption));
            if (position == selectedPosition && autoSelectFirst) {
                holder.layout.performClick();
            }
        }
        // A recycled row may hold another item's highlight, so each bind sets it from the chosen
        // item; the matching row becomes selectedView and gets the tag again, so later clicks
        // clear the right view.
        Object chosen = getSelectedTag();
        if (chosen != null && chosen.equals(getItem(position))) {
            holder.layout.setTag(chosen);
            selectedView = holder.layout;
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
        return view;
    }

    /**
     * Called only from recharge type clicks, after the highlight has moved.
     */
    public interface OnRechargeSelectedListener {
        void onRechargeSelected(RechargeType rechargeType);
    }

    private class PriceOptionClickListener implements View.OnClickListener {
        private PayPriceOption priceOption;

        public PriceOptionClickListener(PayPriceOption priceOption) {
            this.priceOption = priceOption;
        }

        /**
         * Clears the old highlight first, so only one row stays selected.
         */
        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setTag(priceOption);
            selectedView.setSelected(true);
            // Every shown row takes its highlight again from the chosen item.
            notifyDataSetChanged();
            if (autoSelectFirst) {
                autoSelectFirst = false;
            }
        }
    }

    private class RechargeTypeClickListener implements View.OnClickListener {
        private RechargeType rechargeType;

        public RechargeTypeClickListener(RechargeType rechargeType) {
            this.rechargeType = rechargeType;
        }

        /**
         * Same highlight steps as a price click, then tells the listener which type was chosen, if
         * one is set.
         */
        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = v;
            selectedView.setTag(rechargeType);
            selectedView.setSelected(true);
            // Every shown row takes its highlight again from the chosen item.
            notifyDataSetChanged();
            if (autoSelectFirst) {
                autoSelectFirst = false;
            }
            if (listener != null) {
                listener.onRechargeSelected(rechargeType);
            }
        }
    }

    private static final class ViewHolder {
        LinearLayout layout;
        TextView text;
        ImageView icon;
    }
}
