/*
 * Shows a ranked list of GuardianStar entries in a RecyclerView. setGifts stores the caller's list
 * and refreshes the view. Each row is inflated from the item_ranking layout, and bindHolder fills
 * it by position: the position decides whether the rank shows as a medal drawable or as a number.
 * The adapter also shortens long nicknames and shows a formatted count from the entry's yb value.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.GuardianStar;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.FormatUtil;

import java.util.ArrayList;

public class PlayerGiftRecyclerAdapter extends RecyclerView.Adapter<PlayerGiftRecyclerAdapter.GiftHolder>{
	private Context context;
	
	/**
	 * Holds the list reference passed to setGifts, not a copy, so the caller's later changes to
	 * that list show up here.
	 */
	private ArrayList<GuardianStar> gifts;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	@Override
	public PlayerGiftRecyclerAdapter.GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(PlayerGiftRecyclerAdapter.GiftHolder holder, int position) {
		this.bindHolder(holder, position);
	}
	
	public PlayerGiftRecyclerAdapter(Context context) {
		this.context = context;
		// The image options are built from 18dp converted to pixels.
		options = ImageLoaderHelper.createOptions(DensityUtils.dipToPx(context, 18.0F));
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setGifts(ArrayList<GuardianStar> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
	}
	
	public GuardianStar getGift(int i) {
		return gifts.get(i);
	}

	@Override
	public int getItemCount() {
		return gifts == null ? 0 : gifts.size();
	}

	
	public GiftHolder createHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, null);
		return new GiftHolder(view);
	}

	
	public void bindHolder(GiftHolder holder, final int i) {
		View rowView = holder.itemView;
		GuardianStar gift = getGift(i);
		
		// formatNickname shortens the nickname before it is shown.
		holder.nickText.setText(formatNickname(gift.getNick()));
		
		// The rank drawable depends only on the row position, so the order of the list is the
		// ranking.
		int resourceId = R.drawable.rankno1;
		if (i == 0) {
			resourceId = R.drawable.rankno1;
		} else if (i == 1) {
			resourceId = R.drawable.rankno2;
		} else if (i == 2) {
			resourceId = R.drawable.rankno3;
		}
		
		// The first three rows show a medal drawable on the right of countText and no text. Later
		// rows show their 1-based position instead, for example position 3 shows "4".
		if (i < 3) {
			holder.countText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(resourceId), null);
			holder.countText.setText("");
		} else {
			holder.countText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.countText.setTextColor(context.getResources().getColor(R.color.color_969696));
			holder.countText.setText(String.valueOf(i+1));
		}
		
		imageLoader.displayImage(gift.getHead_image_url(), holder.headImage, options);
		
		String detail = FormatUtil.formatCount(context, FormatUtil.toDouble(gift.getYb()));
		holder.totalText.setText(context.getString(R.string.gifts_of_star, detail));
	}
	
	/**
	 * Names longer than 8 characters keep their first 4 and last 4 characters around "...". For
	 * example, "abcdefghij" becomes "abcd...ghij". Names of 8 characters or fewer, empty names and
	 * null are returned unchanged.
	 */
	private String formatNickname(String nickname) {
		String result = nickname;
		if (!TextUtils.isEmpty(nickname) && nickname.length() > 8) {
			result = nickname.substring(0, 4) + "..." + nickname.substring(nickname.length()-4);
		}
		
		return result;
	}

    /**
     * Holds the views looked up once from the item_ranking layout.
     */
    public static class GiftHolder extends RecyclerView.ViewHolder {
    	
    	private ImageView rankImage;
		private ImageView headImage;
		private TextView nickText, totalText, countText;
		
		public GiftHolder(View view) {
			super(view);
			
			rankImage = (ImageView)view.findViewById(R.id.iv_no);
			headImage = (ImageView)view.findViewById(R.id.iv_user_head);
			nickText = (TextView)view.findViewById(R.id.tv_nick);
			totalText = (TextView)view.findViewById(R.id.tv_total);
			countText = (TextView)view.findViewById(R.id.tv_count);
		}
	}

	
}
