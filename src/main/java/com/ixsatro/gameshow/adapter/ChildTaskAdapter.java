/*
 * Lists tasks in rows showing an icon, the task name with a colored reward suffix, and a status.
 * The parent list's tag decides whether the reward shows as experience or as xd. A task with an
 * invitation code gets a blue button instead of a status. The button opens a dialog that either
 * copies the code or shares it. Rows are reused through ViewHolder, so every bind sets all of the
 * state-dependent properties again.
 */
package com.ixsatro.gameshow.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.TaskInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;

import java.util.ArrayList;

public class ChildTaskAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<TaskInfo> mList;

	/**
	 * The given list is kept as is, without a copy, and a null list counts as empty.
	 */
	public ChildTaskAdapter(Context context, ArrayList<TaskInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public TaskInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_task, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_task);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_task_name);
			holder.tv_yb_or_exp = (TextView) convertView.findViewById(R.id.tv_yb_or_exp);
			holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
			holder.mViewDivider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskInfo taskInfo = getItem(position);
		ImageLoaderHelper.obtainImageLoader(mContext).displayImage(taskInfo.getImage(), holder.imageView);
		String name = taskInfo.getName();
		// The parent list must carry a tag under listview_view_type_item before rows bind. A value
		// of 2 shows experience and anything else shows xd. For example, experience 50 gives
		// "(+50经验)".
		int type = StringUtils.toInt(parent.getTag(R.id.listview_view_type_item).toString());
		String typeStr =  "(+"+(type == 2 ?  taskInfo.getExperience() + "经验)" : taskInfo.getXd() + "秀豆)");
		// The suffix is wrapped in a font tag, so only the reward text is green.
		holder.nameTv.setText(Html.fromHtml(name+"  "+"<font color='#30C0A7'>"+typeStr+"</font>"));
		String invitationCode = taskInfo.getInvitation_code();
		if(!TextUtils.isEmpty(invitationCode) && invitationCode.length() > 0){
			holder.stateTv.setBackgroundResource(R.drawable.list_blue_btn);
			holder.stateTv.setPadding(AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5));
			holder.stateTv.setTextColor(Color.WHITE);
			holder.stateTv.setText("查看邀请码");
			// The listener captures this row's task when the row binds, so the dialog uses the
			// task shown at that moment.
			holder.stateTv.setOnClickListener(new RequestClickListener(taskInfo));

		} else {
			// A reused row may have been in button state, so the background, click listener and
			// padding are reset here.
			holder.stateTv.setBackgroundResource(0);
			holder.stateTv.setOnClickListener(null);
			holder.stateTv.setPadding(0, 0, 0, 0);
			// State 0 shows a green "not done" label, and any other state shows a grey "done"
			// label.
			holder.stateTv.setTextColor(taskInfo.getState() == 0 ? Color.parseColor("#30C0A7")
					: Color.parseColor("#969696"));
			holder.stateTv.setText(taskInfo.getState() == 0 ? "未完成" : "已完成");
		}
		// The last row hides its divider; other rows show it again if a reused view had it hidden.
		if (position == getCount() -1)
			holder.mViewDivider.setVisibility(View.GONE);
		else if (holder.mViewDivider.getVisibility() != View.VISIBLE)
				holder.mViewDivider.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		private ImageView imageView;
		private TextView nameTv;
		private TextView tv_yb_or_exp;
		private TextView stateTv;
        private View mViewDivider;
	}

	/**
	 * Opens the invitation dialog for one task. Cancel copies the code and shows a toast; confirm
	 * shares it.
	 */
	private class RequestClickListener implements View.OnClickListener{

		private TaskInfo mTaskInfo;

		public RequestClickListener(TaskInfo taskInfo) {
			mTaskInfo = taskInfo;
		}
		@Override
		public void onClick(View v) {
			YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext);
			YSXDialogFragment create = builder.setContent("您的邀请码为"+mTaskInfo.getInvitation_code()+"。好友需填写您的邀请码注册游视秀，成功后即可认定完成邀请任务，获得秀豆奖励~")
					.setConfirmText("去邀请")
					.setCancelText("复制邀请码")
					.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DensityUtils.copyToClipboard(mTaskInfo.getInvitation_code(), mContext);
							ToastUtil.showToast(mContext, "已复制到剪切板", Toast.LENGTH_LONG);
						}
					})
					.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cast requires the adapter to have been built with an Activity
							// context.
							Activity activity = (Activity) mContext;
							ShareUtils.shareInviteFriend(activity, mTaskInfo.getInvitation_code());
						}
					})
					.create();
			Dialog mConfirmDialog = create.createDialog(mContext, v, false);
			// Touching outside the dialog dismisses it.
			mConfirmDialog.setCanceledOnTouchOutside(true);
			mConfirmDialog.show();
		}
	}

}
