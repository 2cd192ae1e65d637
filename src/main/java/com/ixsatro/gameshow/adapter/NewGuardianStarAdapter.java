/*
 * Shows a ranked list of GuardianStar entries, set all at once through setStars. Each row gets a
 * shortened nick, a rounded head image and a formatted gift total. It also gets a rank slot:
 * positions 0 to 2 show medal drawables, and later positions show their 1-based number. The holder
 * is stored under the item_ranking layout id as a keyed tag, and a recycled view without that tag
 * is inflated again.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class NewGuardianStarAdapter extends BaseAdapter {

    /**
     * Null until setStars; getCount then reports 0.
     */
    ArrayList<GuardianStar> stars;
    private DisplayImageOptions imageOptions;
    private Context context;

    public NewGuardianStarAdapter(Context context) {
        this.context = context;
        // Converts an 18dp corner radius to pixels once for this context's density, and every head
        // image shares the result.
        imageOptions = ImageLoaderHelper.roundedOptions(DensityUtils.dpToPx(this.context, 18.0F));
    }

    @Override
    public int getCount() {
        return stars == null ? 0 : stars.size();
    }

    @Override
    public Object getItem(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow list order rather than the entry.
        return position;
    }

    public void setStars(ArrayList<GuardianStar> stars) {
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        GuardianViewHolder vh = null;
        if (convertView != null) {
            vh = (GuardianViewHolder) convertView.getTag(R.layout.item_ranking);
        }
        // Also inflates when a non-null recycled view has no holder under this key.
        if (convertView == null || vh == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, null);
            vh = new GuardianViewHolder();
            vh.rankIcon = (ImageView) convertView.findViewById(R.id.iv_no);
            vh.headImage = (ImageView) convertView.findViewById(R.id.iv_user_head);
            vh.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            vh.total = (TextView) convertView.findViewById(R.id.tv_total);
            vh.count = (TextView) convertView.findViewById(R.id.tv_count);
            // The total color and the hidden rank icon are set only at inflation, and they persist
            // through every reuse of the row.
            vh.total.setTextColor(context.getResources().getColor(R.color.color_ffad01));
            vh.rankIcon.setVisibility(View.GONE);
            convertView.setTag(R.layout.item_ranking, vh);
        }

        GuardianStar gs = (GuardianStar) getItem(position);
        vh.nick.setText(shortenNick(gs.getNick()));
        // Positions 0, 1 and 2 map to rankno1, rankno2 and rankno3, shown with empty text. From
        // position 3 the drawable is cleared and the text shows position+1; for example, position
        // 3 shows 4. Each branch resets what the other sets, so a recycled row never mixes the two
        // forms.
        if (position < 3) {
            int resId = R.drawable.rankno3;
            if (position == 0) {
                resId = R.drawable.rankno1;
            } else if (position == 1) {
                resId = R.drawable.rankno2;
            }
            Drawable dr = context.getResources().getDrawable(resId);
            vh.count.setText("");
            vh.count.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
        } else {
            vh.count.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.count.setTextColor(context.getResources().getColor(R.color.color_969696));
            vh.count.setText(String.valueOf(position + 1));
        }

        imageLoader.displayImage(gs.getHead_image_url(), vh.headImage, imageOptions);
        // The yb value is converted to a double, formatted by FormatUtil.formatCount, and then
        // inserted into the gifts_of_star string.
        String yb = FormatUtil.formatCount(context, FormatUtil.toDouble(gs.getYb()));
        vh.total.setText(context.getString(R.string.gifts_of_star, yb));
        return convertView;
    }

    /**
     * Only nicks longer than 8 characters are cut. For example, the 10-character abcdefghij
     * becomes abcd...ghij. Null, empty and nicks of 8 or fewer characters come back unchanged.
     */
    private String shortenNick(String nick) {
        // 用户名设计长度，前后各4个字符，中间用...连接
        final int MAX_LENGTH = 8;
        final int min_length = 4;
        if (!TextUtils.isEmpty(nick) && nick.length() > MAX_LENGTH) {
            return nick.substring(0, min_length) + "..."
                    + nick.substring(nick.length() - min_length);
        }
        return nick;
    }

    static class GuardianViewHolder {

        private ImageView rankIcon;
        private ImageView headImage;
        private TextView nick;
        private TextView total;
        private TextView count;

    }

}
