/*
 * Shows a list of admin users, each row with a round avatar, a nickname, a sex icon and a control
 * button, in one of four modes chosen at construction. The mode decides whether the control button
 * may appear, which image level it shows, and whether a tap on the whole row is reported. Button
 * taps and row taps go to two separate listeners, each receiving the MyAdmin of that row. The list
 * is held by reference: setAdmins stores the caller's list, and clear and addAdmins change it in
 * place.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.MyAdmin;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class MyAuthorityAdapter extends RecyclerView.Adapter<MyAuthorityAdapter.AuthorityViewHolder> {

    private ArrayList<MyAdmin> admins;
    private Context context;
    /**
     * One of the MODE_ constants; set once by the constructor and read on every bind.
     */
    private int mode = 1;
    private OnAdminClickListener buttonClickListener;
    private OnAdminClickListener itemClickListener;

    public static final int MODE_VIEWER = 1;

    public static final int MODE_EDITOR = 2;

    public static final int MODE_ADMIN = 3;

    public static final int MODE_GUEST = 4;

    public MyAuthorityAdapter(Context context,int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setButtonClickListener(OnAdminClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setItemClickListener(OnAdminClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ArrayList<MyAdmin> getAdmins() {
        return admins;
    }

    /**
     * Empties the stored list itself, which is the same object passed to setAdmins, so the
     * caller's list is emptied too.
     */
    public void clear() {
        if (admins != null) {
            admins.clear();
            notifyDataSetChanged();
        }
    }

    public void setAdmins(ArrayList<MyAdmin> admins) {
        this.admins = admins;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given to setAdmins, which must have been called with a non-null list
     * first; null or empty input is ignored without a notify.
     */
    public void addAdmins(ArrayList<MyAdmin> admins) {
        if (admins != null && admins.size() > 0) {
            this.admins.addAll(admins);
            notifyDataSetChanged();
        }
    }

    @Override
    public AuthorityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_my_authority, null);
        return new AuthorityViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(AuthorityViewHolder holder, int position) {
        final MyAdmin admin = admins.get(position);
        ImageUtils.loadCircleImage(context,admin.getHead_image_url(),holder.headImage,R.drawable.default_user_header_icon);
        holder.nickText.setText(admin.getNick());
        // A value of 1 selects the boy icon; any other value, including 0, selects the girl icon.
        if (admin.getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.boy_icon);
        } else {
            holder.sexIcon.setImageResource(R.drawable.girl_icon);
        }

        // In admin mode, a row whose getIs_live() is 0 or below never shows the button; otherwise
        // the per-admin hide flag decides. Visibility is set in every branch, so a recycled row
        // never keeps an old state.
        if(mode == MODE_ADMIN && admin.getIs_live() <= 0) {
            holder.controlButton.setVisibility(View.GONE);
        }else {
            if(admin.isHideContralBtn()){
                holder.controlButton.setVisibility(View.GONE);
            }else {
                holder.controlButton.setVisibility(View.VISIBLE);
            }
        }

        // The mode value becomes the drawable level, so a level-aware drawable in the layout can
        // show a different image per mode, for example level 3 in admin mode.
        holder.controlButton.setImageLevel(mode);
        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener!=null){
                    buttonClickListener.onAdminClick(admin);
                }
            }
        });
        // Row taps are wired only in admin mode. The mode is fixed for each adapter, so rows in
        // any other mode never get a row listener.
        if(mode == MODE_ADMIN) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onAdminClick(admin);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setAdmins has been given a list.
        return admins ==null?0:admins.size();
    }

    public class AuthorityViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView sexIcon;
        private ImageView controlButton;
        private TextView nickText;

        public AuthorityViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.authority_head_iv);
            sexIcon = (ImageView) itemView.findViewById(R.id.authority_sex_iv);
            controlButton = (ImageView) itemView.findViewById(R.id.authority_btn_iv);
            nickText = (TextView) itemView.findViewById(R.id.authority_nick_tv);
        }
    }

    public interface OnAdminClickListener {
        void onAdminClick(MyAdmin admin);
    }
}
