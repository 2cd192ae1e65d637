/*
 * Shows a list of user records, each row with an avatar, a name and a time, plus prize details
 * whose layout depends on the mode passed at construction. Records come in through addRecords or
 * replaceRecords into a lazily created list; clearAndNotify and clearRecords swap in an empty
 * list, and clearRecords does so without refreshing. Binding resets the address link each time and
 * then switches on mode. Mode "3" shows a right-hand panel with the prize name and code. Mode "4"
 * shows the prize code and, when status is "1" or "2", an address link that opens a web page.
 * setStatus changes status afterwards, and the change takes effect on the next bind.
 */
package com.ixsatro.dollgame.dapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.RequestManager;
import com.ixsatro.common.glide.GlideCircleBorderTransform;
import com.ixsatro.common.model.Record;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * Status values; only CODE_ONE and CODE_TWO are compared in binding, to decide whether the
     * address link appears.
     */
    public static final String CODE_ZERO = "0";
    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    private Context context;
    private RequestManager glideManager;
    private ArrayList<Record> records;
    private User user;
    /**
     * Compared with equals in bindRecord, so it must be non-null; "3" and "4" select special
     * layouts, and any other value shows the plain row.
     */
    private String mode;

    /**
     * May be null, because binding compares it only from the constant side.
     */
    private String status;

    public RecordAdapter(Context context, String mode, String status) {
        this.context = context;
        this.mode = mode;
        this.status = status;
        glideManager = Glide.with(context);
        user = UserController.getInstance(context).loadUser();;
    }

    /**
     * Creates the list on first use; null or empty input adds nothing but still refreshes, so the
     * view is redrawn even when no rows arrive.
     */
    public void addRecords(ArrayList<Record> records) {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        if (records != null && !records.isEmpty()) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in a fresh list rather than clearing the old one, then appends and refreshes once.
     */
    public void replaceRecords(ArrayList<Record> records) {
        this.records = new ArrayList<>();
        addRecords(records);
    }

    public void clearAndNotify() {
        this.records = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Unlike clearAndNotify, this does not call notifyDataSetChanged, so the RecyclerView keeps
     * its old count until the caller notifies, for example through a later addRecords.
     */
    public void clearRecords() {
        this.records = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_record, parent, false);

        return new RecordViewHolder(inflate);
    }

    /**
     * Throws if records is still null or the position is out of range; getItemCount returns 0
     * while the list is null, so RecyclerView binds nothing then.
     */
    public Record getRecord(int position) {
        return records.get(position);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        View view = holder.itemView;
        Record record = getRecord(position);
        bindRecord(record, holder, view);
    }

    private void bindRecord(final Record record, final RecordViewHolder holder, View view) {
        //设置头像
        if (!TextUtils.isEmpty(record.getImg_url())) {
            Glide.with(context).load(record.getImg_url()).placeholder(R.drawable.default_user_header_icon)
                    .dontAnimate()
                    .transform(new BitmapTransformation[]{new GlideCircleBorderTransform(context, 2, ImageUtils.DEFAULT_BORDER_COLOR
                    )}).centerCrop().into(holder.avatar);

        }else {
            holder.avatar.setImageResource(R.drawable.default_user_header_icon);
        }
        // Hidden first on every bind because holders are recycled; only mode "4" with status "1"
        // or "2" turns it back on.
        holder.addressText.setVisibility(View.GONE);
        holder.nameText.setText(record.getName());
        holder.timeText.setText(record.getCtime());
        //判断类型
        if (mode.equals("3")) {
            holder.rightArea.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.GONE);
            holder.codeText.setVisibility(View.VISIBLE);

            // In mode "3" the code view shows the creation time while timeText is hidden, so the
            // time still appears, only in a different slot.
            holder.codeText.setText(record.getCtime());
            holder.rightNameText.setText(record.getIndiana_name());
            holder.rightSmallText.setText("抽奖码："+record.getPrize_code());
        } else {
            holder.rightArea.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            if (mode.equals("4")) {
                // Example: in mode "4", a record with prize code "A1" shows the code line, and an
                // empty code hides it. This is decided per row, unlike the address link, which
                // depends on the adapter-wide status.
                if (!FormatUtil.isEmpty(record.getPrize_code())) {
                    holder.codeText.setVisibility(View.VISIBLE);
                    holder.codeText.setText("抽奖码：" + record.getPrize_code());
                } else {
                    holder.codeText.setVisibility(View.GONE);
                }
                if (CODE_ONE.equals(status)||CODE_TWO.equals(status)) {
                    holder.addressText.setVisibility(View.VISIBLE);
                }
            }else {
                holder.codeText.setVisibility(View.GONE);
            }

        }

        // The listener is attached to every row, but it can only be tapped where the link is
        // visible.
        holder.addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Encoded so the whole address travels as the single rebound query value, e.g. ":"
                // becomes "%3A" and "/" becomes "%2F"; if encoding throws, the unencoded string is
                // used.
                String address = "http://shop.example/user/address";
                try {
                    address = URLEncoder.encode(address, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = AppConfig.wapHost + "/singlepage/shopMiddle?rebound=" + address;
                ForumActivity.startForum(context,url,"收货地址");
            }
        });
    }

    /**
     * Clears the container first so repeated calls do not stack labels. Each label becomes a
     * TextView with a rounded background and 12sp text, padded by 2 (top and bottom) and 10 (left
     * and right) through DensityUtils.dp2px. All labels share one LayoutParams instance whose
     * right margin equals the side padding.
     */
    private void fillLabels(LinearLayout container, ArrayList<SimpleModel> labels) {
        container.removeAllViews();
        Resources rsc = container.getResources();
        if (labels != null && labels.size() > 0) {
            int paddingTB = DensityUtils.dp2px(context, 2f);
            int paddingLR = DensityUtils.dp2px(context, 10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < labels.size(); i++) {
                SimpleModel label = labels.get(i);
                params.rightMargin = paddingLR;
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.play_label_shape_radius);
                textView.setTextSize(12f);
                textView.setTextColor(rsc.getColor(R.color.color_cccccc));
                textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                textView.setText(label.getName());
                textView.setLayoutParams(params);
                container.addView(textView);
            }
        }
    }

    @Override
    public void onViewRecycled(RecordViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Row views, looked up once per inflated row and reused across binds.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameText;
        TextView timeText;
        TextView codeText;
        LinearLayout rightArea;
        TextView rightNameText;
        TextView rightSmallText;
        TextView addressText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            codeText = (TextView) itemView.findViewById(R.id.code);
            rightArea = (LinearLayout) itemView.findViewById(R.id.llRightArea);
            rightNameText = (TextView) itemView.findViewById(R.id.tvRightName);
            rightSmallText = (TextView) itemView.findViewById(R.id.tvRightSmall);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * Does not refresh; rows already on screen keep their address-link visibility until they are
     * rebound.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
