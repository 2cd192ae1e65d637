/*
 * Fills a grid of Prop cells with an image, a name and an owned count. It reuses the gift cell
 * layout and ids. Selection works as a pair of fields, the highlighted view and its position:
 * getView restores the highlight on recycled cells, and the click listener moves it, records the
 * position from the cell tag and passes the Prop to PropSelectListener. getSelectedProp needs both
 * fields set; setProps resets them, while clear keeps them.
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
import com.ixsatro.common.model.Prop;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.List;

/**
 * Adapter for the prop grid. It reuses the gift item layout and keeps a single selected cell
 * and its position. A click reports the Prop to the listener.
 */
public class PropAdapter extends BaseAdapter {

    public interface PropSelectListener {
        void onSelected(Prop prop);
    }

    private Context context;
    private List<Prop> props;
    private View selectedView;
    private int selectedPosition = -1;
    private PropSelectListener listener;

    public PropAdapter(Context context, PropSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the held list itself, so changes by the caller show up in the grid after the next
     * redraw.
     */
    public List<Prop> getProps() {
        return props;
    }

    @Override
    public int getCount() {
        return (props == null) ? 0 : props.size();
    }

    /**
     * Positions at or past the end give null; for example, after clear empties the list,
     * getSelectedProp with a stored position of 2 returns null.
     */
    public Prop getProp(int position) {
        return (position >= props.size()) ? null : props.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProp(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both the view and the position must be set; setProps resets both, so nothing is selected
     * until the next click.
     */
    public Prop getSelectedProp() {
        // The position is the one recorded when the cell was clicked.
        return (selectedView == null || selectedPosition < 0) ? null : getProp(selectedPosition);
    }

    public void setProps(List<Prop> props) {
        this.selectedView = null;
        this.selectedPosition = -1;
        this.props = props;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place but leaves the selection fields; getProp's bounds check then
     * returns null for the stale position.
     */
    public void clear() {
        if (props != null) {
            props.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored; the first non-empty batch becomes the list by reference and
     * later batches are added to it.
     */
    public void appendProps(List<Prop> props) {
        if (props != null && props.size() != 0) {
            if (this.props == null) {
                this.props = props;
            } else {
                this.props.addAll(props);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder holder;
        if (convertView == null) {
            holder = new PropViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hor_gift, null);
            holder.rlProp = (LinearLayout) convertView.findViewById(R.id.rl_gift);
            holder.flPropView = (FrameLayout) convertView.findViewById(R.id.fl_gift_view);
            holder.propImage = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.propName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.propCount = (TextView) convertView.findViewById(R.id.tv_yd);
            convertView.setTag(holder);
        } else {
            holder = ((PropViewHolder) convertView.getTag());
        }
        Prop prop = getProp(position);

        ImageUtils.loadImageWithStrategy(context, prop.getImage_url(), holder.propImage, DiskCacheStrategy.SOURCE);
        holder.propName.setText(prop.getName());

        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color_dashen));
        builder.append(prop.getCount() + "个");
        // The span covers only the count: count "5" colours character 0 to 1 and leaves the suffix
        // plain.
        builder.setSpan(span, 0, prop.getCount().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.propCount.setText(builder);

        // The position is written on every bind because the cell may be recycled, and the click
        // listener reads it from this tag.
        holder.rlProp.setTag(R.id.comment_content_index, position);
        holder.rlProp.setOnClickListener(new PropClickListener(prop));

        // The highlight follows the stored position, so a recycled cell loses it when bound to
        // another prop.
        holder.rlProp.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.rlProp;
        }

        return convertView;
    }

    /**
     * Moves the highlight to the clicked cell, stores its position from the tag, then reports the
     * prop captured at bind time.
     */
    private class PropClickListener implements View.OnClickListener {

        private Prop prop;

        public PropClickListener(Prop prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
            selectedPosition = (Integer) v.getTag(R.id.comment_content_index);
            if (listener != null) {
                listener.onSelected(prop);
            }
        }

    }

    /**
     * Caches the child views of the gift cell layout so recycled cells skip findViewById.
     */
    static class PropViewHolder {
        private LinearLayout rlProp;
        private FrameLayout flPropView;
        private ImageView propImage;
        private TextView propName;
        private TextView propCount;
    }

}
