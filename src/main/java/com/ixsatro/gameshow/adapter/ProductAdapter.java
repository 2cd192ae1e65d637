/*
 * Backs a list of gift products and keeps at most one row selected. changeData replaces the list
 * and clearData empties it, and both drop the selection first; addData appends and keeps the
 * selection. getView binds each row's image, name, price label and free-gift count, tags the timer
 * bar and count with the product id, and marks the row whose position matches mSelectedPosition as
 * selected. A click goes through GiftSelectListener, which moves the selected state to that view,
 * stores its position and tells the ChooseGiftCallBack whether the product has currency type 9.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.gift.GiftManager;
import com.ixsatro.gameshow.gift.GiftWatingBar;
import com.ixsatro.common.model.Product;

import java.util.ArrayList;

/**
 * Lists gift products for selection. At most one row is selected at a time, and the selection is
 * tracked by its list position.
 */
public class ProductAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so clearData and addData change the very list
     * that was passed in. It stays null until data arrives, and then getCount returns 0.
     */
    private ArrayList<Product> mlist;

    private Context mContext;

    private GiftManager mGiftManager;

    /**
     * This is the view currently drawn as selected. getView keeps it in step with
     * mSelectedPosition because ListView moves views between positions.
     */
    private View mSelectedView;

    /**
     * -1 means nothing is selected; otherwise this is a list position, which getSelectedProduct
     * reads back.
     */
    private int mSelectedPosition = -1;

    private ChooseGiftCallBack mCallBack;

    public interface ChooseGiftCallBack {
        void chooseGift(boolean isFree);
    }

    public ProductAdapter(Context context, GiftManager giftManger, ChooseGiftCallBack callBack) {
        this.mContext = context;
        this.mGiftManager = giftManger;
        this.mCallBack = callBack;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Product getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product id, not the position.
        return getItem(position).getId();
    }

    public Product getSelectedProduct() {
        // Returns the product at the selected position, whichever view currently shows it.
        return mSelectedPosition < 0 ? null : getItem(mSelectedPosition);
    }

    public void changeData(ArrayList<Product> list) {
        // The old highlight and position are cleared before the list is swapped, so a stale
        // position cannot point at a different product or past the end of the new list.
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = null;
        mSelectedPosition = -1;
        this.mlist = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Does nothing when no list was ever set.
        if (mlist != null) {
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            mSelectedView = null;
            mSelectedPosition = -1;
            this.mlist.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(ArrayList<Product> list) {
        // A null or empty batch is ignored and nothing is redrawn. The selection is kept because
        // appending does not shift earlier positions.
        if (null != list && list.size() != 0) {
            if (this.mlist == null) {
                mlist = list;
            } else {
                mlist.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
            hodler.ncpTimerTip = (GiftWatingBar) convertView.findViewById(R.id.ncp_timer_tip);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_product);
            hodler.nameTv = (TextView) convertView.findViewById(R.id.tv_product_name);
            hodler.coinTv = (TextView) convertView.findViewById(R.id.tv_yd);
            hodler.countTv = (TextView) convertView.findViewById(R.id.tv_count_tip);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        Product product = getItem(position);
        ImageLoader.getInstance().displayImage(product.getImage(), hodler.imageView);
        hodler.nameTv.setText(product.getName());
        // These are reset on every bind because a recycled view keeps the count and timer state of
        // the product it showed before.
        hodler.countTv.setVisibility(View.GONE);
        hodler.countTv.setText("0");
        hodler.ncpTimerTip.setVisibility(View.GONE);
        // The tags carry the product id, for example id 12 gives "GiftWatingBar_12", so these
        // views can be told apart by product.
        hodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
        hodler.ncpTimerTip.setMax(product.getGift_interval_time());
        hodler.countTv.setTag("GiftCountTip_" + product.getId());

        int currencyType = product.getCurrency_type();
        // Only type 9 can show the count: with quantity 3 the tip reads "3", and with 0 it stays
        // hidden. A type other than 1, 2 or 9 leaves the price text empty.
        if (currencyType == 1) {
            hodler.coinTv.setText(product.getNeed_xd() + "秀豆");
        } else if (currencyType == 2) {
            hodler.coinTv.setText(product.getNeed_yb() + "游币");
        } else if (currencyType == 9) {
            hodler.coinTv.setText("免费");
            if (product.getQuantity() > 0) {
                hodler.countTv.setVisibility(View.VISIBLE);
                hodler.countTv.setText(String.valueOf(product.getQuantity()));
            } else {
                hodler.countTv.setVisibility(View.GONE);
            }
        } else {
            hodler.coinTv.setText("");
        }
        // Stores the position so a click can record which position was selected.
        convertView.setId(position);
        convertView.setOnClickListener(new GiftSelectListener(product));
        convertView.setSelected(position == mSelectedPosition);
        // If the recycled view was the selected one but now shows another position, the reference
        // is dropped so a later click does not unselect the wrong row.
        if (position == mSelectedPosition) {
            mSelectedView = convertView;
        } else if (mSelectedView == convertView) {
            mSelectedView = null;
        }
        return convertView;
    }

    static class ViewHodler {
        private GiftWatingBar ncpTimerTip;
        private ImageView imageView;
        private TextView nameTv;
        private TextView coinTv;
        private TextView countTv;
    }

    private class GiftSelectListener implements View.OnClickListener {

        /**
         * The product is captured at bind time, and a new listener replaces this one each time the
         * view is rebound.
         */
        private Product mProduct;

        public GiftSelectListener(Product product) {
            mProduct = product;
        }

        @Override
        public void onClick(View v) {
            // The previous row is unselected before this one is marked, which keeps at most one
            // view selected.
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            v.setSelected(true);
            mSelectedView = v;
            mSelectedPosition = v.getId();
            // 货币类型为9表示免费礼物
            if (mCallBack != null) {
                mCallBack.chooseGift(9 == mProduct.getCurrency_type());
            }
        }
    }

}
