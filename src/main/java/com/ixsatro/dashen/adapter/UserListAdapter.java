/*
 * List adapter of users, built on FixedHeaderListViewBaseAdapter, which reports list type 2 to
 * that base class. getView fills a UserItemView with the user's level, name colour, style,
 * URL-decoded nickname and signature, counts, follow state and a new-follower mark, plus an
 * optional rank tip and a hidden divider. The row's follow button calls handleFocusClick, which
 * asks the ApiClient to follow or unfollow on behalf of the current user. On success it stores the
 * button's next state in both the User and the button; on failure it shows the server's message in
 * a toast. The three flag setters do not refresh the list, so their values take effect on the next
 * getView.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class UserListAdapter extends FixedHeaderListViewBaseAdapter {

	private ArrayList<User> users;

    private ApiClient request;
    
    private boolean showTopTip;
    private boolean showTipFlag;
    
    private boolean hideDivider;

    public UserListAdapter(Context context, ApiClient request) {
        super(context);
        this.request = request;
    }


    public void setShowTopTip(boolean showTopTip) {
		this.showTopTip = showTopTip;
	}


	public void setShowTipFlag(boolean showTipFlag) {
		this.showTipFlag = showTipFlag;
	}



	public void setHideDivider(boolean hideDivider) {
		this.hideDivider = hideDivider;
	}



	@Override
    public int getListType() {
      return 2;
    }

    @Override
    public int getCount() {
        return users==null?0:users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public User getUser(int position){
        return  users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The user's uid is used as the item id.
        return getUser(position).getUid();
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored; the first non-empty batch becomes the held list itself, and
     * later batches are added to it.
     */
    public void addUsers(ArrayList<User> users){
        if(users!=null&&users.size()!=0){
            if(this.users==null){
                this.users = users;
            }else {
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserItemView itemView;
        if (convertView==null) {
            itemView=new UserItemView(context);
        	// Set only when the view is created; reused views already have it.
        	itemView.setBackgroundResource(R.color.background_secondary);
        }else{
            itemView=(UserItemView)convertView;
        }
        final User user = getUser(position);
        itemView.setUserSignMultiLine();
        itemView.setUserLevel(user.getUser_level());
        itemView.setNameColor(user.getName_color());
        itemView.setStyle(user.getStyle());
        itemView.setFansInfo(user.getUid(),String.valueOf(user.getAnchor_id()),user.getHead_image_url(),
				SdkUtil.urlDecode(user.getNick()), user.getSex(), 
				SdkUtil.urlDecode(user.getSignature()), user.getF_count(), user.getV_count(),user.getDan_info());

        itemView.setFocusState(user.getFocus_user_state());
        itemView.setNewUser(user.getNew_focus()>0);
        // Each row's position is passed as its tip only when showTopTip is on and more than five
        // users are listed; otherwise every row gets 3.
        if (showTopTip&&getCount()>5) {
        	itemView.setTopTip(position);
		}else{
			itemView.setTopTip(3);
		}
        
        // Only hides the divider; nothing here makes it visible again.
        if (hideDivider) {
			itemView.setListDivierVisibility(View.GONE);
		}
        itemView.setWithFousClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFocusClick(user,(WithFousButton)v);
			}
		});
        return itemView;
    }
    
    private void handleFocusClick(final User user, final WithFousButton fousBtn) {
		final User currentUser = getCurrentUser();
		// A click does nothing when there is no current user.
		if (currentUser == null) {
			return;
		}
		// Read at click time, so the state written on success is the one the button showed when it
		// was pressed.
		final int nextState = fousBtn.getNextState();
		int focus_user_state = user.getFocus_user_state();
		Callback handel = new Callback() {

			@Override
			public void onCallback(Object result) {
				handleResult((SimpleResult) result);
			}

			public void handleResult(SimpleResult result) {
				// The user and the button are only updated after the server confirms, so a failed
				// request leaves both unchanged.
				if (result.isSuccess()) {
					user.setFocus_user_state(nextState);
					fousBtn.setState(nextState);
				} else {
					ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
				}
			}
		};
		// The id of the user being followed or unfollowed, not of the current user.
		int uid = user.getUid();
		// states 1 and 4 mean the user is already followed
		if (focus_user_state == 1 || focus_user_state == 4) {
			 request.unfollowUserByUid(currentUser.getUid(), uid, handel);
		} else {
			 request.followUserByUid(currentUser.getUid(), uid, handel);
		}
	}

 
}
