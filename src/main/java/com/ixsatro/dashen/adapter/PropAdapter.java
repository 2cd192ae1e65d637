/*
 * Shows props as rows with an image, a name and a coloured count, and tracks one selected prop.
 * Each bind tags the row's gift frame with its position and attaches a listener holding that row's
 * prop. A click clears the previously selected frame, marks the clicked one and saves its position
 * from the tag. It then passes the prop to the OnPropClickListener given to the constructor, and
 * getSelectedProp reads the prop back through that saved position.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixsatro.common.model.Prop;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.List;

public class PropAdapter extends BaseAdapter {

    private Context context;
    private List<Prop> props;

    /**
     * The gift frame currently drawn as selected, kept so the next click can unmark it without
     * searching the rows.
     */
    private View selectedView;

    /**
     * -1 means nothing has been selected yet; otherwise this is the position read from the clicked
     * frame's tag.
     */
    private int selectedPosition = -1;

    private OnPropClickListener listener;

    public PropAdapter(Context context, OnPropClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public void setProps(List<Prop> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    public Prop getSelectedProp() {
        // The selected prop is read back through the position taken from the tag at click time.
        // With nothing selected yet, this returns null.
        return selectedPosition < 0 ? null : getProp(selectedPosition);
    }

    public List<Prop> getProps() {
        return props;
    }

    @Override
    public int getCount() {
        return props == null ? 0 : props.size();
    }

    public Prop getProp(int position) {
        // Positions at or past the end give null rather than an exception, but props must already
        // be set or size() fails.
        return position >= props.size() ? null : props.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null);
            holder.giftView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            holder.productImage = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_yd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Prop prop = getProp(position);
        // Loaded with DiskCacheStrategy.SOURCE, so the image is cached on disk as downloaded
        // rather than resized.
        ImageUtils.loadImageWithStrategy(context, prop.getImage_url(), holder.productImage, DiskCacheStrategy.SOURCE);
        holder.nameText.setText(prop.getName());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_dashen));

        builder.append(prop.getCount() + "个");
        // The span covers only the count characters, not the unit: for a count of "12" the text is
        // "12个" and characters 0 to 2 are coloured.
        builder.setSpan(span, 0, prop.getCount().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.countText.setText(builder);

        // The tag is rewritten on every bind because rows are recycled; onClick reads it back as
        // the selected position.
        holder.giftView.setTag(position);
        holder.giftView.setOnClickListener(new PropClickListener(prop));

        // Recycled frames carry the selected state of their last row, so it is reset on each bind,
        // and selectedView is re-pointed if this row is the selected one.
        holder.giftView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.giftView;
        }
        return convertView;
    }

    private class PropClickListener implements View.OnClickListener {

        private Prop prop;

        public PropClickListener(Prop prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            selectedView = view;
            selectedPosition = (int) view.getTag();
            if (listener != null) {
                listener.onPropSelected(prop);
            }
        }
    }

    public interface OnPropClickListener {
        void onPropSelected(Prop prop);
    }

    static class ViewHolder {
        private FrameLayout giftView;
        private ImageView productImage;
        private TextView nameText;
        private TextView countText;
    }

}
