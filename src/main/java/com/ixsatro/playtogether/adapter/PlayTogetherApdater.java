/*
 * Shows hall play orders as RecyclerView rows with a head image, nick, sex icon, optional level,
 * price, sales count, star rating and a row of label chips. The constructor picks whether Glide
 * requests follow a Context or a Fragment lifecycle. setOrders and appendOrders fill the
 * adapter-owned list and notify. Binding goes from onBindViewHolder to getItem, then to fillItem,
 * which calls addLabels. onViewRecycled cancels the head image load so a reused row does not
 * receive a late image.
 */
package com.ixsatro.playtogether.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixsatro.common.glide.GlideRoundTransform;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.HallOrderDetailActivity;
import com.ixsatro.playtogether.model.HallPlayOrder;

import java.util.ArrayList;

public class PlayTogetherApdater extends RecyclerView.Adapter<PlayTogetherApdater.OrderViewHolder> {

    /**
     * Used for the round transform, dp conversion, creating label TextViews and starting the
     * detail activity.
     */
    private Context context;
    private ArrayList<HallPlayOrder> orders;
    private Fragment fragment;
    /**
     * Created once in the constructor from the context or the fragment, and reused for every row's
     * image load.
     */
    private RequestManager requestManager;

    public PlayTogetherApdater(Context context) {
        this.context = context;
        requestManager = Glide.with(this.context);
    }

    /**
     * Ties image requests to the fragment's lifecycle, so Glide pauses or drops them as that
     * fragment stops or is destroyed.
     */
    public PlayTogetherApdater(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        requestManager = Glide.with(this.fragment);
    }

    /**
     * Creates the list lazily and ignores null or empty input, but it still notifies in every
     * case.
     */
    public void appendOrders(ArrayList<HallPlayOrder> orders) {
        if (this.orders == null) {
            this.orders = new ArrayList<>();
        }
        if (orders != null && !orders.isEmpty()) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    /**
     * Starts from a fresh list so the adapter never shares the caller's list; addAll copies only
     * the element references.
     */
    public void setOrders(ArrayList<HallPlayOrder> orders) {
        this.orders = new ArrayList<>();
        appendOrders(orders);
    }

    /**
     * Unlike setOrders, this does not notify, so the visible rows stay stale until the caller
     * triggers a refresh.
     */
    public void clear() {
        this.orders = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_ attributes of the item's root are not applied and the
        // RecyclerView supplies default params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play_together_view, null);
        return new OrderViewHolder(v);
    }

    /**
     * Does no bounds or null check; position must be within getItemCount.
     */
    public HallPlayOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int i) {
        View v = holder.itemView;
        final HallPlayOrder order = getItem(i);
        fillItem(order, holder, v);
    }

    /**
     * Assumes the order has a non-null user, because the head image, nick and sex are read from it
     * unconditionally.
     */
    private void fillItem(final HallPlayOrder order, OrderViewHolder holder, View v) {
        final User user = order.getUser();
        // Loads the head image resized to 320x180, center-cropped and passed through
        // GlideRoundTransform with 10. It caches the transformed result on disk, skips the fade
        // animation and falls back to the default header drawable on error.
        requestManager.load(user.getHead_image_url())
                .error(R.drawable.default_user_header_icon2)
                .override(320, 180)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 10)})
                .into(holder.headImage);
        // Rebound on every bind so that a recycled row opens its current order, not the one it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HallOrderDetailActivity.start(context, order.getId());
            }
        });
        holder.nickText.setText(user.getNick());
        // The sex value is used as an image level, so the drawable is expected to be a level list.
        holder.sexImage.setImageLevel(user.getSex());
        SimpleModel simpleModel = order.getCertification_level();
        // Hides the level and also clears its text, so that a recycled row never shows the
        // previous order's level.
        if(simpleModel!=null){
            holder.levelText.setVisibility(View.VISIBLE);
            holder.levelText.setText(simpleModel.getName());
        }else {
            holder.levelText.setVisibility(View.GONE);
            holder.levelText.setText("");
        }

        // Unit "0" means per game (局); any other value, including null, means per hour. Example:
        // price 30 with unit "0" gives "30游币/局", and with unit "1" it gives "30游币/小时".
        holder.priceText.setText(order.getPrice() + "游币/" + ("0".equals(order.getUnit()) ? "局" : "小时"));
        holder.salesText.setText("共接单" + order.getSales_volume() + "次");

        // 评分加0.2，最高5星
        float fStar = FormatUtil.toFloat(order.getComment_point()) + 0.2f;
        // Example: a comment point of 4.9 becomes 5.1 and is capped to 5.0, while 3.5 becomes 3.7.
        if (fStar > 5.0f) {
            fStar = 5.0f;
        }
        holder.ratingBar.setRating(fStar);
        addLabels(holder.labelLayout, order.getLabels());
    }


    /**
     * Removes the previous chips first so that a recycled row does not accumulate labels; null or
     * empty labels leave the container empty. Each chip gets 10dp horizontal padding and right
     * margin and 2dp vertical padding. All chips share one LayoutParams object, which works
     * because its values are the same on every pass.
     */
    private void addLabels(LinearLayout labelsLayout, ArrayList<SimpleModel> labels) {
        labelsLayout.removeAllViews();

        Resources resources = labelsLayout.getResources();

        if (labels == null || labels.size() <= 0) {
            return;
        }

        int verticalSpacing = DensityUtils.dip2px(context, 2);
        int horizontalSpacing = DensityUtils.dip2px(context, 10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < labels.size(); i++) {
            SimpleModel label = labels.get(i);
            params.rightMargin = horizontalSpacing;
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.play_label_shape_radius);
            textView.setTextSize(12);
            textView.setTextColor(resources.getColor(R.color.color_cccccc));
            textView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
            textView.setText(label.getName());
            textView.setLayoutParams(params);
            labelsLayout.addView(textView);
        }
    }

    @Override
    public void onViewRecycled(OrderViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending load for this ImageView so a slow request cannot land in the row
        // after it is reused.
        Glide.clear(holder.headImage);
    }


    /**
     * Caches the row's child views once per inflation.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView nickText;
        ImageView sexImage;
        TextView levelText;
        LinearLayout labelLayout;
        TextView priceText, salesText;
        RatingBar ratingBar;

        public OrderViewHolder(View view) {
            super(view);

            headImage = (ImageView) view.findViewById(R.id.iv_user_head);
            nickText = (TextView) view.findViewById(R.id.tv_user_nick);
            sexImage = (ImageView) view.findViewById(R.id.iv_user_sex);
            levelText = (TextView) view.findViewById(R.id.tv_user_dw_level);
            labelLayout = (LinearLayout) view.findViewById(R.id.ll_labels);
            priceText = (TextView) view.findViewById(R.id.tv_play_order_price);
            salesText = (TextView) view.findViewById(R.id.tv_play_order_num);
            ratingBar = (RatingBar) view.findViewById(R.id.rb_play_order_star);
        }
    }

}
