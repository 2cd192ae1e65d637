/*
 * ListView adapter that shows friends with an avatar, a nickname and a toggleable select icon, and
 * tracks the chosen users by uid in a set. getView inflates a row or reuses one through its
 * ViewHolder tag, restores the icon's state from the set, and attaches a click handler. That
 * handler flips the icon, updates the set and reports the change to the SelectionListener.
 * selectMode decides whether a click may select or may only deselect. A listener must be set
 * before any icon is clicked, because the handler calls it on every change.
 */
package com.ixsatro.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvitationFriendAdapter extends BaseAdapter {
    private List<User> users;
    private Context context;
    private int selectMode;
    private SelectionListener selectionListener;
    /**
     * Keyed by uid rather than position, so selections survive appended users and recycled views.
     */
    private Set<Integer> selectedUids = new HashSet<Integer>();

    public InvitationFriendAdapter(Context pContext) {
        this.context = pContext;
    }

    public void setUsers(List<User> pUsers) {
        this.users = pUsers;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given to setUsers; before setUsers, or with a null or empty argument,
     * nothing changes and no refresh happens.
     */
    public void addUsers(List<User> pUsers) {
        if (users != null && pUsers != null && pUsers.size() > 0) {
            users.addAll(pUsers);
            notifyDataSetChanged();
        }
    }

    /**
     * A value above zero allows both selecting and deselecting, while zero (the default) or a
     * negative value only allows deselecting users who are already selected.
     */
    public void setSelectMode(int pSelectMode) {
        this.selectMode = pSelectMode;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public User getUser(int pPosition) {
        return users.get(pPosition);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_invi, null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.civ_user_head);
            holder.nickText = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final User user = getUser(position);
        ImageUtils.loadCircleImage(context, user.getHead_image_url(), holder.headImage, R.drawable.default_icon);
        holder.nickText.setText(user.getNick());
        // Reset on every bind because a recycled view still carries the selected state of its
        // previous row.
        holder.selectIcon.setSelected(selectedUids.contains(user.getUid()));

        // A new listener replaces the old one on each bind, so the captured holder and user always
        // belong to the row currently shown.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the icon's current state: a selected icon gives
                // false, an unselected one gives true.
                boolean selected = true;
                if (holder.selectIcon.isSelected()) {
                    selected = false;
                }
                // Example: with selectMode 1, clicking an unselected icon selects it and adds its
                // uid; with selectMode 0 the same click does nothing, but clicking a selected icon
                // still deselects it and removes its uid.
                if (selectMode > 0) {
                    holder.selectIcon.setSelected(selected);
                    if (selected) selectedUids.add(user.getUid()); else selectedUids.remove(user.getUid());
                    selectionListener.onSelectionChanged(user.getUid(), selected);
                } else {
                    // Without a positive select mode only deselecting is allowed
                    if (!selected) {
                        holder.selectIcon.setSelected(selected);
                        selectedUids.remove(user.getUid());
                        selectionListener.onSelectionChanged(user.getUid(), selected);
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's three child views in its tag so that findViewById runs only once per inflated
     * view.
     */
    private static final class ViewHolder {
        ImageView headImage;
        TextView nickText;
        ImageView selectIcon;
    }

    public interface SelectionListener {
        /**
         * Receives the uid and its new state after each toggle of a row icon.
         */
        void onSelectionChanged(int uid, boolean selected);
    }

    public void setSelectionListener(SelectionListener pListener) {
        this.selectionListener = pListener;
    }
}
