/*
 * Shows an anchor's photo album in a three-column pull-to-refresh grid, with editing only when the
 * signed-in user's uid matches the uid passed in. onCreate reads the anchor id and uid from the
 * intent, then setupGridView picks click handlers by ownership and starts a refresh. Taps and long
 * presses open an AnchorPhotoDialog, whose listener callbacks launch the gallery picker or the
 * camera, or ask the server to delete a photo. onActivityResult turns the returned content Uri
 * into a file path and sends it through httpManager, either as a new photo or as a replacement,
 * depending on the replacing flag set before the dialog opened.
 */
package com.ixsatro.gameshow.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.Album;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.AnchorPhotoDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.AlBumAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvofen.pullrefresh.RefreshableGridView;

public class AlbumActivity extends BaseActivity implements AnchorPhotoDialog.AnchorPhotoListener {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture; both lead
     * to the same upload path.
     */
    private static final int REQUEST_PICK = 1;

    private static final int REQUEST_CAPTURE = 2;

    private static final String EXTRA_ANCHOR_ID = "anchor_id";

    private static final String EXTRA_UID = "uid";

    /**
     * Passes both ids as extras; onCreate reads each with a default of 0 when it is missing.
     */
    public static void start(Context context, int anchorId, int uid) {
        final Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    private int anchorId;

    private int userId;

    private AnchorPhotoDialog dialog;

    RefreshableGridView gridView;
    AlBumAdapter adapter;
    Album selectedAlbum;

    private UserController userManager;

    /**
     * Stays 0 when no user is signed in, and the ownership check rejects 0, so a guest never gets
     * edit mode even if the uid extra is also 0.
     */
    private int currentUserId = 0;

    /**
     * 是不是替换相册图片的操作
     */
    private boolean replacing;

    /**
     * MediaStore row created before the camera starts; it is the fallback source when the camera
     * result carries no data Uri.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        final Intent intent = getIntent();
        anchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        userId = intent.getIntExtra(EXTRA_UID, 0);
        userManager = UserController.getInstance(getApplicationContext());
        setupGridView();
    }

    private void setupGridView() {

        final User user = userManager.getUser();
        if (user != null) {
            currentUserId = user.getUid();
        }

        setTitleText(getResources().getString(R.string.anchor_album));
        bindBackButton();
        gridView = (RefreshableGridView) findViewById(R.id.rgv_album_details);
        final GridView signGridView = gridView.getRefreshableView();
        // 5dp is converted to pixels once and used for the horizontal gap, the vertical gap and
        // all four paddings.
        final int spacing = AndroidUtils.dip2px(context, 5);
        signGridView.setHorizontalSpacing(spacing);
        signGridView.setVerticalSpacing(spacing);
        signGridView.setPadding(spacing, spacing, spacing, spacing);
        signGridView.setBackgroundDrawable(null);
        signGridView.setSelector(R.color.transparent);
        signGridView.setCacheColorHint(0);
        signGridView.setNumColumns(3);
        // Marks the grid as having no further data, so only pull-to-refresh reloads it.
        gridView.setHasMoreData(false);
        gridView.setOnRefreshListener(new AlbumRefreshListener(this));
        //判断个人相册，打开新增/编辑dialog菜单
        if (currentUserId != 0 && currentUserId == userId) {
            adapter = new AlBumAdapter(this, true);
            gridView.setOnItemClickListener(new AlbumItemClickListener());
            gridView.getRefreshableView().setOnItemLongClickListener(new ReplaceLongClickListener());
        } else {
            adapter = new AlBumAdapter(this, false);
            gridView.setOnItemClickListener(new PhotoClickListener());
        }
        // Both branches above assign adapter, so the grid always gets one here.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        // Starts a refresh immediately so the album loads when the screen opens, without waiting
        // for a pull.
        gridView.startRefresh();
    }

    /**
     * Owner-only handler that treats a long press on an existing photo (album id not 0) as a
     * request to replace or delete it. Returning true consumes the event, so the short-click
     * handler does not also fire.
     */
    private class ReplaceLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = adapter.getItem(position);
            if (album != null && album.getAlbum_id() != 0) {
                replacing = true;
                showEditDialog(album);
            }
            return true;
        }
    }

    /**
     * Owner-only tap handler: album id 0 is the add slot and clears replacing, so the picked image
     * is uploaded as a new photo; any other item opens the photo view.
     */
    private class AlbumItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = adapter.getItem(position);
            if (album.getAlbum_id() == 0) {
                replacing = false;
                openNewAlbum();
            } else {
                showBigPhoto(album);
            }
        }
    }

    /**
     * Visitor tap handler: every item just opens the photo view.
     */
    private class PhotoClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album album = adapter.getItem(position);
            showBigPhoto(album);
        }
    }

    /**
     * An empty path sends no request and only hides the wait dialog.
     */
    private void uploadImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            httpManager.uploadAnchorAlbum(anchorId, file, new AvatarUploadCallback(AlbumActivity.this, path));
        } else {
            hideWaitDialog();
        }
    }

    /**
     * 加载相册信息列表
     */
    final void loadAlbums() {
        httpManager.getAlbumList(anchorId, new AlbumsLoadCallback(AlbumActivity.this));

    }

    /**
     * 替换主播相册图片
     *
     * @param albumId  被更新的相册id
     * @param filePath 图片实际路径
     * @param url      图片url
     */
    private void replaceImage(int albumId, String filePath, String url) {
        // A missing selection (id 0 or less) or an empty path sends no request.
        if (albumId > 0 && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            httpManager.editAnchorAlbum(anchorId, albumId, file, new ReplaceImageCallback(AlbumActivity.this));
        }
    }

    /**
     * 删除主播相册
     */
    private void deleteAlbum(int albumId) {
        // onDeletePhoto passes 0 when nothing is selected, and that sends no request.
        if (albumId > 0) {
            httpManager.deleteAnchorAlbum(anchorId, albumId, new DeleteAlbumCallback(AlbumActivity.this));
        }
    }

    /**
     * Adding uses the same dialog as editing, with its player controls hidden.
     */
    public void openNewAlbum() {
        showDialog(true, true);
    }

    public void showEditDialog(Album album) {
        selectedAlbum = album;
        showDialog(true, false);
    }

    /**
     * Builds a new dialog on each call and replaces the field, so dismissDialog only ever closes
     * the most recent one.
     */
    private void showDialog(boolean deleteBtnVisible, boolean removeDeleteAlbumItem) {
        dialog = new AnchorPhotoDialog(context, deleteBtnVisible);
        dialog.setListener(this);
        if (removeDeleteAlbumItem) {
            dialog.hidePlayerControls();
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showBigPhoto(Album album) {
        if (album != null) {
            String url = album.getImage_url();
        } else {
            LogUtils.warn("the album is null, so no big photo to show");
        }
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onReport() {

    }

    @Override
    public void onAddFromAlbum() {
        // The result comes back with REQUEST_PICK; the menu dialog is closed once the picker is
        // launched.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
        dismissDialog();
    }

    @Override
    public void onAddFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Names the new MediaStore entry after the current time to the second, then inserts it
        // into external images so the camera writes its full-size photo to that Uri.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String photoName = dateFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoName);
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
        dismissDialog();
    }

    @Override
    public void onDeletePhoto() {
        dismissDialog();
        showLoadingDialog();
        // With no selected album the id becomes 0, which deleteAlbum ignores.
        int albumId = selectedAlbum == null ? 0 : selectedAlbum.getAlbum_id();
        deleteAlbum(albumId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = null;
        // Cancelled results and unknown request codes fall through with filePath still null, so
        // nothing is uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK || requestCode == REQUEST_CAPTURE) {
                Uri original = data != null ? data.getData() : null;
                // When EXTRA_OUTPUT is set, the camera often returns no data Uri, so the Uri saved
                // in onAddFromCamera is used instead.
                if (original == null && requestCode == REQUEST_CAPTURE) {
                    original = imageUri;
                }
                LogUtils.warn("onActivityResult uri == " + original);
                if (original != null) {
                    // Asks the content resolver for the DATA column to get a filesystem path from
                    // the content Uri. If this throws, a toast is shown and filePath stays null,
                    // so no upload starts.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(original, proj,
                            null, null, null);
                    try {
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // Only the first row is read; a single image Uri yields at most one
                            // row.
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }
                    } catch (Exception e) {
                        LogUtils.warn("onActivityResult failed to resolve image path: " + e);
                        Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The cursor is closed in finally so that it is released on both the
                        // success and the exception path.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        final File file = new File(filePath);
                        final Uri uri = Uri.fromFile(file);
                        String url = uri.toString();
                        showLoadingDialog();
                        // replacing was set when the dialog opened: true from a long press on an
                        // existing photo, which edits selectedAlbum, and false from the add slot,
                        // which uploads a new photo.
                        if (replacing) {
                            int albumId = selectedAlbum == null ? 0 : selectedAlbum.getAlbum_id();
                            replaceImage(albumId, filePath, url);
                        } else {
                            uploadImage(filePath);
                        }
                    }
                }
            }
        }
    }
}
