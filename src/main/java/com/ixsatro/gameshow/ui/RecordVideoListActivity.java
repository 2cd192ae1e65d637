/*
 * Lists recorded videos from the SDK database and lets the user rename, delete or share each one.
 * onCreate starts LoadVideosTask. Its background step reads the video records and collects the
 * files that exist and whose id is not "0". Its UI step then swaps both lists into the activity
 * and builds the adapter, or shows an empty-state adapter. The adapter calls back into toRename,
 * toDelete and jumpToShareActivity with a list position, so those methods index into videos and
 * must see the same list the adapter was given. A share result of 200 reloads everything, and the
 * sharer listener is live only between onResume and onPause.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.ZaldaTo.common.Video;
import com.bramelor.zaldato.common.utils.AndroidUtils;
import com.bramelor.zaldato.common.utils.FileUtils;
import com.zaldato.common.utils.LogUtils;
import com.zaldato.common.utils.MD5Utils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.NoDataAdapter;
import com.ixsatro.gameshow.adapter.RecordVideoListAdapter;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.view.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class RecordVideoListActivity extends BaseActivity implements View.OnClickListener, CommonDialog.Callback, RecordVideoListAdapter.ShareCallback {
    private static final String TAG = RecordVideoListActivity.class.getSimpleName();
    private ListView listView;
    private SdkDbManager dbManager;
    /**
     * Holds only videos whose file exists and whose id is not "0". The rename path checks it for
     * name clashes and reads the file to rename from videos at the given position.
     */
    private List<File> videoFiles = new ArrayList<File>();
    RecordVideoListAdapter adapter;// 视频列表的适配器对象
    /**
     * Replaced by showVideos with the loaded list, which is the same list handed to the new
     * adapter, so positions coming from adapter callbacks index these entries.
     */
    List<Video> videos = new ArrayList<Video>();
    private LoadVideosTask loadTask;

    Handler handler = new Handler();

    @Override
    public void onClick(View view) {
    }

    /**
     * Builds the cache directory path plus ".cache" with a trailing separator and creates the
     * folders before returning, so a caller can append a file name directly.
     */
    private static String getCacheDirPath(Context context) {
        String path = context.getCacheDir() + File.separator + ".cache" + File.separator;
        FileUtils.makeFolders(path);
        return path;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before content is set, which is why this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.record_video_list_activity);

        setTitleText("视频列表");
        bindBackButton();

        listView = (ListView) findViewById(R.id.video_list);
        listView.setFooterDividersEnabled(false);
        // May be null; both the loader and toRename check it before touching the database.
        dbManager = RecPlay.getSdkDbManager();

        // The list stays empty until the background load finishes and onPostExecute installs an
        // adapter.
        loadVideos();
    }

    @Override
    protected void onResume() {
        // adapter is null until the first load completes, so a resume that happens earlier skips
        // the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Paired with the unregister in onPause, so share events reach this screen only while it
        // is in the foreground.
        RecPlay.Sharer.registerListener(sharerListener);

        LogUtils.d(TAG, "super.onResume");
        StatUtils.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        StatUtils.onPause(this);
        RecPlay.Sharer.unRegisterListener(sharerListener);
        super.onPause();
    }


    /**
     * Renames the file at position to name + ".mp4" in the same folder and re-registers it. The
     * clash check compares whole file names: renaming to "clip" while "clip.mp4" is listed shows
     * the exists toast and stops. On success, the jpg named after the old video name is removed
     * and the old DB record is deleted. The Video then gets the new path, a thumbnail at 0.25
     * scale and an id recomputed as the file's MD5, and is added back and renamed in the DB.
     */
    @Override
    public void toRename(int position, String name) {
        boolean isExist = false;
        for (File f : videoFiles) {
            if ((name + ".mp4").equals(f.getName())) {
                // 已经存在相同名字的文件
                ToastUtils.show(this, name + ".mp4文件已经存在", Toast.LENGTH_SHORT);
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            if (dbManager == null) {
                LogUtils.d("DbManager", "mDbManager is not inited!");
            } else {
                File oldFile = new File(videos.get(position).getVideoUrl());
                if (oldFile.exists()) {
                    File newFile = new File(oldFile.getParent() + File.separator + name + ".mp4");
                    // renameTo reports failure through its return value rather than an exception,
                    // so the branch below depends on it.
                    boolean renamed = oldFile.renameTo(newFile);
                    if (renamed) {
                        // File.equals compares path names, so this matches the entry that the
                        // loader built from the same URL string.
                        videoFiles.remove(oldFile);
                        videoFiles.add(newFile);
                        ToastUtils.show(this, R.string.rename_successful, Toast.LENGTH_SHORT);
                        if (!videos.isEmpty()) {
                            Video mVideo = videos.get(position);
                            if (mVideo != null) {
                                File imaFile = new File(oldFile.getParent() + File.separator + mVideo.getVideoName() + ".jpg");
                                if (imaFile.exists()) {
                                    imaFile.delete();
                                }
                                // Runs before the id is replaced below, so the record removed is
                                // the one stored under the old id.
                                dbManager.deleteAndUpdateDb(mVideo.getVideoId());
                                mVideo.setVideoName(name);
                                mVideo.setVideoUrl(newFile.getAbsolutePath());
                                mVideo.setVideoIconUrl(AndroidUtils.createVideoThumbnail(mVideo.getVideoUrl(), 0.25f));
                                // The new id comes from the renamed file's contents, read from the
                                // path set just above.
                                mVideo.setVideoId(MD5Utils.getFileMd5(mVideo.getVideoUrl()));
                                dbManager.addVideoFormSDCard(mVideo);
                                dbManager.renameAndUpdateDb(mVideo.getVideoId(), name);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        newFile.delete();
                        ToastUtils.show(this, R.string.rename_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(this, R.string.file_not_exist, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Reads the path at position before handing that position to adapter.deleteFile. It drops the
     * path from videoFiles only if the file is gone afterwards. When the adapter's count reaches
     * 0, the list switches to the no-data adapter with zero-height dividers.
     */
    @Override
    public void toDelete(int position) {
        System.out.println("todelete , postion = " + position);
        File deleted = new File(videos.get(position).getVideoUrl());
        adapter.deleteFile(position);
        if (!deleted.exists()) {
            videoFiles.remove(deleted);
        }
        if (adapter.getCount() == 0) {
            listView.setDividerHeight(0);
            listView.setAdapter(new NoDataAdapter(context, 0));
        }
    }

    /**
     * Passes the path under "videopath" with request code 0; the outcome arrives in
     * onActivityResult.
     */
    @Override
    public void jumpToShareActivity(int position, String videoPath) {
        LogUtils.d("cmm", "positon = " + position);
        Bundle b = new Bundle();
        b.putString("videopath", videoPath);
        Intent shareIntent = new Intent(RecordVideoListActivity.this, ShareActivity.class);
        shareIntent.putExtras(b);
        startActivityForResult(shareIntent, 0);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only result code 200 triggers a reload; the request code and returned intent are not
        // read.
        if (arg1 == 200) {
            loadVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here as well as in onPause.
        RecPlay.Sharer.unRegisterListener(sharerListener);
    }

    /**
     * Each call runs on its own new cached thread pool, so a later load does not wait for an
     * earlier one.
     */
    final void loadVideos() {
        loadTask = new LoadVideosTask();
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Reads the database on a worker thread and hands the result to the UI thread. loadedFiles
     * carries the filtered file list between the two steps. It stays null when there is no SD card
     * or no dbManager, and in that case the activity keeps its previous videoFiles.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, List<Video>> {
        private List<File> loadedFiles;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Video> doInBackground(Void... params) {
            return loadVideosInBackground(params);
        }

        protected List<Video> loadVideosInBackground(Void... params) {
            boolean hasSDCard = AndroidUtils.hasSdcard();
            // Returned as null when there is no SD card or no database manager, and showVideos
            // sends that null to its empty check.
            List<Video> videos = null;
            if (!hasSDCard) {// 没有sd卡
                ToastUtils.show(RecordVideoListActivity.this, "没有sd卡", Toast.LENGTH_SHORT);
                LogUtils.d(TAG, "!AndroidUtils.hasSdcard()");
            } else if (dbManager != null) {
                videos = dbManager.getVideoFromDb();
                // Built into a fresh list, so repeated loads do not duplicate entries.
                List<File> files = new ArrayList<File>();
                for (int i = 0, len = videos.size(); i < len; i++) {
                    Video v = videos.get(i);
                    File f = new File(v.getVideoUrl());
                    if (f.exists()) {
                        // Videos with id "0" stay in the returned list but are left out of the
                        // file list used for clash checks.
                        if (!v.getVideoId().equals("0")) {
                            files.add(f);
                        }
                    }
                }
                loadedFiles = files;
            } else {
                LogUtils.w("DbManager", "DbManager is not inited!");
            }
            return videos;
        }

        @Override
        protected void onPostExecute(List<Video> result) {
            showVideos(result);
        }

        protected void showVideos(List<Video> results) {
            super.onPostExecute(results);
            // Empties the list object the previous adapter holds before the field is pointed at
            // the new results.
            videos.clear();
            videos = results;
            if (loadedFiles != null) {
                videoFiles = loadedFiles;
            }
            if (listView != null) {
                if (!CollectionUtils.isEmpty(results)) {
                    listView.setDividerHeight(1);
                    // A new adapter is built on every load, with this activity serving as both the
                    // item callback and the share callback.
                    adapter = new RecordVideoListAdapter(RecordVideoListActivity.this, getPackageName(), videos, RecordVideoListActivity.this, RecordVideoListActivity.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setDividerHeight(0);
                    listView.setAdapter(new NoDataAdapter(context, 0));
                }
            }
        }
    }

    /**
     * Built once with this activity and registered or unregistered by the lifecycle methods above.
     */
    private RecPlay.Sharer.SharerListener sharerListener = new SharerListenerImpl(this);
}
