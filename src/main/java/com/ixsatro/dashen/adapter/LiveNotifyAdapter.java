/*
 * List adapter of anchors, each with its own push-notification checkbox. Each row shows a round
 * avatar, a shortened nickname followed by a sex icon, and a checkbox that is checked when
 * switch_status is 0. When the user presses the checkbox, it is made unclickable and
 * setPushSwitchByAnchorId is sent with the new state and the adapter's type. The callback makes
 * the box clickable again and writes the new status into the LiveInfo, so later binds show it.
 * setItemClickable controls clickability for every row, while setLiveInfos and appendLiveInfos
 * change the held list.
 */
package com.ixsatro.dashen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

public class LiveNotifyAdapter extends BaseAdapter{

	private static final String TAG = LiveNotifyAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * Replaced by the list given to the constructor. getCount allows null, but setLiveInfos and
	 * appendLiveInfos call methods on this list directly.
	 */
	private List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
	
	/**
	 * Sent unchanged with each push-switch request.
	 */
	private int type;

    /**
     * Applied to every checkbox when it is bound.
     */
    private boolean clickable=true;
	
	public LiveNotifyAdapter(Context context, List<LiveInfo> liveInfos,int type) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.liveInfos = liveInfos;
		this.type=type;
	}

	@Override
	public int getCount() {
		
		return liveInfos != null ? liveInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return liveInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveInfo liveInfo = liveInfos.get(position);
        LogUtils.log(TAG, "getView  position = " + position + " liveInfo = " + liveInfo.toString());
		final LiveNotifyHolder holder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.live_notify_focus_item, null);
			holder = new LiveNotifyHolder();
			holder.portraitView=(ImageView) convertView.findViewById(R.id.live_notify_focus_portrait_iv);
			holder.nameView = (TextView)convertView.findViewById(R.id.live_notify_focus_name);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.live_notify_checkbox);
		}else{
			// The holder is read from the tag that the end of getView sets.
			holder=(LiveNotifyHolder)convertView.getTag();
		}
		String head_image_url = liveInfo.getHead_image_url();
		ImageUtils.loadCircleImage(context, head_image_url, holder.portraitView, R.drawable.default_user_header_icon);
		holder.nameView.setText(abbreviateNick(liveInfo.getNick()));
		 holder.nameView.setCompoundDrawablePadding(10);
		 int sex=liveInfo.getSex();
		 // Sex 0 shows the girl icon; every other value shows the boy icon.
		 if (sex==0) {
             holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.girl_icon), null);
		 }else{
             holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable(R.drawable.boy_icon), null);
		 }

        holder.checkBox.setClickable(clickable);
        // switch status 0 means notifications are on
        holder.checkBox.setChecked(liveInfo.getSwitch_status() == 0);
        final LiveNotifyHolder capturedHolder = holder;
        // The listener is attached after setChecked, so on a recycled row setChecked fires the
        // previous row's listener. The isPressed check below ignores changes that do not come from
        // a user press.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()){
                    LogUtils.log(TAG, "onCheckedChanged  isChecked = " + isChecked);
                    // Blocks further toggles on this row until the server callback arrives.
                    capturedHolder.checkBox.setClickable(false);
                    ApiClient.getInstance(context).setPushSwitchByAnchorId(isChecked, type,
                            liveInfo.getAnchor_id(), new Callback() {
                        @Override
                        public void onCallback(Object result) {
                            handleResult((SimpleResult) result);
                        }
                        public void handleResult(SimpleResult result) {
                            LogUtils.log(TAG, "setPushSwitchByAnchorId onCallback  result = " + result);
                            capturedHolder.checkBox.setClickable(true);
                            // Any callback, whatever its content, makes the box clickable again
                            // and records the state: checked stores 0, unchecked stores 1.
                            liveInfo.setSwitch_status(isChecked ? 0 : 1);
                        }
                    });
                }

            }
        });
		// Stores the holder so a later getView with this view can reuse it.
		convertView.setTag(holder);
		return convertView;
	}
	
	
	
	public void setItemClickable(boolean clickable)
	{
		this.clickable = clickable;
		notifyDataSetChanged();
	}

	class LiveNotifyHolder{

		private ImageView portraitView;
		
		private TextView nameView;
		
		private CheckBox checkBox;
		
	}
	
	/**
	 * Nicknames longer than 8 characters keep their first 4 and last 4 characters around "...", so
	 * "abcdefghij" becomes "abcd...ghij". Null, empty and shorter names are returned unchanged.
	 */
	private String abbreviateNick(String nick) {
		if (!TextUtils.isEmpty(nick)) {
			if (nick.length() > 8) {
				nick = nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4);
			}
		}
		return nick;
	}
	
	/**
	 * Appends to the held list in place; null or empty input changes nothing and causes no
	 * refresh.
	 */
	public void appendLiveInfos(ArrayList<LiveInfo> liveInfos) {
		if (liveInfos != null && liveInfos.size() > 0) {
			this.liveInfos.addAll(liveInfos);
			notifyDataSetChanged();
		}
	}

	public void setLiveInfos(ArrayList<LiveInfo> liveInfos) {
        // When the held list itself is passed back, clearing it first would also empty the source
        // before addAll, so the adapter only refreshes.
        if (liveInfos == this.liveInfos) {
            notifyDataSetChanged();
            return;
        }
        this.liveInfos.clear();
		if (liveInfos != null && liveInfos.size() > 0) {
			this.liveInfos.addAll(liveInfos);
		}
		notifyDataSetChanged();
	}

}
