/*
 * Fills a grid of Product cells with an image, a name and a price whose text depends on the
 * currency type. One selection is tracked by position and by the cell view that shows it: getView
 * restores the highlight when cells are recycled, and the click listener moves it and records the
 * new position read from the cell tag. The listener is told whether the chosen product is the free
 * type, and getSelectedProduct returns the chosen product. setProducts and clear drop the
 * selection because the old position would point into different data.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.gift.GiftManager;

import java.util.List;

/**
 * Adapter for the gift grid. Only one cell is selected at a time; the selected position is kept,
 * along with the cell view currently bound to it.
 */
public class GiftAdapter extends BaseAdapter {

    /**
     * The flag is true when the clicked product's currency_type is 9, the type getView labels as
     * free.
     */
    public interface OnSelectListener {
        void onSelected(boolean equalNumSelected);
    }
    private Context context;
    private List<Product> products;
    /**
     * The cell last clicked or last bound at selectedPosition; it is used only to clear that
     * cell's highlight on the next click.
     */
    private View selectedView;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private OnSelectListener listener;
    
    private GiftManager giftManager;

    public GiftAdapter(Context ctx, GiftManager giftManager, OnSelectListener listener) {
        super();
        this.context = ctx;
        this.giftManager = giftManager;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return (products == null) ? 0 : products.size();
    }

    public Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the product, not its position.
        return getProduct(position).getId();
    }

    public Product getSelectedProduct() {
        // The position is the one recorded when the user clicked, so this returns the chosen product.
        return (selectedPosition < 0) ? null : getProduct(selectedPosition);
    }

    /**
     * Selection is reset first because the old index would point at a different product in the new
     * list.
     */
    public void setProducts(List<Product> products) {
        this.selectedView = null;
        this.selectedPosition = -1;
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which may be a list a caller passed in; with no list, only
     * the selection is reset and nothing is redrawn.
     */
    public void clear() {
        selectedView = null;
        selectedPosition = -1;
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }
    
    /**
     * The first non-empty batch becomes the backing list by reference, and later batches are added
     * to it.
     */
    public void appendProducts(List<Product> products) {
        if (products != null && products.size() != 0) {
            if (this.products == null) {
                this.products = products;
            }
            else {
                this.products.addAll(products);
            }
            notifyDataSetChanged();
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hor_gift, null);
            holder.rlGift = (LinearLayout) convertView.findViewById(R.id.rl_gift);
            holder.flGiftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.currencyText = (TextView) convertView.findViewById(R.id.tv_yd);
            convertView.setTag(holder);
        } else {
            holder = ((GiftViewHolder) convertView.getTag());
        }
        Product product = getProduct(position);
        ImageUtils.loadImageWithStrategy(context, product.getImage(), holder.productImage, DiskCacheStrategy.SOURCE);
        holder.productName.setText(product.getName());
        // Type 1 shows need_xd with one unit label, type 2 shows need_yb with another, type 9
        // shows the free label, and any other type shows nothing.
        int currency_type = product.getCurrency_type();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_dashen));
        if (1 == currency_type) {
            builder.append(product.getNeed_xd() + "秀豆");            
            // The span covers only the amount: need_xd "20" colours characters 0 to 2 and leaves
            // the unit label plain.
            builder.setSpan(span, 0, product.getNeed_xd().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.currencyText.setText(builder);
        } else if (2 == currency_type) {
            builder.append(product.getNeed_yb() + "游币");            
            builder.setSpan(span, 0, product.getNeed_yb().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.currencyText.setText(builder);            
        } else if (9 == currency_type) {
            holder.currencyText.setText("免费");
        } else {
            // Clearing the text stops a recycled cell from keeping the previous product's price.
            holder.currencyText.setText("");
        }

        // The position is written again on every bind because the cell may be recycled.
        // The click listener reads the selected position from this tag.
        holder.rlGift.setTag(R.id.comment_content_index, position);
        holder.rlGift.setOnClickListener(new GiftClickListener(product));

        // The highlight follows the selected position, so a recycled cell is cleared when bound elsewhere.
        holder.rlGift.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            // After scrolling, the cell now bound to the selected position becomes the one the
            // next click unhighlights.
            selectedView = holder.rlGift;
        }

        return convertView;
    }

    /**
     * Moves the highlight to the clicked cell, stores its position from the tag, then reports the
     * product's free flag.
     */
    private class GiftClickListener implements View.OnClickListener {

        private Product product;

        public GiftClickListener(Product product) {
            this.product = product;
        }
        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
            // The tag holds a boxed Integer written in getView, so this unboxes the index of the
            // clicked cell.
            selectedPosition = (Integer) v.getTag(R.id.comment_content_index);
            if (listener != null) {
                listener.onSelected(9 == product.getCurrency_type());
            }
        }

    }

    /**
     * Caches the cell's child views so recycled cells skip findViewById.
     */
    static class GiftViewHolder {
        private LinearLayout rlGift;
        private FrameLayout flGiftView;
        private ImageView productImage;
        private TextView productName;
        private TextView currencyText;
    }

}
