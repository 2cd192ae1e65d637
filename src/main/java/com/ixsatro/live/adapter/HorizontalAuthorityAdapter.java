/*
 * Shows members in a horizontal layout with the raw username and a single button, visible only for
 * muted rows with affiliation temp or outcast. A click reports the record and its bound position
 * to HorizontalAuthorityListener, and the host applies the change through removeAuthority,
 * revokeAdmin or grantAdmin, which change the list in place and redraw. Unlike the vertical member
 * list, this one never reads nicks or changes the name colour, and appendAuthorities replaces the
 * contents instead of adding to them.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAuthorityAdapter extends BaseAdapter {

    /**
     * Called only from the muted-row button, with the position from that row's last bind.
     */
    public interface HorizontalAuthorityListener {
        void onAuthorityAction(LiveAuthroity authority, int position);
    }
    /**
     * getView acts only on temp and outcast; grantAdmin writes admin and revokeAdmin writes none.
     */
    private static final String AFFILIATION_OWNER = "owner";

    private static final String AFFILIATION_OUTCAST = "outcast";

    private static final String AFFILIATION_ADMIN = "admin";

    private static final String AFFILIATION_NONE = "none";

    private static final String AFFILIATION_TEMP = "temp";

    private static final String AFFILIATION_SUPER_ADMIN = "sa";

    /**
     * Here it controls only truncation; the text colour comes from the layout.
     */
    private boolean shortNames = false;

    /**
     * Starts empty; setAuthorities stores the caller's list by reference, so later changes act on
     * that list.
     */
    private List<LiveAuthroity> authorities;

    private Context context;
    private HorizontalAuthorityListener listener;

    public HorizontalAuthorityAdapter(Context context, HorizontalAuthorityListener listener) {
        this.context = context;
        this.listener = listener;
        this.authorities = new ArrayList<LiveAuthroity>();
    }

    public void setShortNames(boolean shortNames) {
        this.shortNames = shortNames;
    }

    public void setAuthorities(List<LiveAuthroity> authorities) {
        this.authorities = authorities;
        notifyDataSetChanged();
    }

    /**
     * Clears the current rows and copies the new ones in, so afterwards the list holds only
     * newAuthorities; null or empty input keeps the old rows.
     */
    public void appendAuthorities(List<LiveAuthroity> newAuthorities) {
        if (newAuthorities != null && newAuthorities.size() > 0) {
            authorities.clear();
            authorities.addAll(newAuthorities);
        }
    }

    /**
     * Promotes every row whose raw username matches, then redraws.
     */
    public void grantAdmin(String username) {
        for (LiveAuthroity authority : authorities) {
            if (authority.username.equals(username)) {
                authority.setAffiliation(AFFILIATION_ADMIN);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are logged and ignored; removal shifts later rows down.
     */
    public void removeAuthority(int position) {
        if (authorities == null || authorities.size() <= position) {
            LogUtils.e("position is up to items.size");
            return;
        }
        authorities.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sets "none", which hides this row's button at the next bind because only muted rows show it.
     */
    public void revokeAdmin(int position) {
        if (authorities == null || authorities.size() <= position) {
            LogUtils.e("position is up to items.size");
            return;
        }
        authorities.get(position).setAffiliation(AFFILIATION_NONE);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (authorities == null) ? 0 : authorities.size();
    }

    public LiveAuthroity getAuthority(int position) {
        return authorities.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getAuthority(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HorizontalAuthorityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_hor_authority, parent, false);
            holder = new HorizontalAuthorityViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.orangeButton = (Button) convertView.findViewById(R.id.btn_orange);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalAuthorityViewHolder) convertView.getTag();
        }

        LiveAuthroity authority = getAuthority(position);
        // Only the raw username is shown; no nick lookup happens here.
        String username = authority.username;

        // Long names are shortened to "abcd...wxyz"
        if (shortNames && !TextUtils.isEmpty(username) && username.length() > 8) {
            // For example, a 12-character name "broadcaster7" becomes "broa...ter7".
            username = username.substring(0, 4) + "..." + username.substring(username.length() - 4);
        }
        holder.nameText.setText(username);

        String affiliation = authority.getAffiliation();
        // Only muted rows get the button, with a listener bound to this position.
        if (AFFILIATION_TEMP.equals(affiliation) || AFFILIATION_OUTCAST.equals(affiliation)) {
            holder.orangeButton.setVisibility(View.VISIBLE);
            holder.orangeButton.setOnClickListener(new HorizontalAuthorityActionClickListener(authority, position));
        } else {
            holder.orangeButton.setVisibility(View.GONE);
            // The listener is removed as well so a recycled row with a hidden button keeps no
            // earlier member's record.
            holder.orangeButton.setOnClickListener(null);
        }
        // Resets the background on every bind so recycled rows look the same.
        convertView.setBackgroundResource(R.color.transparent);
        return convertView;
    }

    static class HorizontalAuthorityViewHolder {
        TextView nameText;
        Button orangeButton;
    }

    /**
     * Forwards the bound record and position to the listener, if one is set.
     */
    private class HorizontalAuthorityActionClickListener implements View.OnClickListener {

        private LiveAuthroity authority;
        private int position;
        public HorizontalAuthorityActionClickListener(LiveAuthroity authority, int position) {
            this.authority = authority;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAuthorityAction(authority,position);
            }
            
        }
    }

}
