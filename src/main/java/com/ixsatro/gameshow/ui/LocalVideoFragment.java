/*
 * Lists the videos stored on the device, with a storage-usage bar and an edit mode for bulk
 * deletion, plus per-item rename, delete, upload and share. Each onResume calls loadVideos, which
 * rebuilds videoList from the LocalVideo table and the videoFiles cache, refreshes the memory bar
 * and reapplies display or edit mode from normalMode. The adapter reports user actions through
 * VideoEditListener and VideoActionListener. Upload results from the shared UploadManager trigger
 * another reload. While AppDirectories reports generation in progress, a progress dialog and a
 * generate listener are added, and onDestroy removes both listeners.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.qiniu.android.http.ResponseInfo;
import com.ixsatro.gameshow.AppDirectories;
import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UploadManager;
import com.ixsatro.gameshow.adapter.LocalVideoListAdapter;
import com.ixsatro.gameshow.model.LocalVideo;
import com.ixsatro.gameshow.tools.CollectionUtils;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ShareUtils;
import com.ixsatro.gameshow.tools.StorageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalVideoFragment extends BaseFragment {
    private static final String TAG = "LocalVideoFragment";
    /**
     * This is the same list instance given to the adapter in bindViews, so loadVideos clears and
     * refills it in place and the adapter sees the new contents after notifyDataSetChanged.
     */
    List<LocalVideo> videoList = new ArrayList<>();
    LocalVideoListAdapter videoListAdapter;
    RecordVideoActivity.PageSwitchCallback recordListener;
    Activity activity;

    private LocalVideoFragment.VideoEditListener editListener = new LocalVideoFragment.VideoEditListener();
    private VideoActionListener actionListener = new VideoActionListener();
    private View rootView;

    private TextView memoryTextView;
    private ProgressBar memoryProgressBar;

    private ListView videoListView;
    private FrameLayout noVideoLayout;
    private ImageView recordImageView;

    private RelativeLayout longClickDeleteLayout;
    private LinearLayout listViewLayout;
    private TextView deleteAllCancelTextView;
    private TextView deleteAllQueryTextView;
    private TextView deleteAllTextView;
    private ProgressDialog progressDialog;
    private UploadManager videoManager;
    /**
     * Holds only files that exist on disk and whose video id is not "0", so it can be shorter than
     * videoList and its indexes do not match list positions; renameVideo checks new names against
     * it for duplicates.
     */
    private List<File> videoFiles = new ArrayList<>();
    private AppDirectories uploadManager;
    private AppDirectories.GenerateListener uploadListener;
    /**
     * Registered on the shared UploadManager in onCreateView and removed in onDestroy.
     */
    private UploadManager.UploadListener uploadCallback = new UploadCallback();

    /**
     * True means display mode; loadVideos reapplies the mode from this flag, and the cancel button
     * and handleBackPressed reset it to true.
     */
    boolean normalMode = true; //展示模式(展示/编辑)


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_un_upload_video, null);
        bindViews(rootView);
        videoManager = UploadManager.getInstance(getContext().getApplicationContext());
        videoManager.addUploadListener(uploadCallback);
        // Must follow bindViews, because setEditMode uses the adapter and the delete views created
        // there.
        setEditMode(false);
        normalMode = true;
        return rootView;
    }


    private void bindViews(View rootView) {

        memoryTextView = (TextView) rootView.findViewById(R.id.record_video_memory_tv);
        memoryProgressBar = (ProgressBar) rootView.findViewById(R.id.record_video_memory_progress);
        videoListView = (ListView) rootView.findViewById(R.id.fragment_upload_video_list);
        noVideoLayout = (FrameLayout) rootView.findViewById(R.id.no_video_data_layout);

        longClickDeleteLayout = (RelativeLayout) rootView.findViewById(R.id.long_click_delete_layout);
        listViewLayout = (LinearLayout) rootView.findViewById(R.id.list_view_layout);

        deleteAllCancelTextView = (TextView) rootView.findViewById(R.id.delete_all_cancel);
        deleteAllQueryTextView = (TextView) rootView.findViewById(R.id.delete_all_query);
        deleteAllTextView = (TextView) rootView.findViewById(R.id.delete_all);
        recordImageView = (ImageView) rootView.findViewById(R.id.rec_video_iv);
        // These views all use the fragment as click listener and onClick tells them apart by
        // identity; they start unclickable until setEmptyState or setEditMode enables them.
        recordImageView.setOnClickListener(this);
        deleteAllCancelTextView.setOnClickListener(this);
        deleteAllQueryTextView.setOnClickListener(this);
        deleteAllTextView.setOnClickListener(this);

        recordImageView.setClickable(false);
        deleteAllCancelTextView.setClickable(false);
        deleteAllQueryTextView.setClickable(false);
        deleteAllTextView.setClickable(false);

        // The adapter gets both listener objects, so rename, delete, upload and share requests
        // from list items come back into this fragment.
        videoListAdapter = new LocalVideoListAdapter(context, videoList, editListener, actionListener);
        videoListView.setAdapter(videoListAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        if (recordListener != null) {
            recordListener.onExitEditMode();
        }
        uploadManager = AppDirectories.getInstance(activity);
        // While generation is running, existing videos are loaded first so they show behind the
        // dialog, and a new VideoGenerateListener is registered on each such resume.
        if (uploadManager.isGenerating()) {
            loadVideos();
            showProgressDialog();
            uploadListener = new VideoGenerateListener(this);
            uploadManager.addGenerateListener(uploadListener);
        } else {
            loadVideos();
        }
        super.onResume();
    }

    private void showProgressDialog() {
        LogUtils.d(TAG, "showProgressDialog");
        // The dialog is created once and reused; back can cancel it, but touching outside cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity,
                    ProgressDialog.THEME_HOLO_LIGHT);
        }
        progressDialog.setMessage("正在生成视频...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


    }

    final void dismissProgressDialog() {
        LogUtils.d(TAG, "dimssDialog");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoManager.removeUploadListener(uploadCallback);
        // uploadManager is only assigned in onResume, so the generate listener is removed only if
        // a resume happened.
        if (uploadManager != null) {
            uploadManager.removeGenerateListener(uploadListener);
        }
    }


    /**
     * 加载客户端的所有的视频
     */
    public void loadVideos() {

        LogUtils.d(TAG, "initData");

        // Clearing first keeps repeated loads from duplicating entries.
        videoList.clear();

        // Rows come back newest first by VIDEOCREATETIME, so position 0 is the most recent video.
        List<LocalVideo> lists = LocalVideo.listAll(LocalVideo.class, "VIDEOCREATETIME DESC");

        LogUtils.d(TAG, "initData lists = " + lists.toString());
        for (int i = 0; i < lists.size(); i++) {
            LocalVideo localVideo = lists.get(i);
            videoList.add(localVideo);
        }

        videoFiles.clear();
        for (int i = 0, size = videoList.size(); i < size; i++) {
            LocalVideo localVideo = videoList.get(i);
            File f = new File(localVideo.getVideo_path());
            // A missing file or an id of "0" keeps the entry out of videoFiles, but it still
            // appears in videoList.
            if (f.exists() && !localVideo.getVideo_id().equals("0")) {
                videoFiles.add(f);
            }
        }

        if (!CollectionUtils.isEmpty(videoList)) {
            setEmptyState(false);
            LogUtils.d(TAG, "initData mVideoList = " + videoList.toString());
            videoListView.setDividerHeight(1);
            // Check marks are reset because positions may now refer to different videos after the
            // reload.
            videoListAdapter.resetCheckStates();
            videoListAdapter.notifyDataSetChanged();
            // Item listeners are attached only when the list is non-empty, and new ones are set on
            // every such load.
            setItemClickListener();//设置Item监听
            setItemLongClickListener();//设置Item监听
        } else {
            setEmptyState(true);
        }
        refreshMemoryInfo();

        // The mode is reapplied after every reload, and the callback keeps the host activity's UI
        // in step with it.
        if (normalMode) {
            setEditMode(false);
            if (recordListener != null) {
                recordListener.onExitEditMode();
            }
        } else {
            setEditMode(true);
            if (recordListener != null) {
                recordListener.onEnterEditMode();
            }
        }

    }

    public void setRecordListener(RecordVideoActivity.PageSwitchCallback listener) {
        this.recordListener = listener;
    }

    final void refreshMemoryInfo() {
        // Sums the stored sizes of listed videos in bytes; with an empty list both count and
        // volume stay 0.
        int videoCount = 0;
        long volume = 0;
        if (!CollectionUtils.isEmpty(videoList)) {
            videoCount = videoList.size();
            for (LocalVideo videoEntity : videoList) {
                volume = volume + videoEntity.getVideo_size();
            }
        }

        long availableSize = StorageUtils.getAvailableSize();
        long totalSize = StorageUtils.getTotalSize();
        LogUtils.d(TAG, "initProgressbar availableSize = " + availableSize + " totalSize = " + totalSize);
        int percent = 0;
        // Used space as a whole percentage, left at 0 if either size is not positive; e.g. total
        // 32 GiB and 8 GiB free give 100 * 24 / 32 = 75.
        if (availableSize > 0 && totalSize > 0) {
            percent = (int) (100 * (totalSize - availableSize) / totalSize);
        }
        DecimalFormat df = new DecimalFormat("0.0");
        // Video volume is shown in MiB and device sizes in GiB with one decimal; e.g. 157286400
        // bytes gives "150.0" and 8589934592 bytes gives "8.0".
        String volumeString = df.format(volume / 1024.0 / 1024.0);
        String availableSizeString = df.format(availableSize / 1024.0 / 1024.0 / 1024.0);
        String totalSizeString = df.format(totalSize / 1024.0 / 1024.0 / 1024.0);
        // getString needs the fragment to be attached, and this can run from upload callbacks
        // after detach, so the text is only set while added.
        if (isAdded()) {
            setMemoryInfo(getString(R.string.local_video_memory_size, videoCount, volumeString,
                    availableSizeString, totalSizeString), percent);
        }
    }

    private void setMemoryInfo(String info, int percent) {
        memoryTextView.setText(info);
        memoryProgressBar.setProgress(percent);
    }

    /**
     * 设置视频列表的项监听
     */
    private void setItemClickListener() {
        videoListView.setOnItemClickListener(new VideoItemClickListener(this));
    }

    /**
     * 设置视频列表的项的长监听
     */
    private void setItemLongClickListener() {
        videoListView.setOnItemLongClickListener(new VideoItemLongClickListener(this));
    }

    /**
     * 没有视频时,设置背景图片和布局
     */
    private void setEmptyState(boolean isNoData) {
        // With no videos the list area hides and the record image becomes clickable, which onClick
        // turns into opening RecActivity.
        if (isNoData) {
            noVideoLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            recordImageView.setClickable(true);
        } else {
            noVideoLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            recordImageView.setClickable(false);
        }
    }

    /**
     * 切换展示/编辑模式,显示或隐藏删除按钮
     */
    final void setEditMode(boolean mode) {
        // The adapter is told the mode first; edit mode shows the delete bar and makes its buttons
        // clickable, while display mode hides them and disables clicks so hidden buttons cannot
        // react.
        videoListAdapter.setEditMode(mode);
        if (mode) {
            longClickDeleteLayout.setVisibility(View.VISIBLE);
            deleteAllTextView.setVisibility(View.VISIBLE);
            deleteAllQueryTextView.setClickable(true);
            deleteAllCancelTextView.setClickable(true);
            deleteAllTextView.setClickable(true);
        } else {
            deleteAllTextView.setVisibility(View.GONE);
            longClickDeleteLayout.setVisibility(View.GONE);
            deleteAllQueryTextView.setClickable(false);
            deleteAllCancelTextView.setClickable(false);
            deleteAllTextView.setClickable(false);
        }
    }

    private void openUpload(LocalVideo localVideo) {
        Bundle bundle = new Bundle();
        // Only the video id is passed to UploadActivity, under the key "localvideomd5";
        // renameVideo sets that id to the file's MD5.
        bundle.putString("localvideomd5", localVideo.getVideo_id());

        Intent intent = new Intent(activity, UploadActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    public void scrollToTop() {
        if (rootView != null) {
            // This scrolls the root view itself, not the list view inside it.
            rootView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == recordImageView) {
            Intent intent = new Intent(context, RecActivity.class);
            startActivity(intent);
        } else if (v == deleteAllCancelTextView) {
            normalMode = true;
            setEditMode(false);
            if (recordListener != null) {
                recordListener.onExitEditMode();
            }
        } else if (v == deleteAllQueryTextView) {//全选
            LogUtils.d(TAG, "v == mSelectAllTv mVideoListAdapter.isAllChecked = " + videoListAdapter.isAllChecked());
            // The select-all button toggles: if every item is checked it unchecks all, otherwise
            // it checks all.
            if (videoListAdapter.isAllChecked()) {
                videoListAdapter.uncheckAll();//全不选
            } else {
                videoListAdapter.checkAll();//全选
            }

        } else if (v == deleteAllTextView) {//确定删除
            LogUtils.d(TAG, "v == mDeleteAllIv");
            // Deleting needs at least one checked video; the confirmation dialog's
            // DeleteConfirmListener is given this fragment.
            boolean isCheckNothig = videoListAdapter.isCheckNothing();//是否未选中任何视频
            LogUtils.d(TAG, "onClick isCheckNothig = " + isCheckNothig);
            if (isCheckNothig) {
                ToastUtils.show(context.getApplicationContext(), "未选中任何视频", Toast.LENGTH_SHORT);
            } else {
                showDeleteDialog(v);
            }
        }
    }

    private void showDeleteDialog(View v) {
        new YSXDialogFragment.Builder(activity).setShowTitle(true).setTitle("提示").setConfirmText("删除")
                .setMessage("确定删除所选视频？").setOnConfirmListener(new DeleteConfirmListener(this)).build()
                .createDialog(activity, v, false)
                .show();
    }

    public boolean handleBackPressed() {
        // Returns true when back is consumed to leave edit mode, and false in display mode so the
        // caller handles back itself.
        if (!normalMode) {
            normalMode = true;
            setEditMode(false);
            if (recordListener != null) {
                recordListener.onExitEditMode();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 修改视频名称或删除视频
     */
    private class VideoEditListener implements LocalVideoListAdapter.OnVideoEditListener {

        @Override
        public void renameVideo(int position, String newName) {//位置,视频名
            // Checks run in order: empty name, then length over 70 by StringUtils.getLength, then
            // a clash with an existing file, and each failure shows its own toast; e.g. "clip" is
            // refused when clip.mp4 is in videoFiles.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.show(activity, getString(R.string.vadio_title_not_null), Toast.LENGTH_LONG);
            } else if (StringUtils.getLength(newName) <= 70) {//标题长度不超过70
                boolean isFileNameExist = false;
                for (File f : videoFiles) {
                    if ((newName + ".mp4").equals(f.getName())) {
                        //如果修改后的视频名已经存在了
                        ToastUtils.show(context.getApplicationContext(), newName +
                                ".mp4" + "文件已经存在", Toast.LENGTH_SHORT);
                        isFileNameExist = true;
                        break;
                    }
                }
                if (!isFileNameExist) {
                    try {
                        // position indexes videoList; the file is taken from that entry's path.
                        // An out-of-range index is caught below and only logged, so nothing is
                        // renamed.
                        File f = new File(videoList.get(position).getVideo_path());
                        //如果存在
                        if (f.exists()) {
                            // The new file stays in the same directory with ".mp4" appended;
                            // renameTo returns false rather than throwing when it fails.
                            File newNameFile = new File(f.getParent() + File.separator + newName +
                                    ".mp4");
                            if (f.renameTo(newNameFile)) {
                                // The cache entry is swapped in place by File path equality; the
                                // index is -1 when the old file was left out of videoFiles, and
                                // nothing is changed then.
                                int fileIndex = videoFiles.indexOf(f);
                                if (fileIndex >= 0) {
                                    videoFiles.set(fileIndex, newNameFile);
                                }
                                ToastUtils.show(context.getApplicationContext(), R.string.rename_successful,
                                        Toast.LENGTH_SHORT);

                            /*取出视频的原始数据进行修改(重命名成功之后原来文件没了,
                              先将原来的视频截图移除)*/
                                if (!videoList.isEmpty()) {
                                    LocalVideo videoEntity = videoList.get(position);
                                    if (videoEntity != null) {
                                        // The old thumbnail is deleted, then the entity is rebuilt
                                        // from the renamed file: id as its MD5, create time from
                                        // its modification time, a new thumbnail, the path, and
                                        // the name without extension (e.g. "/dir/My clip.mp4"
                                        // gives "My clip"), and save persists it.
                                        if (videoEntity.getVideo_icon_url() != null) {
                                            File file = new File(videoEntity.getVideo_icon_url());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        String fileName = newNameFile.getAbsolutePath();
                                        videoEntity.setVideo_id(MD5Utils.getFileMd5(newNameFile));
                                        videoEntity.setVideo_create_time(newNameFile.lastModified());
                                        videoEntity.setVideo_icon_url(AndroidUtils.getVideoThumbnail(getContext().
                                                getApplicationContext(), fileName));
                                        videoEntity.setVideo_path(fileName);
                                        videoEntity.setVideo_name(newNameFile.getName().substring(0, newNameFile.
                                                getName().lastIndexOf(".")));
                                        videoEntity.setVideoNewName(newName);
                                        videoEntity.save();
                                    }
                                }
                                // Refreshes the rows so the renamed title and new thumbnail show.
                                videoListAdapter.notifyDataSetChanged();
                            } else {
                                newNameFile.delete();
                                ToastUtils.show(context.getApplicationContext(), R.string.rename_failed,
                                        Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.show(context.getApplicationContext(), R.string.file_not_exist,
                                    Toast.LENGTH_SHORT);
                        }
                    } catch (IndexOutOfBoundsException exception) {
                        LogUtils.e(TAG, "toRename e = ", exception);
                    }
                }
            } else {
                ToastUtils.show(activity, getString(R.string.character_of_title_more_than_70),
                        Toast.LENGTH_LONG);
            }
        }

        @Override
        public void deleteVideo(int position) {
            // The path is read before the adapter removes the item at this position.
            File removedFile = new File(videoList.get(position).getVideo_path());
            videoListAdapter.removeVideo(position);

            // Storage info is recalculated right after the adapter removes the item. The
            // videoFiles entry is removed by its file, since videoFiles may omit some entries.
            refreshMemoryInfo();
            try {
                videoFiles.remove(removedFile);
            } catch (IndexOutOfBoundsException exception) {
                LogUtils.e(TAG, "toRename e = ", exception);
            }

            // After the last item is removed, the empty layout replaces the list.
            if (videoListAdapter.getCount() == 0) {
                setEmptyState(true);//没有视频
            }
        }
    }

    class VideoActionListener implements LocalVideoListAdapter.OnVideoActionListener {

        private VideoActionListener() {
        }

        @Override
        public void jumpToShareActivity(LocalVideo localVideo) {
            LogUtils.d(TAG, " jumpToShareActivity video = " + localVideo);
            // Upload needs a logged-in user and a network connection, and a missing connection
            // shows a toast instead.
            if (checkLogin()) {
                boolean isConnected = DensityUtils.isNetworkConnected(getContext());
                if (isConnected) {
                    openUpload(localVideo);
                } else {
                    ToastUtils.show(getContext(), "网络不可用", Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void shareVideo(LocalVideo localVideo) {
            LogUtils.d(TAG, " shareVideo video = " + localVideo);
            // The share link is SHARE_HOST + "/video/play/" + video id; ShareUtils also receives
            // the title, local path and game name.
            String url = Constants.SHARE_HOST + "/video/play/" + localVideo.getVideo_id();
            ShareUtils.share(activity, localVideo.getVideoTitle(), localVideo.getVideo_path(), localVideo.getGameName(),
                    url, new ShareVideoCallback(this, localVideo));
        }
    }

    private class UploadCallback implements UploadManager.UploadListener {

        /**
         * Success and failure both reload from the database so the list reflects the upload
         * outcome; progress updates are ignored.
         */
        @Override
        public void onUploadSuccess(String key, ResponseInfo info, JSONObject response) {
            loadVideos();
        }

        @Override
        public void onUploadProgress(String key, double percent) {
        }

        @Override
        public void onUploadFailure(int code, String msg) {
            loadVideos();
        }

    }

}
