/*
 * Drives a list of locally recorded videos: each row shows the name, creation time, duration,
 * size, thumbnail and upload state. In edit mode each row swaps its icon for a checkbox, and ticks
 * are kept in checkedStates, an int array indexed like videoList. Delete and rename go through a
 * confirmation dialog and are then handed to VideoOperateListener by position. Upload passes a
 * chain of checks before reaching VideoItemListener. checkedStates is sized from videoList by
 * initCheckState, so it must be rebuilt whenever the list changes length.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoListAdapter extends BaseAdapter {

	private static final String TAG = "LocalVideoListAdapter";
	/**
	 * 500 * 1024 * 1024 = 524,288,000 bytes, which fits in int arithmetic before widening. It is
	 * the upload cap for users whose anchor flag is not 1.
	 */
	private static final long MAX_SIZE_NORMAL = 500 * 1024 * 1024;// 500M
	/**
	 * 1024^3 = 1,073,741,824, still below Integer.MAX_VALUE, so the int product does not overflow.
	 * It is the cap for users with anchor == 1.
	 */
	private static final long BYTES_PER_GB = 1024 * 1024 * 1024;
	/**
	 * The constructor replaces this with the caller's list reference, so the removals in
	 * deleteVideo and deleteSelectedFiles change the caller's list too.
	 */
	public List<LocalVideo> videoList = new ArrayList<LocalVideo>();
	private LayoutInflater inflater;
	private Context context;
	private VideoOperateListener operateListener;
	private VideoItemListener itemListener;
	private List<LocalVideo> tempList = new ArrayList<LocalVideo>();
	/**
	 * 0 means unchecked and 1 means checked. Entry i belongs to videoList.get(i).
	 */
	public int[] checkedStates;
	private boolean editMode = false;

	public LocalVideoListAdapter(Context context, List<LocalVideo> videoList, VideoOperateListener operateListener,
			VideoItemListener itemListener) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.videoList = videoList;
		this.operateListener = operateListener;
		this.itemListener = itemListener;
		// initCheckState calls videoList.size(), so the list passed in must not be null.
		initCheckState();
	}

	@Override
	public int getCount() {
		return videoList != null ? videoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.log(TAG, "getView  position = " + position);
		final ViewHolder viewHolder;
		final LocalVideo video = videoList.get(position);
		LogUtils.log(TAG, "getView  video = " + video.toString());
		// Only a fresh row looks up its views. A recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.record_local_video_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
			viewHolder.videoSize = (TextView) convertView.findViewById(R.id.video_size);
			viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
			viewHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
			viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.local_video_create_name);
			viewHolder.uploadedText = (TextView) convertView.findViewById(R.id.video_uploaded);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.record_video_list_item_layout);
			viewHolder.videoImageLayout = (RelativeLayout) convertView.findViewById(R.id.video_image_layout);
			viewHolder.btnsLayout = (LinearLayout) convertView.findViewById(R.id.btns_layout);
			viewHolder.btnsLayoutLine = (TextView) convertView.findViewById(R.id.btns_layout_line);
			viewHolder.uploadBtnLayout = (LinearLayout) convertView.findViewById(R.id.upload_btn_layout);
			viewHolder.renameBtnLayout = (LinearLayout) convertView.findViewById(R.id.rename_btn_layout);
			viewHolder.deleteBtnLayout = (LinearLayout) convertView.findViewById(R.id.delete_btn_layout);
			viewHolder.shareBtnLayout = (LinearLayout) convertView.findViewById(R.id.share_btn_layout);
			viewHolder.videoItemIcon = (ImageView) convertView.findViewById(R.id.video_item_iv);
			viewHolder.videoItemCheckBox = (CheckBox) convertView.findViewById(R.id.video_item_check_box);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The old listener is cleared first. Otherwise restoring this position's saved tick on a
		// recycled checkbox would fire the listener of the row it showed before, and write into
		// that position's entry.
		viewHolder.videoItemCheckBox.setOnCheckedChangeListener(null);
		// Restoring assumes position is inside checkedStates. That holds only if initCheckState
		// ran after the list last changed length.
		if (checkedStates != null && checkedStates.length > 0) {
			if (checkedStates[position] == 0) {
				viewHolder.videoItemCheckBox.setChecked(false);
			} else {
				viewHolder.videoItemCheckBox.setChecked(true);
			}
		}

		if (editMode) {
			// Uploading or paused videos show a checkbox that cannot stay ticked.
			if (LocalVideo.isUploading(video)) {
				viewHolder.videoItemCheckBox.setVisibility(View.VISIBLE);
				viewHolder.videoItemIcon.setVisibility(View.GONE);
				viewHolder.videoItemCheckBox.setChecked(false);
				viewHolder.videoItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LogUtils.log(TAG, "onCheckedChanged");
						// The tick is undone at once, so checkedStates is never set for this row.
						// The toast says such videos cannot be deleted.
						viewHolder.videoItemCheckBox.setChecked(false);
						ToastUtil.showToast(context.getApplicationContext(), "上传中或暂停中的视频不可删除",
								Toast.LENGTH_SHORT);
					}
				});
			} else {
				viewHolder.videoItemCheckBox.setVisibility(View.VISIBLE);
				viewHolder.videoItemIcon.setVisibility(View.GONE);
				viewHolder.videoItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LogUtils.log(TAG, "onCheckedChanged isChecked = " + isChecked);
						try {
							if (isChecked) {
								// The catch covers a position that lies past the end of the array.
								checkedStates[position] = 1;
							} else {
								checkedStates[position] = 0;
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			viewHolder.videoItemCheckBox.setVisibility(View.GONE);
			viewHolder.videoItemIcon.setVisibility(View.VISIBLE);
		}

		// This runs after the edit-mode block. For uploading or paused statuses it hides
		// videoItemIcon, which overrides the visibility set just above.
		updateUploadState(viewHolder, video.getVideo_status());
		// Each bind collapses the button row and its divider and resets the icon. A recycled row
		// therefore doesn't keep these views as its previous item left them.
		viewHolder.btnsLayout.setVisibility(View.GONE);
		viewHolder.btnsLayoutLine.setVisibility(View.GONE);
		viewHolder.videoItemIcon.setImageResource(R.drawable.local_video_pull_btn);

		viewHolder.videoName.setText(video.getVideo_name());
		String createTime;
		// A creation time of 0 or below falls back to the current time, so the label is never
		// empty.
		if (video.getVideo_create_time() > 0) {
			createTime = DateUtils.formatDate(video.getVideo_create_time(), "yyyy-MM-dd HH:mm:ss");
		} else {
			createTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		}
		viewHolder.createTimeText.setText(createTime);
		if (video.getVideo_icon_url() != null) {
			viewHolder.videoImage.setImageURI(Uri.parse(video.getVideo_icon_url()));
		}
		String videoDuration = DateUtils.formatDuration(video.getVideo_duration());
		viewHolder.videoDuration.setText(videoDuration);
		// Whole megabytes are kept, with the fraction truncated. For example, 1,572,864 bytes
		// gives 1 and shows "1M", while anything under 1,048,576 bytes gives 0 and shows "<1M".
		int sizeSecond = (int) (video.getVideo_size() / 1024 / 1024);
		if (sizeSecond < 1) {
			viewHolder.videoSize.setText("<1M");
		} else {
			viewHolder.videoSize.setText(sizeSecond + "M");
		}
		// A new listener is made on every bind, so it holds the video currently shown in this row.
		viewHolder.uploadBtnLayout.setOnClickListener(new UploadClickListener(video));
		viewHolder.renameBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is read at click time, so the dialog starts with the current name.
				showRenameDialog(v, position, videoList.get(position).getVideo_name());
			}
		});
		viewHolder.deleteBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog(v, position);
			}
		});
		viewHolder.videoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVideo(position);
			}
		});

		viewHolder.shareBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.log(TAG, "mShareBtnLayout onClick!!");
				if (itemListener != null) {
					itemListener.onShare(video);
				}
			}
		});

		return convertView;
	}

	/**
	 * Confirming only reports the position to operateListener. No file or list entry is removed
	 * here.
	 */
	private void showDeleteDialog(View anchor, final int position) {
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setConfirmText("删除")
				.setContent("确定删除本地视频？")
				.setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						operateListener.onDelete(position);
					}
				}).build().attach(context, anchor, false).show();
	}

	/**
	 * The dialog input is prefilled with the current name. The confirmed text goes to onRename as
	 * typed.
	 */
	private void showRenameDialog(View anchor, final int position, String videoName) {
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("请输入新名称").setConfirmText("确定")
				.setShowInput(true).setInputText(videoName)
				.setInputConfirmListener(new YSXDialogFragment.InputConfirmListener() {

					@Override
					public void onConfirm(View view, String content) {
						operateListener.onRename(position, content);
					}
				}).build().attach(context, anchor, false).show();
	}

	/**
	 * Both buttons go on to the upload. "不再提醒" also clears the first-upload flag, so the check in
	 * UploadClickListener skips this dialog from then on.
	 */
	private void showUploadTipDialog(View anchor, final LocalVideo video) {
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setConfirmText("不再提醒")
				.setContent("视频上传后需经审核后才可观看，请耐心等待审核通过")
				.setCancelText("知道了").setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AppPreferences.setFirstUploadVideo(context, false);
						if (itemListener != null) {
							itemListener.onUpload(video);
						}
					}
				}).setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (itemListener != null) {
							itemListener.onUpload(video);
						}
					}
				}).build().attach(context, anchor, false).show();
	}

	/**
	 * The checks run in order: logged in, phone bound and level, duration, then size. The first
	 * failing check shows its message and stops the click, and only a video that passes all of
	 * them reaches the tip dialog or onUpload.
	 */
	private class UploadClickListener implements View.OnClickListener {

		private LocalVideo video;

		public UploadClickListener(LocalVideo video) {
			this.video = video;
		}

		@Override
		public void onClick(View view) {
			User user = UserController.getInstance(context).loadUser();
			if (user == null) {
				ToastUtil.showToast(LocalVideoListAdapter.this.context, "用户未登录，请登录后再上传！", Toast.LENGTH_LONG);
				LoginActivity.start(context);
				return;
			}
			if (!checkUploadPermission(user)) {
				return;
			}

			// Duration is in milliseconds. For example, 9,999 is rejected and 10,000 passes.
			if (video.getVideo_duration() < 10 * 1000) {
				ToastUtil.showToast(context, "上传视频时长不得小于10秒", Toast.LENGTH_LONG);
				return;
			}

			long maxSize = 0;
			String maxSizeStr = null;
			if (user.getAnchor() == 1) {
				maxSize = BYTES_PER_GB;
				maxSizeStr = "1G";
			} else {
				maxSize = MAX_SIZE_NORMAL;
				maxSizeStr = "500M";
			}

			// The test is strictly greater. A normal user's video of exactly 524,288,000 bytes
			// passes, and a 600 MB video passes only when anchor == 1.
			if (video.getVideo_size() > maxSize) {
				ToastUtil.showToast(context, "上传视频大小不得超过" + maxSizeStr, Toast.LENGTH_LONG);
				return;
			}

			if (AppPreferences.isFirstUploadVideo(context)) {
				showUploadTipDialog(view, video);
			} else if (itemListener != null) {
				itemListener.onUpload(video);
			}
		}
	}

	/**
	 * Returns false for a null user, and otherwise shows the dialog for the first unmet rule. A
	 * missing mobile number is checked before the level.
	 */
	private boolean checkUploadPermission(User user) {
		if (user != null) {
			if (TextUtils.isEmpty(user.getMobile())) {
				showBindPhoneDialog();
				return false;
			}
			// The level is the plain number, as the Me tab and the profile read it.
			int userLevel = FormatUtil.stringToInt(user.getUser_level());
			// Anchors skip the level rule. For example, level 1 with anchor 0 is blocked, level 1
			// with anchor 1 passes, and level 2 passes either way.
			if (userLevel < 2 && user.getAnchor() != 1) {
				showLevelDialog();
				return false;
			}
			return true;
		}
		return false;
	}

	private void showBindPhoneDialog() {
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setConfirmText("去绑定")
				.setContent("应国家相关法律要求，自6月1日起使用信息发布、即时通讯等互联网服务需进行身份信息验证。您需绑定手机号后才可进行上传视频哦~")
				.setCancelText("取消").setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BindPhoneNewActivity.start(context);
					}
				}).build().attach(context, null, false).show();
	}

	/**
	 * No listener is set, so neither button starts anything further from here.
	 */
	private void showLevelDialog() {
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示").setConfirmText("知道了")
				.setContent("用户等级2级以上，才可上传视频哦，请升级后再试吧~  ").setCancelText("取消")
				.build().attach(context, null, false).show();
	}

	private void updateUploadState(ViewHolder viewHolder, int uploadStatus) {
		LogUtils.logDetail(TAG, "showVideoUploadedView uploadStatus = " + uploadStatus);
		// 6: uploaded; 2, 3, 4: uploading; 5: paused
		if (uploadStatus == 6) {
			viewHolder.uploadBtnLayout.setVisibility(View.GONE);
			viewHolder.uploadBtnLayout.setClickable(false);
			viewHolder.uploadedText.setVisibility(View.VISIBLE);
			viewHolder.uploadedText.setText("已上传");
			viewHolder.renameBtnLayout.setClickable(false);
			viewHolder.renameBtnLayout.setVisibility(View.GONE);
			viewHolder.shareBtnLayout.setVisibility(View.VISIBLE);
			viewHolder.shareBtnLayout.setClickable(true);
		} else if (uploadStatus == 5
				|| uploadStatus == 2
				|| uploadStatus == 3
				|| uploadStatus == 4) {
			// Statuses 2 to 5 change only the label, the icon and the button row. The upload,
			// rename and share buttons keep whatever visibility they had before.
			if (uploadStatus == 5) {
				viewHolder.uploadedText.setText("暂停中");
			} else {
				viewHolder.uploadedText.setText("上传中");
			}
			viewHolder.videoItemIcon.setVisibility(View.GONE);
			viewHolder.uploadedText.setVisibility(View.VISIBLE);
			viewHolder.btnsLayout.setVisibility(View.GONE);
		} else {
			// Any other status, such as 0 or 1, offers upload and rename and hides share.
			viewHolder.uploadBtnLayout.setVisibility(View.VISIBLE);
			viewHolder.uploadBtnLayout.setClickable(true);
			viewHolder.uploadedText.setVisibility(View.GONE);
			viewHolder.renameBtnLayout.setClickable(true);
			viewHolder.renameBtnLayout.setVisibility(View.VISIBLE);
			viewHolder.shareBtnLayout.setVisibility(View.GONE);
			viewHolder.shareBtnLayout.setClickable(false);
		}
	}

	public static class ViewHolder {
		private TextView videoName;
		private TextView videoDuration;
		private TextView videoSize;
		private TextView createTimeText;
		private ImageView videoImage;
		private TextView uploadedText;
		private LinearLayout itemLayout;
		private RelativeLayout videoImageLayout;
		public LinearLayout btnsLayout;
		public TextView btnsLayoutLine;
		private LinearLayout uploadBtnLayout;
		private LinearLayout renameBtnLayout;
		private LinearLayout deleteBtnLayout;
		private LinearLayout shareBtnLayout;
		private LinearLayout extraLayout;
		public ImageView videoItemIcon;
		public CheckBox videoItemCheckBox;
	}

	private void openVideo(int position) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		LocalVideo localVideo = videoList.get(position);
		File file = new File(localVideo.getVideo_path());
		if (file.exists()) {
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			context.startActivity(intent);
		}
	}

	/**
	 * Every tick is discarded. The new array has exactly videoList.size() entries, which restores
	 * the one-entry-per-video rule after the list grows or shrinks.
	 */
	public void initCheckState() {
		LogUtils.log(TAG, "initCheckState mVideoList.size = " + videoList.size());
		checkedStates = new int[videoList.size()];
		for (int i = 0; i < checkedStates.length; i++) {
			checkedStates[i] = 0;
		}
	}

	/**
	 * Switching mode in either direction clears all ticks, then redraws.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		initCheckState();
		notifyDataSetChanged();
	}

	/**
	 * Uploading rows count as selected, because they can never be ticked. An empty list, or one
	 * whose rows are all uploading, returns true.
	 */
	public boolean isAllSelected() {
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i] == 0 && !LocalVideo.isUploading(videoList.get(i))) {
				return false;
			}
		}
		return true;
	}

	public void clearSelection() {
		for (int i = 0; i < checkedStates.length; i++) {
			checkedStates[i] = 0;
		}
		notifyDataSetChanged();
	}

	/**
	 * Uploading rows are skipped, matching isAllSelected and the forced-off checkbox in getView.
	 */
	public void selectAll() {
		for (int i = 0; i < checkedStates.length; i++) {
			if (!LocalVideo.isUploading(videoList.get(i))) {
				checkedStates[i] = 1;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The list entry and the LocalVideo record go only when the file was deleted or was already
	 * missing. A failed delete leaves both in place. The icon URL is treated here as a file path
	 * for the thumbnail. checkedStates is not resized.
	 */
	public void deleteVideo(int position) {
		try {
			LocalVideo localVideo = videoList.get(position);
			File file = new File(localVideo.getVideo_path());
			if (file != null && file.exists()) {
				boolean delete = file.delete();
				if (delete) {
					if (localVideo.getVideo_icon_url() != null) {
						File jpgFile = new File(localVideo.getVideo_icon_url());
						if (jpgFile.exists()) {
							jpgFile.delete();
						}
					}
					videoList.remove(position);
					notifyDataSetChanged();
					ToastUtil.showToastRes(context.getApplicationContext(), R.string.delete_successful,
							Toast.LENGTH_SHORT);
					boolean isdelete = LocalVideo.delete(localVideo);
					LogUtils.logDetail(TAG, "deleteFile isResult = " + isdelete);
				} else {
					ToastUtil.showToastRes(context.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT);
				}
			} else {
				videoList.remove(position);
				boolean isdelete = LocalVideo.delete(localVideo);
				LogUtils.logDetail(TAG, "deleteFile isdelete = " + isdelete);
				notifyDataSetChanged();
				ToastUtil.showToastRes(context.getApplicationContext(), R.string.file_not_exist, Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty list, or ticks only on uploading rows, returns true.
	 */
	public boolean isNoneSelected() {
		for (int i = 0; i < checkedStates.length; i++) {
			if (1 == checkedStates[i] && !LocalVideo.isUploading(videoList.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes every ticked video whose file is deleted or already missing. Files that can't be
	 * deleted stay in the list.
	 */
	public void deleteSelectedFiles() {
		LogUtils.log(TAG, "deleteSelectFile");
		int success_num = 0;
		int fail_num = 0;
		// Walking from the end means remove(i) only shifts entries already visited. For example,
		// with ticks at 1 and 3, index 3 goes first and index 1 still points at the intended
		// video.
		for (int i = checkedStates.length - 1; i >= 0; i--) {
			if (checkedStates[i] == 1) {
				LocalVideo localVideo = videoList.get(i);
				File file = new File(localVideo.getVideo_path());
				if (file != null && file.exists()) {
					boolean delete = file.delete();
					if (delete) {
						if (localVideo.getVideo_icon_url() != null) {
							File jpgFile = new File(localVideo.getVideo_icon_url());
							if (jpgFile.exists()) {
								jpgFile.delete();
							}
						}
						videoList.remove(i);
						LocalVideo.delete(localVideo);
						success_num++;
					} else {
						fail_num++;
					}
				} else {
					videoList.remove(i);
					LocalVideo.delete(localVideo);
					success_num++;
				}

			}
		}
		// A toast appears only when every attempt succeeded or every attempt failed. A mixed
		// result, or nothing ticked, shows none.
		if (success_num != 0 && fail_num == 0) {
			LogUtils.log(TAG, "deleteSelectFile all delete_successful");
			ToastUtil.showToastRes(context.getApplicationContext(), R.string.delete_successful, Toast.LENGTH_SHORT);
		} else if (success_num == 0 && fail_num != 0) {
			LogUtils.log(TAG, "deleteSelectFile all delete_failed");
			ToastUtil.showToastRes(context.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT);
		}
		// Edit mode ends without notifyDataSetChanged or initCheckState. checkedStates keeps its
		// old length and flags until one of them runs.
		editMode = false;
	}

	/**
	 * Receives confirmed deletes and renames by position. The adapter does not apply them itself.
	 */
	public interface VideoOperateListener {

		void onDelete(int position);

		void onRename(int position, String newName);
	}

	public interface VideoItemListener {
		void onUpload(LocalVideo video);

		void onShare(LocalVideo video);
	}
}
