/*
 * Lists recorded videos and wires up the rename, delete, share and play actions for each row.
 * getView reads each video's status from the SdkDbManager by its id and uses it to choose the
 * share button's label, background and text color, and whether the rename button shows. Rename and
 * delete open a CommonDialog that gets the row position and the adapter's CommonDialog.Callback;
 * deleteFile then removes the file, its thumbnail, the list entry and the database record. Share
 * hands the position and path to ShareCallback, play starts an ACTION_VIEW intent, and durations
 * are formatted on background threads and cached in the static durationMap that all instances
 * share.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Video;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.ZaldaTo.share.ShareType;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.gameshow.R;
import com.bramelor.utils.DateUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.view.CommonDialog;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordVideoListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the list it is given and keeps it by reference, so
     * removals in deleteFile also show in the caller's list. A null list gives a count of 0.
     */
    private List<Video> mVideoList = new ArrayList<Video>();
    private LayoutInflater mLayoutInflater;
    private CommonDialog dialog;
    private Context context;
    /**
     * Every CommonDialog this adapter opens is given this callback.
     */
    private CommonDialog.Callback mCallback;
    private ShareCallback mShareCallback;// 分享回调
    private SdkDbManager mSdkDbManager;// 数据库操作类

    /**
     * This constructor leaves mSdkDbManager and mShareCallback null, so every status comes back as
     * the value of ShareType.UNKNOW and share clicks do nothing.
     */
    public RecordVideoListAdapter(Context context, String folderpath, List<Video> lists,
                                  CommonDialog.Callback mCallback) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        mVideoList = lists;
        this.mCallback = mCallback;
    }

    public RecordVideoListAdapter(Context context, String folderpath, List<Video> lists,
                                  CommonDialog.Callback mCallback, ShareCallback mShareCallback) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        mVideoList = lists;
        this.mCallback = mCallback;
        this.mShareCallback = mShareCallback;
        mSdkDbManager = RecPlay.getSdkDbManager();
    }

    @Override
    public int getCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when deleteFile removes an earlier row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        final Video video = mVideoList.get(position);
        // The holder is attached with setTag at the end of getView, for new and recycled views
        // alike.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.record_video_list_item, null);
            mHolder = new ViewHolder();
            mHolder.mVideoDuration = (TextView) convertView.findViewById(R.id.video_duration);
            mHolder.mPlayerBtn = (ImageButton) convertView.findViewById(R.id.play_btn);
            mHolder.mVideoIcon = (NetworkImageView) convertView.findViewById(R.id.video_image);
            mHolder.mVideoNameText = (TextView) convertView.findViewById(R.id.video_name);
            mHolder.mRenameBtn = (Button) convertView.findViewById(R.id.rename_btn);
            mHolder.mDeleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
            mHolder.mShareBtn = (Button) convertView.findViewById(R.id.share_btn);
            mHolder.mVideoIcon.setBackgroundResource(R.drawable.default_icon);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final String md5 = video.getVideoId();
        LogUtils.d("upload_test", "adapter filename = " + video.getVideoName() + " ,md5 =" + md5);
        // The status is read from the database on every bind, so redrawing the list is what
        // refreshes the buttons after a status changes.
        int status = getVideoStatus(md5);
        mHolder.mRenameBtn.setVisibility(View.GONE);
        LogUtils.d("upload_test", "upload_test status  = " + status);
        // Every branch sets the rename visibility and all three share-button properties, so
        // nothing from a recycled row carries over. Only -1 and unlisted statuses show rename; 6
        // and 7 use the continue-upload label; 5 uses the normal background with black text.
        switch (status) {
            case 1:
            case 2:
                // Within cases 1 and 2, a status that counts as uploading gets the blue background
                // and any other gets the red one.
                if (isUploading(status)) {
                    mHolder.mRenameBtn.setVisibility(View.GONE);
                    mHolder.mShareBtn.setText(R.string.list_share_text);
                    mHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                    mHolder.mShareBtn.setTextColor(Color.WHITE);
                } else {
                    mHolder.mRenameBtn.setVisibility(View.GONE);
                    mHolder.mShareBtn.setText(R.string.list_share_text);
                    mHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                    mHolder.mShareBtn.setTextColor(Color.WHITE);
                }
                break;
            case 3:
                mHolder.mRenameBtn.setVisibility(View.GONE);
                mHolder.mShareBtn.setText(R.string.list_share_text);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 4:
                mHolder.mRenameBtn.setVisibility(View.GONE);
                mHolder.mShareBtn.setText(R.string.list_share_text);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 5:
                mHolder.mRenameBtn.setVisibility(View.GONE);
                mHolder.mShareBtn.setText(R.string.list_share_text);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_normal_btn);
                mHolder.mShareBtn.setTextColor(Color.BLACK);
                break;
            case 6:
                mHolder.mRenameBtn.setVisibility(View.GONE);
                mHolder.mShareBtn.setText(R.string.list_continue_upload);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case 7:
                mHolder.mRenameBtn.setVisibility(View.GONE);
                mHolder.mShareBtn.setText(R.string.list_continue_upload);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_red_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            case -1:
                mHolder.mRenameBtn.setVisibility(View.VISIBLE);
                mHolder.mShareBtn.setText(R.string.list_share_text);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
            default:
                mHolder.mRenameBtn.setVisibility(View.VISIBLE);
                mHolder.mShareBtn.setText(R.string.list_share_text);
                mHolder.mShareBtn.setBackgroundResource(R.drawable.list_blue_btn);
                mHolder.mShareBtn.setTextColor(Color.WHITE);
                break;
        }
        mHolder.mVideoNameText.setText(video.getVideoName());
        mHolder.mVideoIcon.setImageURI(Uri.parse(video.getVideoIconUrl()));
        mHolder.initMediaDuration(video.getVideoUrl(), video.getVideoDuration());
        // Listeners are recreated on each bind so that they capture this row's position, not the
        // position a recycled view showed last.
        mHolder.mRenameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "click_record_vodeo_list_rename");
                // Rename and delete differ only in the boolean passed to CommonDialog: true here
                // and false for delete. The dialog receives the position and the current name.
                dialog = new CommonDialog(context, true, position, mCallback,
                        mVideoList.get(position).getVideoName());
                dialog.show();

            }
        });
        mHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击删除时，判断当前状态，如果当前正在上传，则不删除。
                int status = getVideoStatus(md5);
                // The status is looked up again at click time instead of reusing the bind-time
                // value, because an upload may have started or ended since the row was drawn.
                if (isUploading(status)) {
                    LogUtils.d("VideoListAdapter", mVideoList.get(position).getVideoName()
                            + " is Uploading and delete failed!");
                    ToastUtil.showToast(context, "当前文件正在上传，请在上传完毕后删除！", Toast.LENGTH_SHORT);
                } else {
                    dialog = new CommonDialog(context, false, position, mCallback,
                            mVideoList.get(position).getVideoName());
                    dialog.show();
                }
            }
        });

        mHolder.mShareBtn.setOnClickListener(new ShareOnclickListener(position, video.getVideoUrl()));
        mHolder.mPlayerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                playVideo(position);
            }
        });

        convertView.setTag(mHolder);
        return convertView;

    }

    /**
     * 获取当前视频状态
     */
    private int getVideoStatus(String md5) {
        // Falls back to the value of ShareType.UNKNOW when there is no database manager or no
        // record for the id.
        int status = ShareType.UNKNOW.value();
        if (null != mSdkDbManager) {
            Video video = mSdkDbManager.getVideoInfo(md5);
            if (null != video) {
                status = video.getShareType();
            }
        }
        return status;
    }

    /**
     * 是否正在上传
     */
    private boolean isUploading(int status) {
        // Any status other than ERROR, FINISH or UNKNOW counts as uploading, including values that
        // the switch in getView does not name.
        return (status != ShareType.ERROR.value() && status != ShareType.FINISH.value() && status != ShareType.UNKNOW
                .value());
    }

    public static class ViewHolder {
        TextView mVideoDuration;
        private ImageButton mPlayerBtn;
        private NetworkImageView mVideoIcon;
        private TextView mVideoNameText;
        private Button mRenameBtn;
        private Button mDeleteBtn;
        private Button mShareBtn;

        /**
         * @param path 视频文件的路径
         * @param date 当前视频文件的时间
         */
        void initMediaDuration(String path, final long date) {
            // An empty path leaves the duration text unchanged, which on a recycled view means the
            // previous row's value stays.
            if (!TextUtils.isEmpty(path)) {
                final String key = path;
                // The tag records which path this view now shows. The posted update checks it, so
                // a late result for an old row is not written onto a reused view.
                mVideoDuration.setTag(path);
                boolean cached;
                String cachedValue;
                // The map is locked because background threads write to it while the UI thread
                // reads it.
                synchronized (durationMap) {
                    cached = durationMap.containsKey(key);
                    cachedValue = durationMap.get(key);
                }
                if (cached) {
                    mVideoDuration.setText(cachedValue);
                } else {
                    // On a cache miss, a new thread formats the value. If the same path is bound
                    // twice before the first thread finishes, each bind starts a thread and both
                    // store the same string.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final String durationString = DateUtil.formatDate(date);
                            synchronized (durationMap) {
                                durationMap.put(key, durationString);
                            }
                            // post runs the update on the UI thread, because the view may only be
                            // changed there.
                            mVideoDuration.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (key.equals(mVideoDuration.getTag())) {
                                        mVideoDuration.setText(durationString);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }

    }

    private class ShareOnclickListener implements View.OnClickListener {
        private int positon;
        private String path;

        /**
         * Holds the bind-time position and path and forwards them unchanged.
         */
        public ShareOnclickListener(int positon, String path) {
            this.positon = positon;
            this.path = path;
        }

        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(context, "click_record_vodeo_list_share");
            if (null != mShareCallback) {
                mShareCallback.jumpToShareActivity(positon, path);
            }
        }

    }

    /**
     * Keyed by video path and shared by every adapter; nothing in this class removes entries.
     */
    public static HashMap<String, String> durationMap = new HashMap<String, String>();

    /**
     * position must be a valid index into the current list. The video file is deleted first, and
     * only if that succeeds are the thumbnail, the list entry and the database record removed.
     */
    public void deleteFile(int position) {
        Video videoFile = mVideoList.get(position);
        File file = new File(videoFile.getVideoUrl());
        if (null != file && file.exists()) {
            if (file.delete()) {
                // The thumbnail path comes from swapping ".mp4" for ".jpg", so /v/a.mp4 becomes
                // /v/a.jpg. Every occurrence is replaced, and a path without ".mp4" gives back the
                // video path itself, which no longer exists at this point.
                File thumbnailFile = new File(file.getAbsolutePath().replace(".mp4", ".jpg"));
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }
                MobclickAgent.onEvent(context, "click_record_vodeo_list_delete");
                // Removing the entry shifts later positions down by one, and notifyDataSetChanged
                // rebinds the rows so their listeners pick up the new positions.
                mVideoList.remove(position);
                notifyDataSetChanged();
                ToastUtil.showToastRes(context, R.string.delete_successful, Toast.LENGTH_SHORT);
                // 删除数据库中记录
                RecPlay.getSdkDbManager().deleteAndUpdateDb(videoFile.getVideoId());
            } else {
                ToastUtil.showToastRes(context, R.string.delete_failed, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToastRes(context, R.string.file_not_exist, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Does nothing if the file is gone; otherwise it asks the system to open the file as
     * video/mp4.
     */
    private void playVideo(int position) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        File file = new File(mVideoList.get(position).getVideoUrl());
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            it.setDataAndType(uri, "video/mp4");
            context.startActivity(it);
        }
    }

    /**
     * 分享回调, 需要跳转到当前分享到页面 由回调实体类接收到,统一处理.
     */
    public interface ShareCallback {
        /**
         * 跳转分享页面
         */
        public void jumpToShareActivity(int positon, String path);
    }
}
