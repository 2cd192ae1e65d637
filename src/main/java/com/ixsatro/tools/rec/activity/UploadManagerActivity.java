/*
 * Lists the stored local videos that still have an upload pending, starts their uploads through
 * UploadLocalVideoManager, and lets the user pause, resume or drop them one at a time or in a
 * multi-select mode. uploadVideoLists and uploadListeners are parallel lists: index i of one
 * belongs to index i of the other. Each UploadTaskListener carries that index as position, so
 * upload callbacks can refresh or remove the right row. onResume rebuilds both lists and then
 * starts the tasks. Every upload start checks connectivity first, then Wi-Fi, then the non-Wi-Fi
 * preference, and otherwise asks in a dialog. A long click enters selection mode, where the
 * adapter's checkedStates array, indexed like the lists, drives the bottom-bar actions.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.adapter.UploadManagerListAdapter;
import com.ixsatro.tools.rec.aliyunOss.AliOssUploadService;
import com.ixsatro.tools.rec.aliyunOss.UploadLocalVideoManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadManagerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "UploadManagerActivity";
	private FrameLayout noUploadVideoLayout;
	private ListView uploadManagerListView;
	/**
	 * The adapter is built over this same list instance, so edits here appear after
	 * notifyDataSetChanged.
	 */
	private List<LocalVideo> uploadVideoLists = new ArrayList<LocalVideo>();
	/**
	 * Every entry added here is an UploadTaskListener, which is what findOldListener and the
	 * renumbering loops cast to.
	 */
	private List<AliOssUploadService.UploadListener> uploadListeners = new ArrayList<AliOssUploadService.UploadListener>();
	private UploadManagerListAdapter adapter;
	private LinearLayout longClickSelectLayout;
	private LinearLayout continueUploadLayout;
	private LinearLayout pauseUploadLayout;
	private LinearLayout cancelUploadLayout;
	private TextView deleteAllCancelText, deleteAllQueryText;
	private UploadLocalVideoManager ossUploadManager;
	/**
	 * False while in multi-select mode; item taps then toggle checkboxes instead of pausing or
	 * resuming.
	 */
	private boolean normalMode = true;
	/**
	 * Assigned only in startUploadTasks, which runs only when at least one video is listed; while
	 * it is null, resume taps and the continue action do nothing.
	 */
	private User currentUser;
	private Handler handler;
	private RelativeLayout longClickDeleteLayout;
	/**
	 * Time of the previous item tap in milliseconds, used by the one-second tap guard in
	 * onItemClick.
	 */
	private long lastClickTime = 0;
	private LinearLayout uploadListViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_video_manager_layout);
		setTitleText("上传管理");
		bindBackButton();
		ossUploadManager=UploadLocalVideoManager.getInstance(this);
		handler = new Handler(this.getMainLooper());
		// Binds every view and listener; the action bar and delete header start hidden and
		// unclickable until setSelectMode(true) turns them on together.
		initStatusBar();
	}

	private void initStatusBar() {
		noUploadVideoLayout = (FrameLayout) findViewById(R.id.no_upload_video_layout);
		uploadManagerListView = (ListView) findViewById(R.id.upload_manager_listview);
		adapter = new UploadManagerListAdapter(this, uploadVideoLists);
		uploadManagerListView.setAdapter(adapter);
		longClickSelectLayout = (LinearLayout) findViewById(R.id.long_click_select_layout);
		longClickSelectLayout.setVisibility(View.GONE);
		
		continueUploadLayout = (LinearLayout) findViewById(R.id.continue_upload);
		pauseUploadLayout = (LinearLayout) findViewById(R.id.pause_upload);
		cancelUploadLayout = (LinearLayout) findViewById(R.id.cancel_upload);
		
		longClickDeleteLayout = (RelativeLayout) findViewById(R.id.upload_long_click_delete_layout);
		longClickDeleteLayout.setVisibility(View.GONE);
		uploadListViewLayout = (LinearLayout)findViewById(R.id.upload_list_view_layout);
		
		deleteAllCancelText = (TextView) findViewById(R.id.upload_delete_all_cancel);
		deleteAllQueryText = (TextView) findViewById(R.id.upload_delete_all_query);
		// The activity itself is the click listener; onClick tells buttons apart by comparing the
		// view reference.
		deleteAllCancelText.setOnClickListener(this);
		deleteAllQueryText.setOnClickListener(this);
		deleteAllCancelText.setClickable(false);
		deleteAllQueryText.setClickable(false);
		
		continueUploadLayout.setOnClickListener(this);
		continueUploadLayout.setClickable(false);
		pauseUploadLayout.setOnClickListener(this);
		pauseUploadLayout.setClickable(false);
		cancelUploadLayout.setOnClickListener(this);
		cancelUploadLayout.setClickable(false);
		
		uploadManagerListView.setOnItemClickListener(this);	
		uploadManagerListView.setOnItemLongClickListener(this);
	}

	/**
	 * Runs on every resume. Both lists are rebuilt from the stored records, newest upload first,
	 * and each listener gets its index at the moment it is added. A video listed before keeps its
	 * listener, which a running upload still holds.
	 */
	private void loadUploadVideos() {
		// Copies are taken before clearing, so listeners of videos that are still listed can be
		// matched by video id and reused.
		List<LocalVideo> oldVideos = new ArrayList<LocalVideo>(uploadVideoLists);
		List<AliOssUploadService.UploadListener> oldListeners = new ArrayList<AliOssUploadService.UploadListener>(uploadListeners);
		uploadVideoLists.clear();
		uploadListeners.clear();
		List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class,
				"UPLOAD_TIME DESC");
		LogUtils.debug(TAG, "initData lists = " + lists);
		for (LocalVideo localVideo : lists) {
			// Records that are not uploading, or that lack a name, a positive size, a title, an id
			// or a cid, are left out of both lists.
			if (!LocalVideo.isUploading(localVideo) || !isValidUploadVideo(localVideo)) {
				continue;
			}
			uploadVideoLists.add(localVideo);
			UploadTaskListener listener = findOldListener(oldVideos, oldListeners, localVideo);
			if (listener == null) {
				listener = new UploadTaskListener(this, uploadVideoLists.size() - 1);
			}
			// A reused listener may carry its old index, so it is reassigned; a video that sat at
			// index 2 before and is now second in the list gets 1.
			listener.position = uploadVideoLists.size() - 1;
			uploadListeners.add(listener);
		}
		LogUtils.debug(TAG, "initData mUploadVideoLists = " + uploadVideoLists);
		// With nothing listed only the placeholder is shown and no upload is started.
		if (CollectionUtils.isEmpty(uploadVideoLists)) {
			setTranslucentStatus(true);
		} else {
			setTranslucentStatus(false);
			adapter.notifyDataSetChanged();
			startUploadTasks();
		}
	}
	
	private static UploadTaskListener findOldListener(List<LocalVideo> videos,
			List<AliOssUploadService.UploadListener> listeners, LocalVideo video) {
		for (int i = 0; i < videos.size(); i++) {
			// Ids are compared with equals; videos in both lists passed isValidUploadVideo, so
			// their ids are non-null.
			if (video.getVideo_id().equals(videos.get(i).getVideo_id())) {
				return (UploadTaskListener) listeners.get(i);
			}
		}
		return null;
	}

	private boolean isValidUploadVideo(LocalVideo video) {
		boolean isValidUploadVideo=LocalVideo.isUploading(video) && video.getVideo_name()!=null && video.getVideo_size()>0 && video.getVideoTitle()!=null && video.getVideo_id()!=null && video.getCid()!=null ;		
		return isValidUploadVideo;
	}

	/**
	 * True shows the empty placeholder and hides the list container; false does the reverse.
	 */
	private void setTranslucentStatus(boolean isNoneUploadVideo) {
		if (isNoneUploadVideo) {
			noUploadVideoLayout.setVisibility(View.VISIBLE);
			uploadListViewLayout.setVisibility(View.GONE);
		} else {
			noUploadVideoLayout.setVisibility(View.GONE);
			uploadListViewLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setHeadLayoutHidden(boolean isHidden){
		View head_fame_layout=findViewById(R.id.head_fame_layout);
		int v=isHidden?View.GONE:View.VISIBLE;
		head_fame_layout.setVisibility(v);	
	}
	
	private void setSelectMode(boolean isSelectMode) {
		//设置编辑模式下没有头部
		setHeadLayoutHidden(isSelectMode);
		if (isSelectMode) {			
			longClickSelectLayout.setVisibility(View.VISIBLE);
			longClickDeleteLayout.setVisibility(View.VISIBLE);
			
			continueUploadLayout.setClickable(true);
			pauseUploadLayout.setClickable(true);
			cancelUploadLayout.setClickable(true);
			
			deleteAllCancelText.setClickable(true);
			deleteAllQueryText.setClickable(true);
		} else {
			longClickSelectLayout.setVisibility(View.GONE);
			longClickDeleteLayout.setVisibility(View.GONE);
			
			continueUploadLayout.setClickable(false);
			pauseUploadLayout.setClickable(false);
			cancelUploadLayout.setClickable(false);
			
			deleteAllCancelText.setClickable(false);
			deleteAllQueryText.setClickable(false);
		}
	}
	
	//开启所有任务
	private void startUploadTasks() {
		// Nothing starts when requireUser returns null.
		currentUser = requireUser();
		if (currentUser != null) {
			// No connection only shows a toast; on Wi-Fi uploads start at once; on mobile data
			// they start with a warning toast if the preference allows it, and otherwise only
			// after the dialog's positive button.
			if (!DensityUtils.isConnect(this)) {
				LogUtils.debug(TAG, "startUploadVideo !AndroidUtils.isConnect(this)");
				ToastUtil.showToast(getApplicationContext(),
						 "当前网络不可用",Toast.LENGTH_SHORT);
			} else if (DensityUtils.isWifiValid(context)) {
				LogUtils.debug(TAG, "startUploadVideo AndroidUtils.isWifiValid(mContext)");
				uploadVideos(uploadVideoLists, currentUser.getUid(), uploadListeners);
			} else if (AppPreferences.isNotWifiAllowUpload(context)) {
				LogUtils.debug(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext)");
				ToastUtil.showToast(context,
						"当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
						Toast.LENGTH_SHORT);
				uploadVideos(uploadVideoLists, currentUser.getUid(), uploadListeners);
			} else {
				LogUtils.debug(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
				showMobileDataDialog(null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						uploadVideos(uploadVideoLists, currentUser.getUid(), uploadListeners);
					}
				});
			}
		}
	}
	
	//开启所有任务
	private void uploadVideos(List<LocalVideo> videos, int userId,List<AliOssUploadService.UploadListener> listeners) {
		// Index i selects both the video and its listener, which relies on the two lists staying
		// parallel.
		for (int i = 0; i < videos.size(); i++) {
			LocalVideo video=videos.get(i);
			// Only status 2 or 4 starts here; other statuses, such as 5, wait until the row is
			// tapped or continued.
			if(video.getVideo_status() == 2 || video.getVideo_status() == 4){
				ossUploadManager.upload(videos.get(i), userId,listeners.get(i));
			}
		}
	}
	
	private void removeUploadTask(int position){
		try {
			// Both removals are by index. An out-of-range position is logged, and the list is
			// still refreshed.
			uploadVideoLists.remove(position);
			uploadListeners.remove(position);
		}catch (IndexOutOfBoundsException e) {
			e.getMessage();
			LogUtils.error(TAG, "uploadCompleteOrError e = "+e.getMessage());
		}
		// Listeners after the removed row shift down by one; removing index 1 of 4 turns positions
		// 2 and 3 into 1 and 2.
		for (int i = position; i < uploadListeners.size(); i++){
			((UploadTaskListener) uploadListeners.get(i)).position = i;
		}
		adapter.notifyDataSetChanged();
		if (uploadVideoLists.size() <= 0) {
			setTranslucentStatus(true);
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		LogUtils.debug(TAG, "onItemClick  position = " + position);		
		long currentTime = System.currentTimeMillis();
		// Taps within 1000 ms of the last one are ignored, and the timer restarts on them too;
		// with taps at 0, 800 and 1500 ms, the last two are both dropped.
		if(currentTime-lastClickTime <=1000){
			lastClickTime = currentTime;
			return;
		}
		lastClickTime = currentTime;
		final LocalVideo video = uploadVideoLists.get(position);
		// In select mode a tap flips the row's checkbox and the adapter's checkedStates at the
		// same index, then returns.
		if(!normalMode){
			UploadManagerListAdapter.ViewHolder holder = (UploadManagerListAdapter.ViewHolder) view.getTag();
			if(holder.checkBox.isChecked()){
				holder.checkBox.setChecked(false);
				adapter.checkedStates[position] = 0;
			}else{
				holder.checkBox.setChecked(true);
				adapter.checkedStates[position] = 1;
			}
			return;
		}
		// Status 5 resumes: the status becomes 4 and is persisted, and the upload restarts with
		// this row's listener, after the same network checks as startUploadTasks.
		if (video.getVideo_status() == 5) {
			if (currentUser == null) {
				return;
			}
			if (!DensityUtils.isConnect(this)) {
				LogUtils.debug(TAG, "onItemClick !AndroidUtils.isConnect(this) = true");
				ToastUtil.showToast(getApplicationContext(),
						"当前网络不可用",Toast.LENGTH_SHORT);
			} else if (DensityUtils.isWifiValid(context)) {
				LogUtils.debug(TAG, "onItemClick AndroidUtils.isWifiValid(mContext) = true");
				video.setVideo_status(4);
				video.update();
				adapter.notifyDataSetChanged();
				ossUploadManager.upload(video, currentUser.getUid(),uploadListeners.get(position));
			} else if (AppPreferences.isNotWifiAllowUpload(context)) {
				LogUtils.debug(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = true");
				ToastUtil.showToast(context,
						"当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
						Toast.LENGTH_SHORT);
				video.setVideo_status(4);
				video.update();
				adapter.notifyDataSetChanged();
				ossUploadManager.upload(video, currentUser.getUid(),uploadListeners.get(position));
			} else {
				LogUtils.debug(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
				// The positive button runs later with the captured video and position.
				showMobileDataDialog(view, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						video.setVideo_status(4);
						video.update();
						adapter.notifyDataSetChanged();
						ossUploadManager.upload(video, currentUser.getUid(),uploadListeners.get(position));
					}
				});
			}
		} else if (video.getVideo_status() == 2 || video.getVideo_status() == 3 || video.getVideo_status() == 4) {
			video.setVideo_status(5);
			video.update();
			adapter.notifyDataSetChanged();
			ossUploadManager.pauseUpload(video);
		}
	}
	
	private void showMobileDataDialog(View view, View.OnClickListener listener) {
		new YSXDialogFragment.Builder(this).setCancelable(true)
				.setTitle("提示").setMessage("当前为非WIFI网络，上传视频会消耗大量流量，是否继续上传任务？")
				.setPositiveListener(listener).build().createDialog(this, view, false).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.debug(TAG, "onItemLongClick position = " + position);
		// Enters selection mode with the pressed row pre-checked; returning true consumes the long
		// press, so onItemClick does not also fire.
		normalMode = false;
		setSelectMode(true);
		adapter.setEditMode(true);
		UploadManagerListAdapter.ViewHolder holder = (UploadManagerListAdapter.ViewHolder) view.getTag();				
		holder.checkBox.setChecked(true);
		adapter.checkedStates[position] = 1;
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Bar actions run on every click before the cancel and select-all texts are handled below.
		operationSelectAllBtn(v);
		if(v == deleteAllCancelText){
			normalMode = true;
			setSelectMode(false);
			adapter.setEditMode(false);
		}else if(v == deleteAllQueryText){
			// Toggles between checking every row and clearing all checks.
			if (adapter.isAllSelected()) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
		}
	}
	
	private void operationSelectAllBtn(View v) {
		LogUtils.debug(TAG, "operationSelectAllBtn");
		// The check states are read once, before any action changes the lists.
		int[] checkStates = adapter.getCheckedStates();
		final List<LocalVideo> selectedVideos = new ArrayList<LocalVideo>();
		final List<AliOssUploadService.UploadListener> selectedListeners = new ArrayList<AliOssUploadService.UploadListener>();
		
		// Walks from the last index down, so the selections come out in reverse list order; states
		// [1,0,1] give videos 2 then 0.
		for (int i = checkStates.length - 1; i >= 0; i--) {
			if (checkStates[i] == 1) {
				LogUtils.debug(TAG, "operationSelectAllBtn checkStates[i] == 1");
				selectedVideos.add(uploadVideoLists.get(i));
				selectedListeners.add(uploadListeners.get(i));
			}
		}
		
		// Cancelling needs at least one checked row and then goes through a confirm dialog.
		if(v == cancelUploadLayout){
			LogUtils.debug(TAG, "operationSelectAllBtn v == mCancelTv");
			if(adapter.isNoneSelected()){
				ToastUtil.showToast(context.getApplicationContext(), "未选中任何视频",Toast.LENGTH_SHORT);
				return;
			}
			showDeleteConfirmDialog(v, checkStates);
		}
		
		// With currentUser null, continue does nothing.
		if(v == continueUploadLayout && currentUser != null){
			LogUtils.debug(TAG, "operationSelectAllBtn v == mContinueTv");
			if(adapter.isNoneSelected()){
				ToastUtil.showToast(context.getApplicationContext(),"未选中任何视频",Toast.LENGTH_SHORT);
			}else if(!DensityUtils.isConnect(this)){
				ToastUtil.showToast(this,"当前网络不可用",Toast.LENGTH_SHORT);
			}else if(DensityUtils.isWifiValid(context)){
				// Leaves select mode, marks each selected video with status 4 and persists it,
				// then hands the whole selection to uploadAll with its matching listeners.
				normalMode = true;
				setSelectMode(false);
				for(LocalVideo video : selectedVideos){
					video.setVideo_status(4);
					video.update();
				}
				adapter.setEditMode(false);
				ossUploadManager.uploadAll(selectedVideos, currentUser.getUid(),selectedListeners);
			}else if(AppPreferences.isNotWifiAllowUpload(context)){
				ToastUtil.showToast(context,
						"当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关",
						Toast.LENGTH_SHORT);
				normalMode = true;
				setSelectMode(false);
				for(LocalVideo video : selectedVideos){
					video.setVideo_status(4);
					video.update();
				}
				adapter.setEditMode(false);
				ossUploadManager.uploadAll(selectedVideos, currentUser.getUid(),selectedListeners);
			}else{
				showMobileDataDialog(null, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						normalMode = true;
						setSelectMode(false);
						for(LocalVideo video : selectedVideos){
							video.setVideo_status(4);
							video.update();
						}
						adapter.setEditMode(false);
						ossUploadManager.uploadAll(selectedVideos, currentUser.getUid(),selectedListeners);
					}
				});
			}
		}else if(v == pauseUploadLayout){
			LogUtils.debug(TAG, "operationSelectAllBtn v == mPauseTv");
			if(adapter.isNoneSelected()){
				ToastUtil.showToast(context.getApplicationContext(), "未选中任何视频",Toast.LENGTH_SHORT);
			}else{
				normalMode = true;
				setSelectMode(false);
				for(LocalVideo video : selectedVideos){
					video.setVideo_status(5);
					video.update();
				}
				ossUploadManager.pauseUploads(selectedVideos);
				adapter.setEditMode(false);
			}
		}
	}
	
	private void showDeleteConfirmDialog(View view,final int[] checkStates){
		new YSXDialogFragment.Builder(this).setCancelable(true).setTitle("提示").setPositiveText("删除")
				.setMessage("确定删除上传任务（本地视频不删除）？").setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Rows are removed from the highest index down, so each removal leaves
							// the lower indices still to visit in place; with states [1,0,1],
							// index 2 goes before index 0.
							for (int i = checkStates.length - 1; i >= 0; i--) {
								if (checkStates[i] == 1) {
									LocalVideo localVideo = uploadVideoLists.get(i);
									// The record is kept and reset rather than deleted: the upload
									// is cancelled, status 1, progress 0 and user id -1 are
									// persisted.
									ossUploadManager.cancelUpload(localVideo);
									localVideo.setVideo_status(1);
									localVideo.setUploadProgress(0);
									localVideo.setUploadUserId(-1);
									localVideo.update();
									uploadVideoLists.remove(i);
									uploadListeners.remove(i);
									// Renumbers the listeners after the removed row, as
									// removeUploadTask does.
									for (int j = i; j < uploadListeners.size(); j++){
										((UploadTaskListener) uploadListeners.get(j)).position = j;
									}
									if (uploadVideoLists.size() <= 0) {
										setTranslucentStatus(true);
									}

									normalMode = true;
									setSelectMode(false);
									adapter.setEditMode(false);
								}
							}
						} catch (Exception e) {
							ToastUtil.showToast(getApplicationContext(),
									"上传任务不存在!",Toast.LENGTH_SHORT);
						}
					}
				}).build().createDialog(this, view, false).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt and its uploads restarted on every resume, so changes made elsewhere
		// show up on return.
		loadUploadVideos();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
		
	/**
	 * Static, holding the activity only weakly, so a running upload that keeps this listener does
	 * not keep the activity alive; once it is collected, callbacks do nothing.
	 */
	private static class UploadTaskListener implements
			AliOssUploadService.UploadListener {
		/**
		 * Index into the parallel lists, updated by loadUploadVideos and the renumbering loops
		 * after removals.
		 */
		public int position;
		private WeakReference<UploadManagerActivity> activityRef;
		private long lastProgressTime=0L;
		
		public UploadTaskListener(UploadManagerActivity activity,int position) {
			// A null activity leaves activityRef null, and every callback then returns early.
			if(activity!=null){
				this.activityRef=new WeakReference<UploadManagerActivity>(activity);
			}
			this.position=position;
		}
		
		@Override
		public void onUploadSuccess(String localVideoPath,ResumableUploadRequest request,ResumableUploadResult result) {
			if (activityRef != null) {
				UploadManagerActivity activity = activityRef.get();
				if (activity != null) {
					LogUtils.debug(TAG, "upLoadComplete key = " + localVideoPath + " request = "+ request+ " result = " + result);
					ToastUtil.showToastRes(activity.getApplicationContext(),
							R.string.file_success_upload,Toast.LENGTH_SHORT);
					// A finished upload drops its row at the listener's current position.
					activity.removeUploadTask(position);
				}
			}
		}

		@Override
		public void onUploadProgress(String key, double progress) {
			if (activityRef != null) {
				UploadManagerActivity activity = activityRef.get();
				if (activity != null){
					long currentProgressTime = System.currentTimeMillis();
					LogUtils.debug(TAG, "upLoadProgress key = " + key + " percent = " + progress);
					// The whole list is refreshed; the progress value itself is only logged.
					activity.adapter.notifyDataSetChanged();
					lastProgressTime = currentProgressTime;
				}
			}
		}

		@Override
		public void onUploadError(int errorCode, String message) {
			if(activityRef == null){
				LogUtils.error(TAG, "upLoadError ref == null!!");
				return;
			}
			UploadManagerActivity activity = activityRef.get();
			if(activity == null){
				LogUtils.error(TAG, "upLoadError activity == null!!");
				return;
			}
			LogUtils.warn(TAG, "upLoadError errorCode = "+ errorCode+ " errorMsg = " + message);
			// Error code 1 only refreshes the list, 5 adds a network toast, and any other code
			// removes the row.
			if(errorCode == 1){
				activity.adapter.notifyDataSetChanged();
			}else{
				if(errorCode == 5){
					ToastUtil.showToast(activity.getApplicationContext(),"网络不给力！",Toast.LENGTH_SHORT);
					activity.adapter.notifyDataSetChanged();
				} else {
					activity.removeUploadTask(position);
				}
			}
		}
	}
}
