/*
 * Lists stored LocalVideo upload tasks and lets the user pause, resume or drop them, passing the
 * work to UploadManager2. On each resume, loadUploadVideos reads the records newest first and
 * keeps the uploadable ones. Each kept task is paired with an UploadItemCallback in a parallel
 * list. startUpload then checks login and network before starting them. A tap toggles one task,
 * and a long press opens a select mode whose bar buttons act on the checked rows through
 * operateSelected. The two lists share indexes, and each callback's position field must equal its
 * index, because upload results use that field to remove or refresh the right row.
 */
package com.ixsatro.tools.rec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldato.common.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.GPreferencesUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.UploadManager2;
import com.ixsatro.tools.rec.UploadService;
import com.ixsatro.tools.rec.adapter.UploadVideoAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself for item taps and long presses; view clicks reach the onClick override, which
 * hands them to BaseActivity first.
 */
public class UploadManagerActivityCopy extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final static String TAG = "UploadManagerActivity";
    private FrameLayout noUploadVideoLayout;

    private ListView uploadListView;
    private UploadVideoAdapter adapter;
    private LinearLayout continueUpload, pauseUpload, cancelUpload;
    private LinearLayout longClickSelectLayout;
    private TextView deleteAllCancel, deleteAllQuery;
    private RelativeLayout uploadLongClickDeleteLayout;
    private LinearLayout uploadListViewLayout;

    /**
     * This is the same list object given to the adapter in initViews, so it is cleared and
     * refilled but never replaced; index i here pairs with index i in uploadCallbacks.
     */
    private List<LocalVideo> uploadVideos = new ArrayList<LocalVideo>();
    /**
     * One UploadItemCallback per entry of uploadVideos, in the same order; the casts to
     * UploadItemCallback elsewhere rely on every entry being that type.
     */
    private List<UploadService.UploadListener> uploadCallbacks = new ArrayList<UploadService.UploadListener>();

    /**
     * False while the long-press select mode is on; taps then toggle checkboxes instead of pausing
     * or resuming a task.
     */
    private boolean normalMode = true;
    private UploadManager2 uploadManager;
    /**
     * Time of the last handled or ignored tap, used by the one-second debounce in onItemClick.
     */
    private long lastClickTime = 0;
    /**
     * Assigned only in startUpload, so it stays null until a resume finds at least one task; the
     * restart and continue paths do nothing while it is null.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_video_manager_layout);
        setHeadTitle("上传管理");
        initHeadBack();

        // Fetched before initViews, since every start, pause and cancel path below goes through
        // this manager.
        uploadManager = UploadManager2.getInstance(this);

        initViews();

    }

    private void initViews() {

        noUploadVideoLayout = (FrameLayout) findViewById(R.id.no_upload_video_layout);
        uploadListView = (ListView) findViewById(R.id.upload_manager_listview);
        // The adapter receives uploadVideos itself, which is why loadUploadVideos changes that
        // list in place and then notifies the adapter.
        adapter = new UploadVideoAdapter(this, uploadVideos);
        uploadListView.setAdapter(adapter);
        longClickSelectLayout = (LinearLayout) findViewById(R.id.long_click_select_layout);
        longClickSelectLayout.setVisibility(View.GONE);

        continueUpload = (LinearLayout) findViewById(R.id.continue_upload);
        pauseUpload = (LinearLayout) findViewById(R.id.pause_upload);

        cancelUpload = (LinearLayout) findViewById(R.id.cancel_upload);
        uploadLongClickDeleteLayout = (RelativeLayout) findViewById(R.id.upload_long_click_delete_layout);
        uploadLongClickDeleteLayout.setVisibility(View.GONE);

        uploadListViewLayout = (LinearLayout) findViewById(R.id.upload_list_view_layout);

        deleteAllCancel = (TextView) findViewById(R.id.upload_delete_all_cancel);
        deleteAllQuery = (TextView) findViewById(R.id.upload_delete_all_query);
        // The strip and bar buttons get their listener now but are made unclickable until
        // setSelectModeEnabled(true) turns them on.
        deleteAllCancel.setOnClickListener(this);
        deleteAllQuery.setOnClickListener(this);
        deleteAllCancel.setClickable(false);
        deleteAllQuery.setClickable(false);

        continueUpload.setOnClickListener(this);
        continueUpload.setClickable(false);
        pauseUpload.setOnClickListener(this);
        pauseUpload.setClickable(false);
        cancelUpload.setOnClickListener(this);
        cancelUpload.setClickable(false);

        uploadListView.setOnItemClickListener(this);
        uploadListView.setOnItemLongClickListener(this);

    }

    /**
     * Runs from onResume. It clears both lists and rebuilds them, reusing the callback of a task
     * that was already listed, so each resume rebuilds the tasks and tries to start them again.
     */
    private void loadUploadVideos() {
        // Copies are taken before clearing so that callbacks already handed to UploadManager2 can
        // be found by video id and reused rather than replaced with new ones.
        List<LocalVideo> oldVideos = new ArrayList<LocalVideo>(uploadVideos);
        List<UploadService.UploadListener> oldCallbacks = new ArrayList<UploadService.UploadListener>(uploadCallbacks);
        uploadVideos.clear();
        uploadCallbacks.clear();
        // Newest upload time first; this order fixes the indexes that both lists, the adapter and
        // each callback's position share.
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class, "UPLOAD_TIME DESC");
        LogUtils.d(TAG, "initData lists = " + lists);
        for (LocalVideo video : lists) {
            // A record is kept only when it has a name, title, id and cid and a size above zero,
            // on top of the uploading check.
            if (LocalVideo.isUploading(video) && isUploadable(video)) {
                uploadVideos.add(video);
                UploadItemCallback callback = findOldCallback(oldVideos, oldCallbacks, video);
                if (callback == null) {
                    callback = new UploadItemCallback(this, uploadVideos.size() - 1);
                }
                // A reused callback may have held another index before, so its position is reset
                // to its new index; for example, a task that was at index 2 and is now first gets
                // position 0.
                callback.position = uploadVideos.size() - 1;
                uploadCallbacks.add(callback);
            }
        }
        LogUtils.d(TAG, "initData mUploadVideoLists = " + uploadVideos);
        // With no tasks, nothing is started and the user field is left unset.
        if (CollectionUtils.isEmpty(uploadVideos)) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
            adapter.notifyDataSetChanged();
            startUpload();
        }
    }

    /**
     * Linear scan over the old lists, matched by index; it returns null when no old entry has the
     * same video id, and with duplicate ids the first match wins. The video id is non-null here
     * because isUploadable requires it.
     */
    private static UploadItemCallback findOldCallback(List<LocalVideo> videos,
            List<UploadService.UploadListener> callbacks, LocalVideo video) {
        for (int i = 0; i < videos.size(); i++) {
            if (video.getVideo_id().equals(videos.get(i).getVideo_id())) {
                return (UploadItemCallback) callbacks.get(i);
            }
        }
        return null;
    }

    private boolean isUploadable(LocalVideo video) {
        return LocalVideo.isUploading(video) && video.getVideo_name() != null && video.getVideo_size() > 0
                && video.getVideoTitle() != null && video.getVideo_id() != null && video.getCid() != null;
    }

    private void showEmptyView(boolean showEmptyView) {
        if (showEmptyView) {
            noUploadVideoLayout.setVisibility(View.VISIBLE);
            uploadListViewLayout.setVisibility(View.GONE);
        } else {
            noUploadVideoLayout.setVisibility(View.GONE);
            uploadListViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setHeadLayoutHidden(boolean hidden) {
        findViewById(R.id.head_fame_layout).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the header, the bar, the delete strip and the buttons' clickability together, so
     * the bar buttons react only while the select mode shows them.
     */
    private void setSelectModeEnabled(boolean selectModeEnabled) {
        setHeadLayoutHidden(selectModeEnabled);
        if (selectModeEnabled) {
            longClickSelectLayout.setVisibility(View.VISIBLE);
            uploadLongClickDeleteLayout.setVisibility(View.VISIBLE);

            continueUpload.setClickable(true);
            pauseUpload.setClickable(true);
            cancelUpload.setClickable(true);
            deleteAllCancel.setClickable(true);
            deleteAllQuery.setClickable(true);
        } else {
            longClickSelectLayout.setVisibility(View.GONE);
            uploadLongClickDeleteLayout.setVisibility(View.GONE);

            continueUpload.setClickable(false);
            pauseUpload.setClickable(false);
            cancelUpload.setClickable(false);
            deleteAllCancel.setClickable(false);
            deleteAllQuery.setClickable(false);
        }
    }

    /**
     * Start order: with no connection, a toast is shown and nothing starts. On Wi-Fi, tasks start
     * at once. On other networks they start after a warning toast when the preference allows it.
     * Otherwise a dialog asks first and starts them only on confirm.
     */
    private void startUpload() {
        user = getLoginUser();
        if (user == null)
            return;
        if (!AndroidUtils.isConnect(this)) {
            LogUtils.d(TAG, "startUploadVideo !AndroidUtils.isConnect(this)");
            ToastUtil.showToast(getApplicationContext(),
                    "当前网络不可用", Toast.LENGTH_SHORT);
        } else if (AndroidUtils.isWifiValid(mContext)) {
            LogUtils.d(TAG, "startUploadVideo AndroidUtils.isWifiValid(mContext)");
            uploadPendingVideos(uploadVideos, user.getUid(), uploadCallbacks);
        } else if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
            LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext)");
            ToastUtil.showToast(mContext, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
            uploadPendingVideos(uploadVideos, user.getUid(), uploadCallbacks);
        } else {
            LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
            showWifiWarningDialog(null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPendingVideos(uploadVideos, user.getUid(), uploadCallbacks);
                }
            });
        }
    }

    /**
     * Walks both lists by the same index and starts only tasks with status 2 or 4; a task the
     * pause paths set to 5 is not restarted here.
     */
    private void uploadPendingVideos(List<LocalVideo> videos, int uid, List<UploadService.UploadListener> callbacks) {
        for (int i = 0; i < videos.size(); i++) {
            LocalVideo video = videos.get(i);
            if (video.getVideo_status() == 2
                    || video.getVideo_status() == 4) {
                uploadManager.startUpload(videos.get(i), uid, callbacks.get(i));
            }
        }
    }


    /**
     * Called from UploadItemCallback with its current position. The callbacks after the removed
     * index each move down one, so their positions are renumbered to match.
     */
    private void removeUploadTask(int position) {
        uploadVideos.remove(position);
        uploadCallbacks.remove(position);
        // keep the remaining callbacks pointing at their new list positions
        for (int i = position; i < uploadCallbacks.size(); i++) {
            ((UploadItemCallback) uploadCallbacks.get(i)).position = i;
        }
        adapter.notifyDataSetChanged();
        // An emptied list swaps in the empty view.
        if (uploadVideos.size() <= 0) {
            showEmptyView(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {
        LogUtils.d(TAG, "onItemClick  position = " + position);
        // Taps within 1000 ms of the previous one are ignored, and the ignored tap still resets
        // the timer. For example, a tap at 0 ms is handled, a tap at 800 ms is ignored, and a tap
        // at 1500 ms is only 700 ms after 800 and is ignored too.
        long time = System.currentTimeMillis();
        if (time - lastClickTime <= 1000) {
            lastClickTime = time;
            return;
        }
        lastClickTime = time;
        final LocalVideo video = uploadVideos.get(position);
        if (!normalMode) {
            // The row view's tag is the adapter's ViewHolder; the checkbox and adapter.checkStates
            // are flipped together so the bar buttons see the same selection.
            UploadVideoAdapter.ViewHolder holder = (UploadVideoAdapter.ViewHolder) arg1.getTag();
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                adapter.checkStates[position] = 0;
            } else {
                holder.checkBox.setChecked(true);
                adapter.checkStates[position] = 1;
            }
        } else {
            // A status 5 row is restarted through the same network checks as startUpload, writing
            // and saving status 4 before the start. A row with status 2, 3 or 4 is switched to 5
            // and paused. Other statuses do nothing.
            if (video.getVideo_status() == 5 && user != null) {
                if (!AndroidUtils.isConnect(this)) {
                    LogUtils.d(TAG, "onItemClick !AndroidUtils.isConnect(this) = true");
                    ToastUtil.showToast(getApplicationContext(),
                            "当前网络不可用", Toast.LENGTH_SHORT);
                } else if (AndroidUtils.isWifiValid(mContext)) {
                    LogUtils.d(TAG, "onItemClick AndroidUtils.isWifiValid(mContext) = true");
                    video.setVideo_status(4);
                    video.update();
                    adapter.notifyDataSetChanged();
                    uploadManager.startUpload(video, user.getUid(), uploadCallbacks.get(position));
                } else if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
                    LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = true");
                    ToastUtil.showToast(mContext, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                    video.setVideo_status(4);
                    video.update();
                    adapter.notifyDataSetChanged();
                    uploadManager.startUpload(video, user.getUid(), uploadCallbacks.get(position));
                } else {
                    LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
                    // The confirm action reads uploadCallbacks at this position when the user
                    // confirms, not when the dialog opens.
                    showWifiWarningDialog(arg1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            video.setVideo_status(4);
                            video.update();
                            adapter.notifyDataSetChanged();
                            uploadManager.startUpload(video, user.getUid(), uploadCallbacks.get(position));
                        }
                    });
                }
            } else if (video.getVideo_status() == 2 || video.getVideo_status() == 3 ||
                    video.getVideo_status() == 4) {
                video.setVideo_status(5);
                video.update();
                adapter.notifyDataSetChanged();
                uploadManager.pauseUpload(video);
            }

        }
    }

    /**
     * v may be null; the listener is set as the dialog's confirm action, so nothing starts if the
     * dialog is dismissed.
     */
    private void showWifiWarningDialog(View v, View.OnClickListener clickListener) {
        new YSXDialogFragment.Builder(this).setCancelable(true).setTitle("提示")
                .setMessage("当前为非WIFI网络，上传视频会消耗大量流量，是否继续上传任务？")
                .setConfirmListener(clickListener).create().createDialog(this, v, false) .show();
    }

    /**
     * Returning true consumes the press so no item click follows; the pressed row starts out
     * checked.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1,
                                   int position, long arg3) {
        LogUtils.d(TAG, "onItemLongClick position = " + position);
        normalMode = false;
        setSelectModeEnabled(true);
        adapter.setEditMode(true);
        UploadVideoAdapter.ViewHolder holder = (UploadVideoAdapter.ViewHolder) arg1.getTag();
        holder.checkBox.setChecked(true);
        adapter.checkStates[position] = 1;
        return true;
    }

    @Override
    public void onClick(View v) {
        // operateSelected runs for every click, including the two strip buttons, and acts only
        // when v is one of the bar buttons.
        super.onClick(v);
        operateSelected(v);
        if (v == deleteAllCancel) {
            normalMode = true;
            setSelectModeEnabled(false);
            adapter.setEditMode(false);
        } else if (v == deleteAllQuery) {
            // The select-all button toggles: when everything is checked it clears all checks,
            // otherwise it checks all.
            if (adapter.isAllChecked()) {
                adapter.uncheckAll();
            } else {
                adapter.checkAll();
            }
        }
    }

    private void operateSelected(View v) {
        LogUtils.d(TAG, "operationSelectAllBtn");
        // Walks from the last index down, so each video and its callback land at the same spot in
        // the two selection lists, both in descending index order.
        int[] checkStates = adapter.getCheckStates();
        final List<LocalVideo> selectedVideos = new ArrayList<>();
        final List<UploadService.UploadListener> selectedTasks = new ArrayList<>();
        for (int i = checkStates.length - 1; i >= 0; i--) {
            if (checkStates[i] == 1) {
                LogUtils.d(TAG, "operationSelectAllBtn checkStates[i] == 1");
                selectedVideos.add(uploadVideos.get(i));
                selectedTasks.add(uploadCallbacks.get(i));
            }
        }

        // Cancel only opens the confirm dialog; the removal happens there, using checkStates
        // rather than the lists built above.
        if (v == cancelUpload) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mCancelTv");
            if (adapter.isNoneChecked()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
                return;
            }
            showDeleteConfirmDialog(v, checkStates);
        }

        if (v == continueUpload) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mContinueTv");
            if (adapter.isNoneChecked()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                // Without a user nothing happens and the select mode stays open.
                if (user == null) {
                    return;
                } else if (!AndroidUtils.isConnect(this)) {
                    ToastUtil.showToast(this, "当前网络不可用", Toast.LENGTH_SHORT);
                } else if (AndroidUtils.isWifiValid(mContext)) {
                    normalMode = true;
                    setSelectModeEnabled(false);
                    for (LocalVideo v_ : selectedVideos) {
                        v_.setVideo_status(4);
                        v_.update();
                    }
                    adapter.setEditMode(false);
                    uploadManager.startUploads(selectedVideos, user.getUid(), selectedTasks);
                } else if (GPreferencesUtils.isNotWifiCanUpload(mContext)) {
                    ToastUtil.showToast(mContext, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                    normalMode = true;
                    setSelectModeEnabled(false);
                    for (LocalVideo v_ : selectedVideos) {
                        v_.setVideo_status(4);
                        v_.update();
                    }
                    adapter.setEditMode(false);
                    uploadManager.startUploads(selectedVideos, user.getUid(), selectedTasks);
                } else {
                    // The selection lists are final so the confirm action can use them after this
                    // method returns; the select mode stays open until the user confirms.
                    showWifiWarningDialog(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            normalMode = true;
                            setSelectModeEnabled(false);
                            for (LocalVideo v_ : selectedVideos) {
                                v_.setVideo_status(4);
                                v_.update();
                            }
                            adapter.setEditMode(false);
                            uploadManager.startUploads(selectedVideos, user.getUid(), selectedTasks);
                        }
                    });
                }
            }
        } else if (v == pauseUpload) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mPauseTv");
            if (adapter.isNoneChecked()) {
                ToastUtil.showToast(mContext.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                // Pausing needs no network check: the selected rows are saved with status 5 before
                // the manager pauses them.
                normalMode = true;
                setSelectModeEnabled(false);
                for (LocalVideo v_ : selectedVideos) {
                    v_.setVideo_status(5);
                    v_.update();
                }
                adapter.setEditMode(false);
                uploadManager.pauseUploads(selectedVideos);
            }
        }
    }

    private void showDeleteConfirmDialog(View v, final int[] checkStates) {
        new YSXDialogFragment.Builder(this).setCancelable(true).setTitle("提示").setConfirmText("删除")
                .setMessage("确定删除上传任务（本地视频不删除）？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Removes from the highest index down, so taking out index i never
                            // shifts the lower indexes that are still to be visited.
                            for (int i = checkStates.length - 1; i >= 0; i--) {
                                if (checkStates[i] == 1) {
                                    LocalVideo video = uploadVideos.get(i);
                                    uploadManager.cancelUpload(video);
                                    // The record is reset to status 1 with zero progress and user
                                    // id -1, then saved.
                                    video.setVideo_status(1);
                                    video.setUploadProgress(0.0f);
                                    video.setUploadUserId(-1);
                                    video.update();
                                    uploadVideos.remove(i);
                                    uploadCallbacks.remove(i);
                                    // Keeps each callback after i pointing at its new index, as
                                    // removeUploadTask does.
                                    for (int j = i; j < uploadCallbacks.size(); j++) {
                                        ((UploadItemCallback) uploadCallbacks.get(j)).position = j;
                                    }
                                    if (uploadVideos.size() <= 0) {
                                        showEmptyView(true);
                                    }
                                    // The select mode is closed after the first removal; later
                                    // iterations only repeat these calls.
                                    normalMode = true;
                                    setSelectModeEnabled(false);
                                    adapter.setEditMode(false);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(getApplicationContext(),
                                    "上传任务不存在!", Toast.LENGTH_SHORT);
                        }
                    }
                }).create().createDialog(this, v, false) .show();
    }

    /**
     * Static and holding only a weak reference, so a running upload does not keep a closed
     * activity alive. Every handler checks both the reference and its target before touching the
     * UI.
     */
    private static class UploadItemCallback implements UploadService.UploadListener {

        private WeakReference<UploadManagerActivityCopy> activityRef;
        /**
         * Public and mutable because the activity renumbers it after removals; handlers read it
         * when they fire, not when the callback was made.
         */
        public int position;

        public UploadItemCallback(UploadManagerActivityCopy activity, int position) {
            if (activity != null) {
                activityRef = new WeakReference<UploadManagerActivityCopy>(activity);
            }
            this.position = position;
        }

        @Override
        public void onComplete(String key, ResponseInfo info, JSONObject res) {
            LogUtils.d("UploadManagerActivity", "upLoadComplete key = " + key + " info = " + info + " res = " + res);
            if (activityRef != null) {
                UploadManagerActivityCopy activity = activityRef.get();
                if (activity != null) {
                    // Cancelled and network-broken results only redraw the list, and the network
                    // case also shows a toast. A successful result shows a success toast and
                    // removes the row.
                    if (info.isCancelled()) {
                        activity.adapter.notifyDataSetChanged();
                    } else if (info.isOK()) {
                        ToastUtil.showToast(activity.getApplicationContext(),
                                R.string.file_success_upload, Toast.LENGTH_SHORT);
                        activity.removeUploadTask(position);
                    } else if (info.isNetworkBroken()) {
                        ToastUtil.showToast(activity.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                        activity.adapter.notifyDataSetChanged();
                    } else if (info.statusCode == 614) {
                        ToastUtil.showToast(activity.getApplicationContext(),
                                "文件已上传", Toast.LENGTH_SHORT);
                        activity.removeUploadTask(position);
                    }
                }
            }
        }

        @Override
        public void onProgress(String key, double percent) {
            LogUtils.d("UploadManagerActivity", "upLoadProgress key = " + key + " percent = " + percent);
            if (activityRef != null) {
                UploadManagerActivityCopy activity = activityRef.get();
                if (activity != null) {
                    // Progress is shown by redrawing the whole list; the key and percent are only
                    // logged.
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LogUtils.d("UploadManagerActivity", "upLoadError errorCode = " + errorCode + " errorMsg = " + errorMsg);
            if (activityRef != null) {
                UploadManagerActivityCopy activity = activityRef.get();
                if (activity != null) {
                    // Every error removes the task's row from the lists; the stored record is not
                    // changed here.
                    activity.removeUploadTask(position);
                }
            }
        }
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

        // Because the reload runs here, coming back to the screen re-reads the records, reuses the
        // live callbacks and calls startUpload again behind the same network checks.
        loadUploadVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
