/*
 * Lists the locally stored videos that are still pending upload, starts or resumes their uploads,
 * and lets the user pause, resume, delete or select them in bulk. onResume calls loadUploadVideos,
 * which rebuilds two parallel lists: the videos shown by the adapter, and one UploadItemCallback
 * per video at the same index. startUpload then hands the eligible rows to UploadManager. A row
 * click pauses or resumes one upload, while a long press switches into edit mode, where the bottom
 * bar acts on the adapter's checkStates. Every network start first checks connectivity, Wi-Fi and
 * the non-Wi-Fi preference, and callbacks redraw the list or remove their row by the index they
 * carry, so both lists and each callback's position must stay aligned.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.qiniu.android.b.p;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UploadManager;
import com.ixsatro.gameshow.UploadService;
import com.ixsatro.gameshow.adapter.UploadVideoAdapter;
import com.ixsatro.gameshow.model.LocalVideo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.CollectionUtils;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = UploadManagerActivity.class.getSimpleName();
    /**
     * Obtained in onCreate and used for every start and pause call; each call receives the
     * callback stored at the same index as the video.
     */
    UploadManager uploadManager;
    /**
     * Set only by startUpload from requireUser. Resuming a row or using the continue button does
     * nothing while it is null, so both depend on startUpload having run with at least one listed
     * video.
     */
    User user;
    /**
     * 无上传小视频布局
     */
    private FrameLayout noUploadLayout;

    /**
     * 上传列表显示布局
     */
    private LinearLayout uploadListLayout;
    private ListView uploadListView;
    UploadVideoAdapter adapter;
    /**
     * Backing list of the adapter, newest UPLOAD_TIME first; index i here matches index i in
     * uploadCallbacks and in the adapter's checkStates.
     */
    List<LocalVideo> uploadVideos = new ArrayList<LocalVideo>();
    /**
     * Parallel to uploadVideos: entry i is the UploadItemCallback created for video i, and
     * removeUploadAt keeps the two lists in step and renumbers the entries.
     */
    List<UploadService.UploadCallback> uploadCallbacks = new ArrayList<UploadService.UploadCallback>();
    /**
     * 长点击后弹出的指示布局,处理批量操作功能
     */
    private LinearLayout longClickSelectLayout;
    /**
     * 继续按钮
     */
    private LinearLayout continueUploadLayout;
    /**
     * 暂停按钮
     */
    private LinearLayout pauseUploadLayout;
    /**
     * 取消按钮
     */
    private LinearLayout cancelUploadLayout;
    /**
     * 长按弹出删除功能布局
     */
    private RelativeLayout longClickDeleteLayout;
    /**
     * item布局长点击后,删除列表的取消按钮
     */
    private TextView deleteAllCancelView;
    /**
     * item布局长点击后,删除列表的全选按钮,也是取消全选按钮
     */
    private TextView deleteAllQueryView;
    /**
     * False while the long-press selection mode is active; onItemClick then toggles check boxes
     * instead of pausing or resuming uploads.
     */
    boolean normalMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_video_manager_layout);
        showTitle("上传管理");
        setBackListener();
        uploadManager = UploadManager.getInstance(this);
        initViews();
    }

    /**
     * Binds the views and registers this activity as the click listener for the three batch
     * buttons and the cancel and select-all texts, but leaves them unclickable; only
     * setEditMode(true) enables them. Both batch layouts start GONE.
     */
    private void initViews() {
        noUploadLayout = (FrameLayout) findViewById(R.id.no_upload_video_layout);
        uploadListView = (ListView) findViewById(R.id.upload_manager_listview);
        // The adapter is given the uploadVideos list itself, so later changes to that list only
        // need notifyDataSetChanged to appear.
        adapter = new UploadVideoAdapter(this, uploadVideos);
        uploadListView.setAdapter(adapter);
        longClickSelectLayout = (LinearLayout) findViewById(R.id.long_click_select_layout);
        longClickSelectLayout.setVisibility(View.GONE);
        continueUploadLayout = (LinearLayout) findViewById(R.id.continue_upload);
        pauseUploadLayout = (LinearLayout) findViewById(R.id.pause_upload);
        cancelUploadLayout = (LinearLayout) findViewById(R.id.cancel_upload);

        longClickDeleteLayout = (RelativeLayout) findViewById(R.id.upload_long_click_delete_layout);
        longClickDeleteLayout.setVisibility(View.GONE);
        uploadListLayout = (LinearLayout) findViewById(R.id.upload_list_view_layout);
        deleteAllCancelView = (TextView) findViewById(R.id.upload_delete_all_cancel);
        deleteAllQueryView = (TextView) findViewById(R.id.upload_delete_all_query);
        deleteAllCancelView.setOnClickListener(this);
        deleteAllQueryView.setOnClickListener(this);
        deleteAllCancelView.setClickable(false);
        deleteAllQueryView.setClickable(false);
        continueUploadLayout.setOnClickListener(this);
        continueUploadLayout.setClickable(false);
        pauseUploadLayout.setOnClickListener(this);
        pauseUploadLayout.setClickable(false);
        cancelUploadLayout.setOnClickListener(this);
        cancelUploadLayout.setClickable(false);
        uploadListView.setOnItemClickListener(this);
        uploadListView.setOnItemLongClickListener(this);
    }

    /**
     * Rebuilds both lists from the database on every onResume, so changes made elsewhere show up
     * when the user returns. Each kept video gets a callback created with the index it lands at;
     * for example, the third kept video gets position 2. An empty result shows the empty layout,
     * and otherwise the list is redrawn and uploads are started.
     */
    private void loadUploadVideos() {
        uploadVideos.clear();
        uploadCallbacks.clear();
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class, "UPLOAD_TIME DESC");
        LogUtils.d(TAG, "initData lists = " + lists);
        for (LocalVideo item : lists) {
            // The second test alone decides the outcome, because isUploadable also requires
            // isUploading.
            if (!LocalVideo.isUploading(item) || !isUploadable(item)) {
                continue;
            }
            uploadVideos.add(item);
            uploadCallbacks.add(new UploadItemCallback(this, uploadVideos.size() - 1));
        }
        LogUtils.d(TAG, "initData mUploadVideoLists = " + uploadVideos);
        if (CollectionUtils.isEmpty(uploadVideos)) {
            applyTranslucentFlag(true);
        } else {
            applyTranslucentFlag(false);
            adapter.notifyDataSetChanged();
            startUpload();
        }
    }

    /**
     * Besides the uploading flag, a row needs a name, a positive size, a title, a video id and a
     * cid. A size of zero or less, or any of those values null, drops the row from the list.
     */
    private boolean isUploadable(LocalVideo item) {
        return LocalVideo.isUploading(item) && item.getVideo_name() != null && item.getVideo_size() > 0
                && item.getVideoTitle() != null && item.getVideo_id() != null
                && item.getCid() != null;
    }

    /**
     * true shows the empty-state layout and hides the list; false does the reverse.
     */
    private void applyTranslucentFlag(boolean flag) {
        if (flag) {
            noUploadLayout.setVisibility(View.VISIBLE);
            uploadListLayout.setVisibility(View.GONE);
        } else {
            noUploadLayout.setVisibility(View.GONE);
            uploadListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is inverted: passing true hides the head frame, so setEditMode(true) hides the
     * header while the selection bars are shown.
     */
    private void setHeadVisible(boolean visible) {
        findViewById(R.id.head_fame_layout).setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the two batch layouts and the five buttons together. Because the buttons are
     * registered as listeners from the start, their clickable flag is what keeps them inert
     * outside edit mode.
     */
    final void setEditMode(boolean v) {
        setHeadVisible(v);
        if (v) {
            longClickSelectLayout.setVisibility(View.VISIBLE);
            longClickDeleteLayout.setVisibility(View.VISIBLE);
            continueUploadLayout.setClickable(true);
            pauseUploadLayout.setClickable(true);
            cancelUploadLayout.setClickable(true);
            deleteAllCancelView.setClickable(true);
            deleteAllQueryView.setClickable(true);
        } else {
            longClickSelectLayout.setVisibility(View.GONE);
            longClickDeleteLayout.setVisibility(View.GONE);
            continueUploadLayout.setClickable(false);
            pauseUploadLayout.setClickable(false);
            cancelUploadLayout.setClickable(false);
            deleteAllCancelView.setClickable(false);
            deleteAllQueryView.setClickable(false);
        }
    }

    /**
     * Fetches the user from requireUser and does nothing if it returns null. With no connection it
     * only shows a toast, and on Wi-Fi it starts uploads directly. On other networks it warns with
     * a toast and starts them when the non-Wi-Fi preference allows it; otherwise it opens the
     * warning dialog with an UploadResumeListener as the confirm action.
     */
    private void startUpload() {
        user = requireUser();
        if (user != null) {
            if (!DensityUtils.isConnected(this)) {
                LogUtils.d(TAG, "startUploadVideo !AndroidUtils.isConnect(this)");
                ToastUtils.show(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
            } else if (DensityUtils.isWifiValid(context)) {
                LogUtils.d(TAG, "startUploadVideo AndroidUtils.isWifiValid(mContext)");
                uploadVideos(uploadVideos, user.getUid(), uploadCallbacks);
            } else {
                //非wifi是否可以上传视频
                if (PrefUtils.isNotWifiCanUpload(context)) {
                    LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext)");
                    ToastUtils.show(context, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                    uploadVideos(uploadVideos, user.getUid(), uploadCallbacks);
                } else {
                    LogUtils.d(TAG, "startUploadVideo GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
                    showWifiWarningDialog(null, new UploadResumeListener(this));
                }
            }
        }
    }

    /**
     * Starts only rows whose status is 2 or 4, pairing each with the callback at the same index.
     * Rows with any other status, such as the 5 written on pause, are left alone. The
     * uploadCallbacks parameter shadows the field of the same name.
     */
    private void uploadVideos(List<LocalVideo> uLVideos, int uid, List<UploadService.UploadCallback> uploadCallbacks) {
        LocalVideo item;
        for (int i = 0; i < uLVideos.size(); i++) {
            item = uLVideos.get(i);
            if (item.getVideo_status() == 2
                    || item.getVideo_status() == 4) {
                uploadManager.startUpload(uLVideos.get(i), uid, uploadCallbacks.get(i));
            }
        }
    }

    /**
     * Removes the index from both lists and then renumbers every callback after it, since
     * callbacks locate their row by position. Example: with rows 0 to 3, removing row 1 moves the
     * old rows 2 and 3 to 1 and 2, and their callbacks' positions are set to match. When the list
     * becomes empty, the empty layout is shown again.
     */
    private void removeUploadAt(int index) {
        uploadVideos.remove(index);
        uploadCallbacks.remove(index);
        for (int i = index; i < uploadCallbacks.size(); i++) {
            UploadItemCallback entry = (UploadItemCallback) uploadCallbacks.get(i);
            entry.position = i;
        }

        adapter.notifyDataSetChanged();
        if (uploadVideos.size() <= 0) {
            applyTranslucentFlag(true);
        }
    }

    /**
     * Time of the last accepted row click, used for the one-second debounce in onItemClick.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(TAG, "onItemClick  position = " + position);
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are dropped without updating
        // lastClickTime. After a click accepted at 5000 ms, a click at 5600 ms is ignored and one
        // at 6100 ms is accepted.
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
        } else {
            return;
        }

        LocalVideo video = uploadVideos.get(position);
        if (!normalMode) {
            // In selection mode the row's check box and its checkStates entry are flipped
            // together, 1 for checked and 0 for unchecked, because the batch operations read
            // checkStates rather than the views.
            UploadVideoAdapter.ViewHolder holder = (UploadVideoAdapter.ViewHolder) view.getTag();
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                adapter.checkStates[position] = 0;
            } else {
                holder.checkBox.setChecked(true);
                adapter.checkStates[position] = 1;

            }
        }else{
            // Status 5 is the value the pause branch writes, so clicking such a row resumes it:
            // the row is set to 4, saved, redrawn and restarted, subject to the same network
            // checks as startUpload. The click is ignored if no user has been loaded.
            if (video.getVideo_status() == 5) {
                if (user == null) {
                    return;
                }
                if (!DensityUtils.isConnected(this)) {
                    LogUtils.d(TAG, "onItemClick !AndroidUtils.isConnect(this) = true");
                    ToastUtils.show(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT);
                } else if (DensityUtils.isWifiValid(context)) {
                    LogUtils.d(TAG, "onItemClick AndroidUtils.isWifiValid(mContext) = true");
                    video.setVideo_status(4);
                    video.update();
                    adapter.notifyDataSetChanged();
                    // The stored callback for this position is reused, so reports for this upload
                    // still reach the callback that tracks this row's index.
                    uploadManager.startUpload(video, user.getUid(), uploadCallbacks.get(position));
                } else {
                    if (PrefUtils.isNotWifiCanUpload(context)) {
                        LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = true");
                        ToastUtils.show(context, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                        video.setVideo_status(4);
                        video.update();
                        adapter.notifyDataSetChanged();
                        uploadManager.startUpload(video, user.getUid(), uploadCallbacks.get(position));
                    } else {
                        LogUtils.d(TAG, "onItemClick GPreferencesUtils.isNotWifiCanUpload(mContext) = false");
                        // The dialog's confirm listener is built with this video and its position,
                        // so confirming acts on this single row.
                        showWifiWarningDialog(view, new ResumeSingleListener(this, video,position));
                    }
                }
            } else if (video.getVideo_status() == 2
                    || video.getVideo_status() == 3
                    || video.getVideo_status() == 4) {
                video.setVideo_status(5);
                video.update();
                adapter.notifyDataSetChanged();
                uploadManager.pauseUpload(video);
            }
        }
    }

    /**
     * anchor may be null, as startUpload and the batch continue pass it; the dialog is cancelable
     * and runs the given listener on confirm.
     */
    private void showWifiWarningDialog(View anchor, View.OnClickListener listener) {
        new YSXDialogFragment.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage("当前为非WIFI网络，上传视频会消耗大量流量，是否继续上传任务？")
                .setConfirmListener(listener)
                .create()
                .attach(this, anchor, false)
                .show();
    }


    /**
     * Enters selection mode and checks the long-pressed row in both the view and checkStates.
     * Returning true consumes the long press, so the list does not also deliver a normal item
     * click for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d(TAG, "onItemLongClick position = " + position);
        normalMode = false;
        setEditMode(true);
        adapter.setSelectMode(true);
        UploadVideoAdapter.ViewHolder holder = (UploadVideoAdapter.ViewHolder) view.getTag();

        holder.checkBox.setChecked(true);
        adapter.checkStates[position] = 1;

        return true;
    }

    /**
     * Every click first passes through handleSelectedOperation, which acts only on the three batch
     * buttons. After that, the cancel text leaves edit mode, and the select-all text checks all
     * rows or, when all are already checked, unchecks them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        handleSelectedOperation(v);
        if (v == deleteAllCancelView) {
            normalMode = true;
            setEditMode(false);
            adapter.setSelectMode(false);
        } else {
            if (v == deleteAllQueryView) {
                if (adapter.isAllChecked()) {
                    adapter.uncheckAll();
                } else {
                    adapter.checkAll();
                }
            }
        }
    }


    /**
     * Collects the checked videos and their callbacks by walking checkStates from the last index
     * down, so both lists hold the selection highest index first and stay paired. This collection
     * runs for every click routed from onClick, even when v is none of the batch buttons.
     */
    private void handleSelectedOperation(View v) {
        LogUtils.d(TAG, "operationSelectAllBtn");
        int[] checkStates = adapter.getCheckStates();
        List<LocalVideo>lVideos = new ArrayList<LocalVideo>();
        List<UploadService.UploadCallback>callbacks=new ArrayList<UploadService.UploadCallback>();
        for(int i=checkStates.length-1;i>=0;i--){
            if (checkStates[i] == 1) {
                LogUtils.d(TAG, "operationSelectAllBtn checkStates[i] == 1");
                lVideos.add(uploadVideos.get(i));
                callbacks.add(uploadCallbacks.get(i));
            }
        }
        // Cancel needs at least one checked row; the deletion itself waits for the confirm dialog,
        // which receives the checkStates array as it was when the button was pressed.
        if (v == cancelUploadLayout) {
            LogUtils.d(TAG, "operationSelectAllBtn v == mCancelTv");
            if (adapter.isNoneChecked()) {
                ToastUtils.show(context.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
                return;
            } else {
                showDeleteConfirmDialog(v, checkStates);
            }
        }
        // Continue requires a loaded user. On Wi-Fi, or off Wi-Fi with the preference enabled, it
        // leaves edit mode, sets each selected video to 4, saves it and starts them all in one
        // call; otherwise the warning dialog carries the selection instead. Without a connection,
        // the selection and edit mode are kept.
        if(v == continueUploadLayout && user != null){
            LogUtils.d(TAG,"operationSelectAllBtn v == mContinueTv");
            if (adapter.isNoneChecked()) {
                ToastUtils.show(context.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            }else{
                if (!DensityUtils.isConnected(this)) {
                    ToastUtils.show(this, "当前网络不可用", Toast.LENGTH_SHORT);
                } else if (DensityUtils.isWifiValid(context)) {
                    normalMode = true;
                    setEditMode(false);
                    for(LocalVideo video : lVideos){
                        video.setVideo_status(4);
                        video.update();
                    }
                    adapter.setSelectMode(false);
                    uploadManager.startUploads(lVideos, user.getUid(),callbacks);
                } else {
                    if(PrefUtils.isNotWifiCanUpload(context)){
                        ToastUtils.show(context, "当前为非wifi网络，上传视频会消耗大量流量,可在设置中关闭非wifi状态允许上传开关", Toast.LENGTH_SHORT);
                        normalMode = true;
                        setEditMode(false);
                        for(LocalVideo video : lVideos){
                            video.setVideo_status(4);
                            video.update();
                        }
                        adapter.setSelectMode(false);
                        uploadManager.startUploads(lVideos, user.getUid(),callbacks);
                    }else {
                        showWifiWarningDialog(null,new ResumeBatchListener(this, lVideos,callbacks));
                    }
                }
            }
        }else{
            // Pause leaves edit mode, writes 5 to each selected video, saves it, and pauses all of
            // them in one call.
            if (v == pauseUploadLayout) {
                LogUtils.d(TAG, "operationSelectAllBtn v == mPauseTv");
                if (adapter.isNoneChecked()) {
                    ToastUtils.show(context.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
                } else {
                    normalMode = true;
                    setEditMode(false);
                    for (LocalVideo video : lVideos) {
                        video.setVideo_status(5);
                        video.update();
                    }
                    adapter.setSelectMode(false);
                    uploadManager.pauseUploads(lVideos);
                }
            }
        }
    }

    /**
     * The message says that only the upload tasks are removed and the local videos are kept;
     * DeleteConfirmListener receives the check array to know which rows were chosen.
     */
    private void showDeleteConfirmDialog(View anchor, int[] checkStates) {
        new YSXDialogFragment.Builder(this)
                .setCancelable(true)
                .setTitle("提示")
                .setConfirmText("删除")
                .setMessage("确定删除上传任务（本地视频不删除）？")
                .setConfirmListener(new DeleteConfirmListener(this, checkStates))
                .create()
                .attach(this, anchor, false)
                .show();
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

    /**
     * Reloading on each resume rebuilds both lists with fresh callbacks and starts the eligible
     * uploads again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUploadVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Per-row listener handed to UploadManager. It reaches the activity only through a
     * WeakReference, so a pending upload does not keep a destroyed activity reachable, and every
     * handler returns quietly once the reference is cleared. position is public so that
     * removeUploadAt can renumber it.
     */
    static class UploadItemCallback implements UploadService.UploadCallback {
        private WeakReference<UploadManagerActivity> activityRef;
        public int position;

        public UploadItemCallback(UploadManagerActivity activity, int position) {
            if (activity != null) {
                this.activityRef = new WeakReference(activity);
            }
            this.position = position;
        }

        /**
         * The checks on info are tried in order and only the first match acts. The first match
         * only redraws, the second shows the file_success_upload toast and removes this row, the
         * third shows a toast and redraws, and a k value of 614 shows a toast and removes the row.
         * Any other outcome changes nothing on screen.
         */
        @Override
        public void onComplete(String key, p info, JSONObject response) {
            LogUtils.d(TAG, "upLoadComplete key = " + key + " info = " + info + " res = " + response);

            if (activityRef != null) {
                UploadManagerActivity activity = activityRef.get();
                if (activity != null) {
                    if (info.c()) {
                        activity.adapter.notifyDataSetChanged();
                    } else if (info.d()) {
                        ToastUtils.show(activity.getApplicationContext(), R.string.file_success_upload, Toast.LENGTH_SHORT);
                        activity.removeUploadAt(position);
                    } else if (info.e()) {
                        ToastUtils.show(activity.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT);
                        activity.adapter.notifyDataSetChanged();
                    } else if (info.k == 614) {
                        ToastUtils.show(activity.getApplicationContext(), "文件已上传", Toast.LENGTH_SHORT);
                        activity.removeUploadAt(position);
                    }
                }
            }
        }

        /**
         * Each progress report redraws the whole list; percent itself is only logged.
         */
        @Override
        public void onProgress(String key, double percent) {

            LogUtils.d(TAG, "upLoadProgress key = " + key + " percent = " + percent);
            if (activityRef != null) {
                UploadManagerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Any error removes this row from the screen at its current position; this handler does
         * not change the stored record.
         */
        @Override
        public void onError(int errorCode, String msg) {
            LogUtils.d(TAG, "upLoadError errorCode = " + errorCode + " errorMsg = " + msg);
            if (activityRef != null) {
                UploadManagerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.removeUploadAt(position);
                }

            }
        }
    }

}
