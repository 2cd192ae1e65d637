/*
 * Lists the locally recorded videos kept in the database, with storage usage, an empty state that
 * opens recording, per-item rename, delete, upload and share actions, and a long-press select mode
 * for deleting several videos at once. initData rebuilds the list from the database. It runs on
 * each resume, again once a pending save finishes, and on every upload completion or error
 * reported by the shared upload manager. normalMode and setEditMode together decide whether the
 * delete bar is shown, and each switch also sends onLock or onUnlock to editModeListener. Views
 * are bound in onCreateView, so initData and the other view helpers need that to have run first.
 */
package com.ixsatro.tools.rec.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FileHashUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.StorageUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.SdCardVideoObserver;
import com.ixsatro.tools.rec.activity.RecActivity;
import com.ixsatro.tools.rec.activity.RecordVideoActivity;
import com.ixsatro.tools.rec.activity.UploadActivity;
import com.ixsatro.tools.rec.activity.UploadManagerActivity;
import com.ixsatro.tools.rec.adapter.LocalVideoListAdapter;
import com.ixsatro.tools.rec.aliyunOss.UploadLocalVideoManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends BaseFragment {
    private static final String TAG = "LocalVideoFragment";

    private TextView memoryTv;
    private TextView pathTv;

    private LocalVideoListAdapter adapter;

    private ListView listView;
    /**
     * Handed to the adapter in bindViews and refilled in place by initData instead of being
     * replaced, so the positions passed to list callbacks index into this list.
     */
    private List<LocalVideo> videos = new ArrayList<LocalVideo>();
    private FrameLayout emptyLayout;
    private RelativeLayout deleteLayout;
    private View rootView;
    private TextView cancelAllTv;
    private TextView confirmDeleteTv;
    private TextView deleteAllTv;
    private LinearLayout listViewLayout;
    private ImageView recordIv;
    private ProgressBar memoryProgress;

    /**
     * Passed to the adapter: this one receives rename and delete requests, while shareListener
     * receives upload and share requests.
     */
    private ItemActionListener itemActionListener = new ItemActionListener();
    private ShareListener shareListener = new ShareListener();
    /**
     * Null until setEditModeListener is called, so every use checks for null. It gets onLock when
     * select mode starts and onUnlock when it ends.
     */
    private RecordVideoActivity.ScrollLockListener editModeListener;

    /**
     * Obtained in onResume, so it is still null if the fragment is destroyed before its first
     * resume, which onDestroy checks.
     */
    private SdCardVideoObserver recordingManager;
    private SdCardVideoObserver.OnVideoSavedListener saveListener;
    private ProgressDialog progressDialog;
    private Activity activity;

    /**
     * Existing files of the listed videos. It is used only to reject a rename whose target name is
     * already taken.
     */
    private List<File> videoFiles = new ArrayList<>();
    private UploadLocalVideoManager ossUploader;

    /**
     * Registered with the upload manager in onCreateView and removed in onDestroy.
     */
    private UploadLocalVideoManager.UploadObserver ossUploadListener = new OssUploadListener();
    // false while videos are being selected for deletion
    private boolean normalMode = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("LocalVideoFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_un_upload_video, null);
        bindViews(rootView);
        // This observer is removed again in onDestroy(). Until then, every finished or failed upload
        // reloads the list through initData.
        ossUploader = UploadLocalVideoManager.getInstance(getActivity().getApplicationContext());
        ossUploader.addObserver(ossUploadListener);
        // Starts in normal mode with the delete bar hidden; initData later keeps whichever mode
        // normalMode holds.
        setEditMode(false);
        normalMode = true;
        return rootView;
    }

    private void bindViews(View v) {
        memoryTv = (TextView) v.findViewById(R.id.record_video_memory_tv);
        memoryProgress = (ProgressBar) v.findViewById(R.id.record_video_memory_progress);

        pathTv = (TextView) v.findViewById(R.id.tv_video_path);
        listView = (ListView) v.findViewById(R.id.fragment_upload_video_list);
        emptyLayout = (FrameLayout) v.findViewById(R.id.no_video_data_layout);
        deleteLayout = (RelativeLayout) v.findViewById(R.id.long_click_delete_layout);
        listViewLayout = (LinearLayout) v.findViewById(R.id.list_view_layout);
        cancelAllTv = (TextView) v.findViewById(R.id.delete_all_cancel);
        confirmDeleteTv = (TextView) v.findViewById(R.id.delete_all_query);
        deleteAllTv = (TextView) v.findViewById(R.id.delete_all);
        recordIv = (ImageView) v.findViewById(R.id.rec_video_iv);
        // On Android, setting a click listener also makes a view clickable. The
        // setClickable(false) calls below must therefore come after these, leaving clickability to
        // showEmptyState and setEditMode.
        recordIv.setOnClickListener(this);
        cancelAllTv.setOnClickListener(this);
        confirmDeleteTv.setOnClickListener(this);
        deleteAllTv.setOnClickListener(this);

        recordIv.setClickable(false);
        cancelAllTv.setClickable(false);
        confirmDeleteTv.setClickable(false);
        deleteAllTv.setClickable(false);

        // The adapter gets the videos list and both listener objects, so item buttons call back
        // into ItemActionListener and ShareListener.
        adapter = new LocalVideoListAdapter(context, videos, itemActionListener, shareListener);
        listView.setAdapter(adapter);

        pathTv.setText("视频位置:" + "SDCard/ixsatro/" + "dashentv");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        LogUtils.debug("LocalVideoFragment", "onResume");

        // Any scroll lock left over from select mode is released on resume; initData sends onLock
        // again if select mode is still active.
        if (editModeListener != null) {
            editModeListener.onUnlock();
        }

        recordingManager = SdCardVideoObserver.getInstance(activity);
        // While a recording is still being written, the list is loaded at once and a progress
        // dialog is shown. The listener then closes the dialog and reloads once the save finishes.
        if (recordingManager.isSaving()) {
            initData();
            showProgressDialog();
            saveListener = new SdCardVideoObserver.OnVideoSavedListener() {
                @Override
                public void onVideoSaved() {
                    LogUtils.debug("LocalVideoFragment", "onSaved");
                    // The callback is posted to the UI thread because it touches the dialog and
                    // the list views.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressDialog();
                            initData();
                        }
                    });
                }
            };
            // Kept in saveListener so onDestroy can unregister this same instance.
            recordingManager.addOnVideoSavedListener(saveListener);
        } else {
            initData();
        }
        super.onResume();
    }

    private void showProgressDialog() {
        LogUtils.debug(TAG, "showProgressDialog");
        // One dialog instance is reused across resumes and only configured again before each show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setMessage("正在生成视频...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // The back key can dismiss the dialog, but a touch outside cannot.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        LogUtils.debug(TAG, "dimssDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, upload events would keep calling initData on a fragment whose views are
        // gone.
        ossUploader.removeObserver(ossUploadListener);
        if (recordingManager != null) {
            recordingManager.removeOnVideoSavedListener(saveListener);
        }
    }

    /**
     * Rebuilds videos from the database, ordered by VIDEOCREATETIME descending. videoFiles keeps
     * only entries whose file exists and whose video_id is not "0". Its indexes therefore line up
     * with videos only when no entry is skipped, so rename and delete find its entry by the
     * file.
     */
    public void initData() {
        LogUtils.debug(TAG, "initData");
        videos.clear();
        // All records are read in one query, sorted newest first by the VIDEOCREATETIME column.
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class, "VIDEOCREATETIME DESC");

        LogUtils.debug(TAG, "initData lists = " + lists.toString());
        for (int i = 0; i < lists.size(); i++) {
            LocalVideo localVideo = lists.get(i);
            videos.add(localVideo);
        }

        // Must run after videos is refilled, since videoFiles is derived from it.
        rebuildVideoFiles();

        if (!CollectionUtils.isEmpty(videos)) {
            showEmptyState(false);
            listView.setDividerHeight(1);
            // Check state is reinitialised before notifyDataSetChanged so selections match the
            // reloaded list. Click listeners are attached only once there is data to click.
            adapter.initCheckState();
            adapter.notifyDataSetChanged();
            setItemClickListener();
            setItemLongClickListener();
        } else {
            showEmptyState(true);
        }
        // Runs in both branches, so the count and sizes also update when the list becomes empty.
        updateMemoryInfo();
        // A reload keeps the current mode: if the user was selecting videos, the delete bar stays
        // up and the scroll lock is sent again.
        if (normalMode) {
            setEditMode(false);
            if (editModeListener != null) {
                editModeListener.onUnlock();
            }
        } else {
            setEditMode(true);
            if (editModeListener != null) {
                editModeListener.onLock();
            }
        }
    }

    public void setEditModeListener(RecordVideoActivity.ScrollLockListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    private void updateMemoryInfo() {
        // total size of the listed videos
        long recordedTime = 0;
        // Number of listed videos, shown in the memory text; stays 0 for an empty list.
        int size = 0;
        if (!CollectionUtils.isEmpty(videos)) {
            size = videos.size();
            for (LocalVideo video : videos) {
                recordedTime += video.getVideo_size();
            }
        }
        long availableSize = StorageUtil.getAvailableExternalSize();
        long totalSize = StorageUtil.getTotalExternalSize();
        LogUtils.debug(TAG, "initProgressbar availableSize = " + availableSize + " totalSize = " + totalSize);
        int totalMemory = 0;
        // Percentage of external storage in use, e.g. total 64 GiB with 16 GiB free gives
        // (48*100)/64 = 75. The guard avoids dividing by zero, and when no space is free the value
        // stays 0.
        if (totalSize > 0 && availableSize > 0) {
            totalMemory = (int) (((totalSize - availableSize) * 100) / totalSize);
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // Bytes to megabytes with one decimal, e.g. 52428800 bytes becomes "50.0"; the next two
        // lines convert to gigabytes the same way.
        String usedMemorySize = df.format(recordedTime / 1024.0 / 1024);
        String tempAvailableSize = df.format(availableSize / 1024.0 / 1024 / 1024);
        String tempTotalSize = df.format(totalSize / 1024.0 / 1024 / 1024);
        // getString needs the fragment attached, and initData can also be reached from upload
        // callbacks, so the text is skipped when it is not added.
        if (isAdded()) {
            showMemoryInfo(getString(R.string.local_video_memory_size, size, usedMemorySize,
                    tempAvailableSize, tempTotalSize), totalMemory);
        }
    }

    private void showMemoryInfo(String info, int totalMemory) {
        memoryTv.setText(info);
        memoryProgress.setProgress(totalMemory);
    }


    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.debug("LocalVideoFragment", "onItemClick position = " + position);
                if (view == null) {
                    LogUtils.error("LocalVideoFragment", "onItemClick view == null ");
                    return;
                }
                // The adapter's ViewHolder is read from the row's tag to reach its checkbox and
                // button row.
                LocalVideoListAdapter.ViewHolder holder = (LocalVideoListAdapter.ViewHolder) view.getTag();

                // In select mode a tap toggles the row's checkbox and mirrors it in checkedStates
                // (1 checked, 0 not). Videos that are uploading or paused cannot be selected and
                // only get a toast.
                if (!normalMode) {
                    if (LocalVideo.isUploading(videos.get(position))) {
                        ToastUtil.showToast(activity, "上传中或暂停中的视频不可删除", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (holder.videoItemCheckBox.isChecked()) {
                        holder.videoItemCheckBox.setChecked(false);
                        adapter.checkedStates[position] = 0;
                    } else {
                        holder.videoItemCheckBox.setChecked(true);
                        adapter.checkedStates[position] = 1;
                    }
                    return;
                }

                if (LocalVideo.isUploading(videos.get(position))) {// uploading videos are handled in the upload manager
                    Intent i = new Intent(activity, UploadManagerActivity.class);
                    startActivity(i);
                } else if (holder.btnsLayout.getVisibility() == View.VISIBLE) {
                    holder.btnsLayout.setVisibility(View.GONE);
                    holder.btnsLayoutLine.setVisibility(View.GONE);
                    holder.videoItemIcon.setImageResource(R.drawable.local_video_pull_btn);
                } else {
                    holder.btnsLayout.setVisibility(View.VISIBLE);
                    holder.btnsLayoutLine.setVisibility(View.VISIBLE);
                    holder.videoItemIcon.setImageResource(R.drawable.local_video_up_btn);
                }
            }
        });
    }

    private void setItemLongClickListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.debug("LocalVideoFragment", "onItemLongClick position = " + position);
                // A long press switches to select mode and pre-checks the pressed row unless it is
                // uploading. Returning true consumes the press, so no click follows it.
                setEditMode(true);
                LocalVideoListAdapter.ViewHolder holder = (LocalVideoListAdapter.ViewHolder) view.getTag();
                if (!LocalVideo.isUploading(videos.get(position))) {
                    holder.videoItemCheckBox.setChecked(true);
                    adapter.checkedStates[position] = 1;
                }
                // Cleared here so later initData reloads keep select mode.
                normalMode = false;
                if (editModeListener != null) {
                    editModeListener.onLock();
                }
                return true;
            }
        });
    }

    private void showEmptyState(boolean isEmptyState) {
        if (isEmptyState) {

            emptyLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);

            // The record button is clickable only while the empty state is shown.
            recordIv.setClickable(true);
        } else {

            emptyLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);

            recordIv.setClickable(false);
        }
    }

    private void setEditMode(boolean isEditMode) {
        // The adapter is told first so rows redraw with or without checkboxes.
        adapter.setEditMode(isEditMode);
        if (isEditMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteAllTv.setVisibility(View.VISIBLE);
            // The three delete-bar controls react only in edit mode: confirmDeleteTv toggles
            // select all or none, cancelAllTv leaves the mode, and deleteAllTv asks to delete the
            // selection.
            confirmDeleteTv.setClickable(true);
            cancelAllTv.setClickable(true);
            deleteAllTv.setClickable(true);
        } else {
            deleteAllTv.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            confirmDeleteTv.setClickable(false);
            cancelAllTv.setClickable(false);
            deleteAllTv.setClickable(false);
        }
    }


    /**
     * Handles the upload and share buttons of a row. Upload needs a login and a network, and share
     * builds a web link from the video's share id.
     */
    private class ShareListener implements LocalVideoListAdapter.VideoItemListener {
        @Override
        public void onUpload(LocalVideo video) {
            LogUtils.debug(TAG, " jumpToShareActivity video = " + video);
            // When checkLogin returns false nothing is started here.
            if (checkLogin()) {
                boolean isConnectNetwork = DensityUtils.isNetworkAvailable(getActivity());
                if (isConnectNetwork) {
                    startUpload(video);
                } else {
                    ToastUtil.showToast(getActivity(), "网络不可用", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onShare(final LocalVideo video) {
            LogUtils.debug(TAG, " shareVideo video = " + video);
            // The link is shareHost + "/video/play/" + shareId, e.g. shareId "abc" gives
            // shareHost/video/play/abc.
            String weburl = AppConfig.shareHost + "/video/play/"
                    + video.getShareId();
            UMShareListener listener = new UMShareListener() {

                @Override
                public void onStart(SHARE_MEDIA platform) {
                    LogUtils.debug(TAG, " shareUploadedVideo onStart ");
                    ToastUtil.showToast(activity, "开始分享", Toast.LENGTH_SHORT);
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    LogUtils.debug(TAG, " onComplete");
                    ToastUtil.showToast(activity, "分享成功", Toast.LENGTH_SHORT);
                    UserController userController = UserController
                            .getInstance(getActivity());
                    // uid stays 0 when no user is loaded.
                    int uid = 0;
                    if (userController.loadUser() != null) {
                        uid = userController.loadUser().getUid();
                    }
                    // The HTTP client is created lazily on the first successful share.
                    if (httpClient == null) {
                        httpClient = ApiClient.getInstance(activity.getApplicationContext());
                    }
                    // Reports the share with type 2, the uid, the platform and the video's id.
                    httpClient.addShareMessageWithUid(
                            2, uid, platform,
                            video.getVideo_id(), new Callback() {
                                @Override
                                public void onCallback(Object obj) {
                                    IntegralResult result = (IntegralResult) obj;
                                    LogUtils.debug(TAG, " onCallback result = " + result.toString());
                                    if (result.isSuccess()) {
                                        IntegralNodeResult<Integral> data = (IntegralNodeResult<Integral>) result.getResult_data();
                                        // When the report succeeds with data, the user is
                                        // refreshed and the reward text is shown if there is one.
                                        // The promotion tip is shown only when is_promote is 1 and
                                        // the tip is not empty.
                                        if (data != null) {
                                            GameShowService.startRefreshUser(context);
                                            Integral integral = data.getIntegral();
                                            String reward = integral
                                                    .getReward_info();
                                            if (!TextUtils.isEmpty(reward)) {
                                                ToastUtil.showToast(getActivity(),
                                                        reward, Toast.LENGTH_LONG);
                                            }
                                            String level_tip = integral.getPromote_tip();
                                            if (integral.getIs_promote() == 1
                                                    && !TextUtils.isEmpty(level_tip)) {
                                                ToastUtil.showToast(getActivity(), level_tip, Toast.LENGTH_LONG);
                                            }
                                        }
                                    } else {
                                        LogUtils.debug("share", "" + result.getResult_code());
                                    }
                                }
                            });
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    // An error message containing "2008" gets its own toast; a null throwable or
                    // any other message gets the generic failure toast.
                    if (t != null) {
                        String exceptionMessage = t.getMessage();
                        LogUtils.error("throw", "throw:" + exceptionMessage);
                        if (exceptionMessage != null && exceptionMessage.contains("2008")) {
                            ToastUtil.showToast(activity, "未安装该应用，请安装后重试",
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(activity, "分享失败啦", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtil.showToast(activity, "分享失败啦", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtil.showToast(activity, "分享取消了", Toast.LENGTH_SHORT);
                }
            };
            // The share carries the title, the local file path, the game name and the web link,
            // with the listener above handling the result.
            ShareUtils.shareMyVideo(activity, video.getVideoTitle(),
                    video.getVideo_path(), video.getGameName(), weburl,
                    listener);
        }
    }

    /**
     * The upload screen gets the video's id under the key "localvideomd5" and is started with
     * request code 0.
     */
    private void startUpload(LocalVideo video) {
        Bundle bundle = new Bundle();
        bundle.putString("localvideomd5", video.getVideo_id());
        Intent intent = new Intent(activity, UploadActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    public void scrollToTop() {
        // Scrolls the root view, not the list, and does nothing before onCreateView has run.
        if (rootView != null) rootView.scrollTo(0, 0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == recordIv) {
            Intent intent = new Intent(context, RecActivity.class);
            startActivity(intent);
        } else if (v == cancelAllTv) {

            normalMode = true;
            setEditMode(false);
            if (editModeListener != null) {
                editModeListener.onUnlock();
            }
        } else if (v == confirmDeleteTv) {
            LogUtils.debug(TAG, "v == mSelectAllTv mVideoListAdapter.isAllChecked = "
                    + adapter.isAllSelected());
            // Tapping the same control again flips between selecting every video and clearing the
            // selection.
            if (adapter.isAllSelected()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        } else if (v == deleteAllTv) {
            LogUtils.debug(TAG, "v == mDeleteAllIv");

            // At least one selected video is needed before the confirmation dialog opens.
            boolean isCheckNothig = adapter.isNoneSelected();
            LogUtils.debug("LocalVideoFragment", "onClick isCheckNothig = " + isCheckNothig);
            if (isCheckNothig) {
                ToastUtil.showToast(context.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                showDeleteConfirmDialog(v);
            }
        }
    }

    /**
     * Collects files that exist and whose video_id is not "0". For example, if the second of three
     * videos has no file, two entries remain and videoFiles index 1 holds the third video.
     */
    private void rebuildVideoFiles() {
        videoFiles.clear();

        int size = videos.size();
        for (int i = 0; i < size; i++) {
            LocalVideo video = videos.get(i);
            File videoFile = new File(video.getVideo_path());
            if (videoFile.exists() && !video.getVideo_id().equals("0")) {
                videoFiles.add(videoFile);
            }
        }
    }

    private void showDeleteConfirmDialog(View v) {
        new YSXDialogFragment.Builder(activity).setCancelable(true).setTitle("提示").setConfirmText("删除")
                .setMessage("确定删除所选视频？").setOnConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After the adapter deletes the selection, videoFiles is rebuilt from
                        // videos as a whole rather than edited entry by entry. The fragment then
                        // leaves select mode, and the empty state is shown only if nothing is
                        // left.
                        adapter.deleteSelectedFiles();
                        rebuildVideoFiles();
                        updateMemoryInfo();
                        if (adapter.getCount() == 0) {
                            showEmptyState(true);
                        }
                        normalMode = true;
                        setEditMode(false);
                        if (editModeListener != null) {
                            editModeListener.onUnlock();
                        }
                    }
                }).build().createDialog(activity, v, false).show();
    }

    private class ItemActionListener implements LocalVideoListAdapter.VideoOperateListener {

        @Override
        public void onRename(int position, String videoName) {
            // The checks run in order: empty title, a display length over 70, then a name clash
            // among videoFiles. Only after all three pass is the file renamed on disk and the
            // record updated.
            String videoTitle = videoName;
            if (TextUtils.isEmpty(videoTitle)) {
                ToastUtil.showToast(activity,
                        getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            } else if (FormatUtil.getDisplayLength(videoTitle) > 70) {
                ToastUtil.showToast(activity,
                        getString(R.string.character_of_title_more_than_70),
                        Toast.LENGTH_LONG);
            } else {
                boolean isExist = false;

                for (File videoFile : videoFiles) {
                    // Compares exact file names, e.g. title "clip" clashes with an existing
                    // "clip.mp4".
                    if (((videoTitle + ".mp4").equals(videoFile.getName()))) {
                        ToastUtil.showToast(context.getApplicationContext(), videoTitle + ".mp4文件已经存在", Toast.LENGTH_SHORT);
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    try {
                        File oldFile = new File(videos.get(position).getVideo_path());
                        if (oldFile.exists()) {
                            // The renamed file stays in the same directory as the old one.
                            File newFile = new File(oldFile.getParent() + File.separator + videoTitle + ".mp4");
                            // Whether the target existed is noted before renaming, so a failed
                            // rename deletes only a file that was not there before.
                            boolean newFileExisted = newFile.exists();
                            boolean renameSuccess = oldFile.renameTo(newFile);
                            if (renameSuccess) {
                                // indexOf matches by path, so the old entry is found even though
                                // videoFiles may skip some videos.
                                int fileIndex = videoFiles.indexOf(oldFile);
                                if (fileIndex >= 0) {
                                    videoFiles.set(fileIndex, newFile);
                                }

                                ToastUtil.showToastRes(context.getApplicationContext(), R.string.rename_successful, Toast.LENGTH_SHORT);

                                if (!videos.isEmpty()) {
                                    LocalVideo video = videos.get(position);
                                    if (video != null) {

                                        // The old thumbnail is deleted because a new thumbnail
                                        // path is derived from the new video path below.
                                        if (video.getVideo_icon_url() != null) {
                                            File file = new File(video.getVideo_icon_url());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }

                                        String videoPath = newFile.getAbsolutePath();
                                        // video_id is recomputed by hashing the renamed file, and
                                        // the create time is taken from its last-modified time,
                                        // which sets its place in the next newest-first reload.
                                        video.setVideo_id(FileHashUtils.getMd5(newFile));
                                        video.setVideo_create_time(newFile.lastModified());
                                        String defaultIconFilePath = DensityUtils.getVideoThumbnailPath(getActivity().getApplicationContext(), videoPath);
                                        video.setVideo_icon_url(defaultIconFilePath);

                                        video.setVideo_path(videoPath);
                                        // The stored name drops the extension, e.g. "clip.mp4"
                                        // becomes "clip".
                                        video.setVideo_name(newFile.getName().substring(
                                                0, newFile.getName().lastIndexOf(".")));
                                        video.setVideoNewName(videoTitle);
                                        // The updated record is saved so initData reloads the new
                                        // path, name and thumbnail.
                                        video.save();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                if (!newFileExisted) {
                                    newFile.delete();
                                }
                                ToastUtil.showToastRes(context.getApplicationContext(), R.string.rename_failed, Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtil.showToastRes(context.getApplicationContext(), R.string.file_not_exist, Toast.LENGTH_SHORT);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        LogUtils.error(TAG, "toRename e = ", e);
                    }
                }
            }
        }

        @Override
        public void onDelete(int position) {
            {
                // The adapter removes the item first, then storage info is refreshed. The
                // videoFiles entry is removed by its file, since videoFiles may omit some entries.
                File removedFile = new File(videos.get(position).getVideo_path());
                // The file path is captured before the adapter removes the item, because the
                // position may no longer point to it afterwards.
                adapter.deleteVideo(position);
                updateMemoryInfo();
                try {
                    videoFiles.remove(removedFile);
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.error(TAG, "toRename e = ", e);
                }
                // Shows the empty state once the last video is gone.
                if (adapter.getCount() == 0) {
                    showEmptyState(true);
                }
            }
        }


    }

    /**
     * Reloads the list whenever an upload finishes or fails, so upload status shown in rows stays
     * current; progress updates are ignored.
     */
    private class OssUploadListener implements UploadLocalVideoManager.UploadObserver {

        @Override
        public void onComplete(String uploadId, ResumableUploadRequest reqId, ResumableUploadResult result) {
            initData();
        }

        @Override
        public void onProgress(String uploadId, double rate) {

        }

        @Override
        public void onError(int code, String message) {
            initData();
        }
    }

    /**
     * Leaves select mode and unlocks scrolling. It returns true only when it changed the mode, and
     * false when the fragment was already in normal mode.
     */
    public boolean exitEditMode() {
        if (!normalMode) {
            normalMode = true;
            setEditMode(false);
            if (editModeListener != null) {
                editModeListener.onUnlock();
            }
            return true;
        }

        return false;
    }
}
