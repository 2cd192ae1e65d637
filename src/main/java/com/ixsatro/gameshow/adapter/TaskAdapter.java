/*
 * Backs a list of tasks whose first row is a sign-in header and whose later rows are titled task
 * groups, each with its own nested child list. changeData swaps in the task list and refreshes it.
 * getView picks one of two layouts by position and caches the views in a ViewHolder. Tapping the
 * header button sends a sign-in request for the current user through the injected Request.
 * ResultCallBack then rewrites that same button's text, shows the returned tip and, on success,
 * sets the application's refresh flag.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SignInResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.SignIn;
import com.ixsatro.common.model.Task;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.TaskInfo;

import net.lanvofen.pullrefresh.NoScrollListView;

import java.util.ArrayList;

/**
 * 我的任务展示Adapter
 * 
 */
public class TaskAdapter extends BaseAdapter {

	private static final int TYPE_NONE = -1;
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_OTHER = 1;

	private Context mContext;
	private ArrayList<Task> mList;

	private UserController mController;
	private Request mRequest;
	/**
	 * The controller is fetched once here and read again on each sign-in tap, so the user id comes
	 * from whoever is logged in at tap time.
	 */
	public TaskAdapter(Context context, Request request) {
		mContext = context;
		this.mRequest = request;
		mController = UserController.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null list, as before the first changeData call, reads as empty rather than failing.
		return (null == mList) ? 0 : mList.size();
	}

	@Override
	public Task getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public void changeData(ArrayList<Task> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, so the first task supplies the check-in count and its
		// name is never shown as a title.
		return position == 0 ? TYPE_HEAD : TYPE_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two types returned above so that recycled views come back with the
		// matching holder fields filled.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);

		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_HEAD:
				// Header holders fill only the sign-in fields and item holders only the title and
				// child list; the type check further down keeps each row to its own fields.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_head, null);
				holder.btn_sign_in = (Button) convertView.findViewById(R.id.btn_sign_in);
				holder.mRatioFrameLayout = (RatioFrameLayout) convertView.findViewById(R.id.fl_layout);
				holder.mRatioFrameLayout.setRatio(0.44f);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_bg);
				String imageUri = "drawable://2130838058";
				ImageLoader.getInstance().displayImage(imageUri, holder.iv);
				break;
			case TYPE_OTHER:

				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_task_title);
				holder.listview = (NoScrollListView) convertView.findViewById(R.id.child_listview);
				break;
			}
			if (convertView != null) {
				convertView.setTag(holder);
			}
		} else {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		Task task = getItem(position);
		if (type == TYPE_HEAD) {
			int checkin_times = task.getCheckin_times();
			// Example: checkin_times 0 shows the plain sign-in label, and 5 shows the
			// consecutive-days label with 5.
			holder.btn_sign_in.setText(checkin_times == 0 ? "签到" : "连续签到" + checkin_times + "天");
			holder.btn_sign_in.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					User user = mController.getUser();
					// The clicked view is handed to the callback so that the result text lands on
					// this same button.
					mRequest.userSign(user.getUid(), new ResultCallBack(v));
				}
			});

		} else if (type == TYPE_OTHER) {
			holder.textView.setText(task.getName());
			ArrayList<TaskInfo> chlidTasks = task.getList();
			if (null != chlidTasks && chlidTasks.size() > 0) {
				// The task type is stored on the child list view under a fixed tag key, where code
				// holding the view can read it back.
				holder.listview.setTag(R.id.listview_view_type_item, Integer.valueOf(task.getType()));
				ChildTaskAdapter mAdapter = new ChildTaskAdapter(mContext, chlidTasks);
				holder.listview.setAdapter(mAdapter);
				// Recomputes the nested list's height from its children so the whole child list
				// fits inside the outer row.
				AndroidUtils.setListViewHeightBasedOnChildren(holder.listview);
			}

		}
		return convertView;
	}

	static class ViewHolder {
		private TextView textView;
		private NoScrollListView listview;
		private Button btn_sign_in;
		private RatioFrameLayout mRatioFrameLayout;
		private ImageView iv;
	}

	/**
	 * Handles the sign-in reply and holds the header button as a TextView, which Button extends.
	 */
	class ResultCallBack implements Callback<SignInResult> {

		private TextView signInTv;

		public ResultCallBack(View v) {
			signInTv = (TextView) v;
		}

		@Override
		public void onCallback(SignInResult result) {
			if (result.isSuccess()) {
				SignIn result_data = result.getResult_data();
				int checkin_times = result_data.getCheckin_times();

				// Shows the server's count, so a sign-in that moves 5 to 6 displays 6.
				signInTv.setText("连续签到" + checkin_times + "天");
				Integral integral = result_data.getIntegral();
				ToastUtil.showToast(mContext, integral.getTip(), Toast.LENGTH_LONG);
				((GameShowApp) mContext.getApplicationContext()).isRefresh = true;
			} else {
				// Codes 1035 and 1128 get fixed messages; any other failure shows the message the
				// result itself supplies.
				if (result.getResult_code() == 1035) {
					ToastUtil.showToast(mContext, "uid不能为空", Toast.LENGTH_LONG);
                } else if(result.getResult_code() == 1128){
                    ToastUtil.showToast(mContext, "今天已经签到", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
			}
		}
	}
}
