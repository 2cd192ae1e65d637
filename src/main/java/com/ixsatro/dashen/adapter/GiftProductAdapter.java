/*
 * Adapter for gift products that lets one product be selected at a time. setProducts replaces the
 * list and clears the selection, clearProducts empties it in place, and addProducts appends.
 * getView binds the image, the name and a price label based on the currency type, and puts a
 * ProductClickListener on the gift frame. getView and the listener share two pieces of state:
 * selectedPosition, the chosen index, and selectedView, the frame currently showing the highlight.
 * A click moves the highlight, records the index from the frame's tag and tells OnSelectListener
 * whether the product is free.
 */
package com.ixsatro.dashen.adapter;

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
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.gift.GiftManager;

import java.util.List;

/**
 * Adapter of gift products with single selection. The selection is kept as a position, along with
 * the view currently bound to that position.
 */
public class GiftProductAdapter extends BaseAdapter {

	private Context context;
	
	private GiftManager giftManager;
	
	private List<Product> products;

	/**
	 * The frame that currently shows the highlight, or null when nothing is chosen or the chosen
	 * row has been recycled to show another product.
	 */
	private View selectedView;

	/**
	 * -1 means nothing is selected; any other value is an index into products.
	 */
	private int selectedPosition = -1;

	private OnSelectListener selectListener;

	public GiftProductAdapter(Context context,GiftManager giftManager, OnSelectListener selectListener) {
		this.context = context;
		this.giftManager = giftManager;
		this.selectListener = selectListener;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	public Product getProduct(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The product's own id is used as the item id, not its position.
		return getProduct(position).getId();
	}

	public Product getSelectedProduct(){
		// The position is recorded on click, so this returns the product the user chose.
		return selectedPosition < 0 ? null : getProduct(selectedPosition);
	}
	
	public void setProducts(List<Product> products) {
		// Removes the highlight before the list changes, because the frame may be rebound to a
		// different product.
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		selectedView = null;
		selectedPosition = -1;
		this.products = products;
		notifyDataSetChanged();
	}

	public void clearProducts() {
		if (products != null) {
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = null;
			selectedPosition = -1;
			// Empties the held list in place. If that list came from setProducts or from the first
			// addProducts call, the caller's list is emptied too. Nothing happens while products
			// is null.
			products.clear();
			notifyDataSetChanged();
		}
	}

	public void addProducts(List<Product> products) {
		// Null or empty input is ignored; the first non-empty batch becomes the held list itself,
		// and later batches are added to it.
		if (products != null && products.size() != 0) {
			if (this.products == null) {
				this.products = products;
			} else {
				this.products.addAll(products);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder;
		if (convertView == null) {
			holder = new ProductHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
			holder.giftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
			holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_yd);

			convertView.setTag(holder);
		} else {
			holder = (ProductHolder) convertView.getTag();
		}

		final Product product = getProduct(position);
		ImageUtils.loadImageWithStrategy(context, product.getImage(), holder.productImage, DiskCacheStrategy.SOURCE);
		holder.nameView.setText(product.getName());
		int currency_type=product.getCurrency_type();
		SpannableStringBuilder spanStr;
		// A single span object serves whichever of the two priced branches runs.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_dashen));
		// Currency 1 shows need_xd followed by "秀豆", and only the number is coloured: "50" becomes
		// "50秀豆" with its first 2 characters coloured. Currency 2 works the same way with need_yb
		// and "游币", 9 shows "免费", and any other type clears the text so a recycled row loses its
		// old price.
		if (currency_type == 1) {
			spanStr = new SpannableStringBuilder();
			spanStr.append(product.getNeed_xd() + "秀豆");
			spanStr.setSpan(colorSpan, 0, product.getNeed_xd().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.priceView.setText(spanStr);
		} else if (currency_type == 2) {
			spanStr = new SpannableStringBuilder();
			spanStr.append(product.getNeed_yb() + "游币");
			spanStr.setSpan(colorSpan, 0, product.getNeed_yb().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.priceView.setText(spanStr);
		} else if (currency_type == 9) {
			holder.priceView.setText("免费");
		} else {
			holder.priceView.setText("");
		}

		// The click listener reads the position back from this tag to know which index was chosen.
		holder.giftView.setTag(position);
		holder.giftView.setOnClickListener(new ProductClickListener(product));
		// The highlight follows the selected position, so a recycled view is cleared when bound elsewhere.
		holder.giftView.setSelected(position == selectedPosition);
		// A frame bound to the selected position becomes selectedView. If this frame was
		// selectedView but now shows another position, the reference is dropped, so selectedView
		// never points at a frame showing another product.
		if (position == selectedPosition) {
			selectedView = holder.giftView;
		} else if (selectedView == holder.giftView) {
			selectedView = null;
		}
		return convertView;
	}

	static class ProductHolder {
		private FrameLayout giftView;

		private ImageView productImage;

		private TextView nameView;

		private TextView priceView;
	}

	/**
	 * Created again on every bind and holds that bind's product, only to report whether it is
	 * free.
	 */
	private class ProductClickListener implements View.OnClickListener {

		private Product product;

		public ProductClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			// Removes the highlight from the previous frame first, so only one frame appears
			// selected.
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			v.setSelected(true);
			selectedView = v;
			// The tag set in getView; if it were missing, this unboxing would throw.
			selectedPosition = (Integer) v.getTag();
			if (selectListener != null) {
				// A product counts as free only when its currency type is 9, matching the "免费"
				// label.
				selectListener.onSelected(9==product.getCurrency_type());
			}
		}
	}

	public interface OnSelectListener {
		public void onSelected(boolean isFree);
	}
}
