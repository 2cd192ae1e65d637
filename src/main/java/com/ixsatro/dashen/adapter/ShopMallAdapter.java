/*
 * Binds purchasable prop goods to a RecyclerView and opens a PropBuyDialog when a row's buy button
 * is tapped. setGoods replaces the list and appendGoods adds to it, and both trigger a full
 * redraw. On each bind, getGood supplies the item and bindGood fills name, intro, price and icon.
 * The intro text size depends on its length, and a discount label is shown only when the price is
 * below the original price.
 */
package com.ixsatro.dashen.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.PropGoods;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.view.PropBuyDialog;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class ShopMallAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<PropGoods> goods;

    public ShopMallAdapter(Activity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ShopViewHolder.
        bindHolder((ShopViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setGoods(ArrayList<PropGoods> goods) {
        this.goods = goods;
        this.notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list is adopted as is, even if null; otherwise only a non-empty
     * batch is added, and addAll changes the same list object passed earlier to setGoods.
     */
    public void appendGoods(ArrayList<PropGoods> goods) {
        if (this.goods == null) {
            setGoods(goods);
        } else if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
            this.notifyDataSetChanged();
        }
    }

    public PropGoods getGood(int position) {
        return goods.get(position);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public ShopViewHolder createHolder(ViewGroup parent, int type) {
        // Inflated from the activity with no parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_shop_mall, null);
        ShopViewHolder shopViewHolder = new ShopViewHolder(view);
        return shopViewHolder;
    }

    public void bindHolder(ShopViewHolder holder, final int position) {
        bindGood(position, holder);
    }

    private void bindGood(int position, ShopViewHolder viewHolder) {
        final PropGoods good = getGood(position);
        viewHolder.nameText.setText(good.getName());
        // Intros longer than 50 characters use the smaller dimen_10 size, and all others use
        // dimen_12. The size is set on both branches because holders are reused across items.
        if (!TextUtils.isEmpty(good.getIntro()) && good.getIntro().length() > 50) {
            viewHolder.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dimen_10));
        } else {
            viewHolder.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dimen_12));
        }
        viewHolder.detailText.setText(good.getIntro());
        viewHolder.priceText.setText(activity.getString(R.string.shop_good_price, good.getPrice()));
        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the good bound to this row, which the anonymous listener
                // holds as the final local.
                new PropBuyDialog(activity, good).show();
            }
        });
        ImageUtils.loadImageWithPlaceholder(activity, good.getImage_url(), viewHolder.iconView, R.drawable.default_icon);
        if (good.getPrice() < good.getOri_price()) {//无折扣显示否则显示折扣信息
            // Integer division floors the ratio in tenths: price 68 and original 100 give 680 /
            // 100 = 6, shown as "6折".
            int discount = good.getPrice() * 10 / good.getOri_price();
            viewHolder.discountText.setText(discount + "折");
            viewHolder.discountText.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so that a recycled holder does not keep the label from a
            // discounted item.
            viewHolder.discountText.setVisibility(View.GONE);
        }
    }

    public static class ShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView detailText;
        private TextView priceText;
        private View buyButton;
        private TextView discountText;

        public ShopViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.prop_name);
            detailText = (TextView) view.findViewById(R.id.prop_detail);
            priceText = (TextView) view.findViewById(R.id.prop_price);
            buyButton = view.findViewById(R.id.prop_buy);
            iconView = (ImageView) view.findViewById(R.id.prop_image_view);
            discountText = (TextView) view.findViewById(R.id.prop_cutdown_tv);
        }
    }
}
