/*
 * Shows a list of room members, each row with a display name and at most one action button chosen
 * by the member's affiliation string. Clicks go to an AuthorityListener: a "none" row calls
 * onSetAdmin with the record, and muted or admin rows call onAuthorityAction with the record and
 * its bound position. The host then applies the result with grantAdmin, revokeAdmin or
 * removeAuthority, which change the shared list in place and redraw. setShortNames switches name
 * truncation and name colour, and takes effect at the next bind.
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

import com.ds.xmpp.extend.data.ExtendInfo;
import com.ixsatro.common.model.LiveAuthroity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class AuthorityAdapter extends BaseAdapter {

    /**
     * Callbacks for the row buttons; the position passed to onAuthorityAction is the same index
     * that removeAuthority and revokeAdmin take.
     */
    public interface AuthorityListener {
        void onSetAdmin(LiveAuthroity authority);

        void onAuthorityAction(LiveAuthroity authority, int position);
    }

    /**
     * Affiliation values compared with getAffiliation(); owner and sa rows, like any value getView
     * does not match, show no button.
     */
    private static final String AFFILIATION_OWNER = "owner";

    private static final String AFFILIATION_OUTCAST = "outcast";

    private static final String AFFILIATION_ADMIN = "admin";

    private static final String AFFILIATION_NONE = "none";

    private static final String AFFILIATION_TEMP = "temp";

    private static final String AFFILIATION_SUPER_ADMIN = "sa";

    /**
     * Read in getView for both the truncation rule and the name colour; the setter does not
     * redraw.
     */
    private boolean shortNames = false;

    private AuthorityListener listener;

    /**
     * Starts as an empty list; setAuthorities stores the caller's list by reference, so later
     * appends, removals and affiliation changes act on that same list.
     */
    private List<LiveAuthroity> authorities;

    private Context context;

    public AuthorityAdapter(Context context, AuthorityListener listener) {
        this.context = context;
        this.listener = listener;
        this.authorities = new ArrayList<LiveAuthroity>();
    }

    public void setShortNames(boolean shortNames) {
        this.shortNames = shortNames;
    }

    /**
     * Replaces the list reference without copying and redraws all rows.
     */
    public void setAuthorities(List<LiveAuthroity> authorities) {
        this.authorities = authorities;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored; otherwise the rows are added to the end of the current list
     * in place.
     */
    public void appendAuthorities(List<LiveAuthroity> newAuthorities) {
        if (newAuthorities != null && newAuthorities.size() > 0) {
            this.authorities.addAll(newAuthorities);
        }
    }

    /**
     * Matches on the raw username, not the nick, and promotes every matching row, so duplicates
     * all become admin; a redraw happens even when nothing matched.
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
     * Positions at or past the end are logged and ignored, for example position 3 in a list of 3;
     * removal shifts later rows down by one.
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
     * Setting "none" makes the next bind show the set-admin button in place of the revoke button.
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
        // Ids are plain positions, so a row's id changes after an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthorityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_house_authority, parent, false);
            holder = new AuthorityViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.orangeButton = (Button) convertView.findViewById(R.id.btn_orange);
            holder.greenButton = (Button) convertView.findViewById(R.id.btn_green);
            convertView.setTag(holder);
        } else {
            holder = (AuthorityViewHolder) convertView.getTag();
        }

        LiveAuthroity authority = getAuthority(position);
        // The nick from the extended user info is preferred; an absent or empty nick falls back to
        // the raw username.
        String username = null;
        ExtendInfo extend = authority.getExtend();
        if (extend != null && extend.getUser() != null) {
            username = extend.getUser().getNick();
        }
        if (TextUtils.isEmpty(username)) {
            username = authority.username;
        }
        // Long names are shortened to "abcd...wxyz"
        if (shortNames && !TextUtils.isEmpty(username) && username.length() > 8) {
            // Names of 8 characters or fewer stay whole; "administrator1" (14 characters) becomes
            // "admi...tor1".
            username = username.substring(0, 4) + "..." + username.substring(username.length() - 4);
        }
        holder.nameText.setText(username);
        // The colour is set on every bind because a recycled row keeps the colour of its last use.
        if (shortNames) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_00b7ee));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff5f5f));
        }

        String affiliation = authority.getAffiliation();
        // Muted users get the green unmute button, "none" gets the green set-admin button, admin
        // gets the orange revoke button, and any other affiliation gets no button.
        if (AFFILIATION_TEMP.equals(affiliation) || AFFILIATION_OUTCAST.equals(affiliation)) {
            holder.greenButton.setVisibility(View.VISIBLE);
            holder.orangeButton.setVisibility(View.GONE);
            holder.greenButton.setText("取消禁言");
            // The listener holds the position from this bind; after a removal the redraw attaches
            // new listeners with the shifted positions.
            holder.greenButton.setOnClickListener(new AuthorityActionClickListener(authority, position));
        } else if (AFFILIATION_NONE.equals(affiliation)) {
            holder.orangeButton.setVisibility(View.GONE);
            holder.greenButton.setVisibility(View.VISIBLE);
            holder.greenButton.setText("设为房管");
            // Set-admin reports only the record; the host later promotes by username through
            // grantAdmin.
            holder.greenButton.setOnClickListener(new SetAdminClickListener(authority));
        } else if (AFFILIATION_ADMIN.equals(affiliation)) {
            holder.greenButton.setVisibility(View.GONE);
            holder.orangeButton.setVisibility(View.VISIBLE);
            holder.orangeButton.setText("取消房管");
            holder.orangeButton.setOnClickListener(new AuthorityActionClickListener(authority, position));
        } else {
            holder.greenButton.setVisibility(View.GONE);
            holder.orangeButton.setVisibility(View.GONE);
        }
        // Resets the row background on every bind so recycled rows look the same.
        convertView.setBackgroundResource(R.color.transparent);
        return convertView;
    }

    static class AuthorityViewHolder {
        TextView nameText;
        Button orangeButton;
        Button greenButton;
    }

    /**
     * Holds the record of one "none" row and forwards it to onSetAdmin when a listener is set.
     */
    private class SetAdminClickListener implements View.OnClickListener {
        private LiveAuthroity authority;

        public SetAdminClickListener(LiveAuthroity authority) {
            this.authority = authority;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSetAdmin(authority);
            }
        }
    }

    /**
     * Holds the record and bound position of a muted or admin row and forwards both to
     * onAuthorityAction.
     */
    private class AuthorityActionClickListener implements View.OnClickListener {

        private LiveAuthroity authority;
        private int position;
        public AuthorityActionClickListener(LiveAuthroity authority, int position) {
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
