/*
 * Shows the album of the anchor id passed to active() in a grid; when that id equals the logged-in
 * user's anchor_id the owner can add, replace or delete photos. getAlbumList fills PhotoAdapter
 * once; after that, changes are applied to the adapter from the server replies. A tap on an item
 * whose album_id is -1, or a long press, opens an AnchorBottomDialog. Its callbacks start a
 * gallery pick or a camera capture, and onActivityResult turns the returned URI into a file path.
 * selectPos, isLongClick and photoUri carry state from the gesture to the result, so isLongClick
 * decides whether the path replaces the selected photo or is uploaded as a new one.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.adapter.PhotoAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AlbumListResult;
import com.bramelor.common.http.rs.AlbumUploadResult;
import com.bramelor.common.http.rs.IntegralResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.Album;
import com.bramelor.utils.LogUtils;
import com.bramelor.view.AnchorBottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 大神相册
 */

public class PhotosActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        AnchorBottomDialog.OnPhotoCallBack {

    /**
     * Request codes that onActivityResult accepts; replies with any other code are ignored.
     */
    private static final int ANCHOR_PAGE_TO_ALBUM = 1;
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;
    private static final String EXTRA_ANCHOR_ID = "extra_anchor_id";

    private GridView mGvPhotos;
    private TextView mTvEmpty;
    private PhotoAdapter mPhotoAdapter;
    private AnchorBottomDialog mBottomDialog;

    /**
     * Set only by a long press; the edit and delete requests read it, including inside their
     * callbacks.
     */
    private int selectPos;
    /**
     * isLongClick is true after a long press and false after a tap, and it picks edit versus
     * upload in onActivityResult.
     */
    private boolean isLongClick, isMine = false;
    private int mAnchorId;
    /**
     * Points at the MediaStore entry created before the camera starts, because the camera writes
     * its image there.
     */
    private Uri photoUri;

    public static void active(Context context, int anchorId) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        initView();
    }

    private void initView() {
        setLeftTitleOnClick();
        // Defaults to 0 when the extra is missing.
        mAnchorId = this.getIntent().getIntExtra(EXTRA_ANCHOR_ID, 0);
        isMine = (Controller.getInstance().getUser().getAnchor_id() == mAnchorId);
        setBarTitle(isMine ? "我的相册" : "Ta的相册");

        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mGvPhotos = (GridView) findViewById(R.id.gv_photos);

        mGvPhotos.setOnItemClickListener(this);
        mGvPhotos.setOnItemLongClickListener(this);

        mPhotoAdapter = new PhotoAdapter(mContext);
        mGvPhotos.setAdapter(mPhotoAdapter);
        // The album is fetched only here; later additions, edits and deletions update the adapter
        // in place.
        getAlbumList();
    }

    private void getAlbumList() {
        showWaitDialog();
        Request.getInstance(mContext).getAlbumList(mAnchorId,
                new ResultCallback<AlbumListResult>() {
                    @Override
                    public void onCallback(AlbumListResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            List<Album> albumList = result.getAlbumInfo().getResult();
                            mPhotoAdapter.changeData(albumList, isMine);
                            // The empty label is visible only when the list has zero items.
                            mTvEmpty.setVisibility(albumList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else if (result.isNetworkErr()) {
                            ToastUtil.showToast(mContext, "网络不给力",
                                    Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(
                                    mContext.getApplicationContext(),
                                    result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Null entries are skipped, and the order of the adapter's photos is kept for the big-image
     * viewer.
     */
    private ArrayList<String> getAlbumsUrls() {
        List<Album> albumsUrls = mPhotoAdapter.getPhotos();
        ArrayList<String> haloUrls = new ArrayList<String>();
        for (int i = 0; i < albumsUrls.size(); i++) {
            Album album = albumsUrls.get(i);
            if (album != null) {
                haloUrls.add(album.getImage_url());
            }
        }
        return haloUrls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (isMine) {
            isLongClick = false;
            Album album = mPhotoAdapter.getItem(position);
            // An album_id of -1 marks the add slot, so the dialog hides its delete button and only
            // the add actions apply.
            if (album.getAlbum_id() == -1) {
                showBottomDialog(true, true, false);
            } else {
                // Opens the viewer at the tapped position with the URLs of the adapter's photos.
                ArrayList<String> haloUrl = getAlbumsUrls();
                ShowBigImageAcitivity.active(mContext, haloUrl, position);
            }
        } else {
            ArrayList<String> stringList = getAlbumsUrls();
            ShowBigImageAcitivity.active(mContext, stringList, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so no ordinary item click follows it; for other
        // users' albums the press is not handled.
        if (isMine) {
            isLongClick = true;
            this.selectPos = position;
            showBottomDialog(true, false, false);
            return true;
        } else {
            return false;
        }
    }

    private void showBottomDialog(boolean instantiation, boolean isHideDel,
                                  boolean isHideShare) {
        // A new dialog is built on every call, and the field is replaced, so hideBottomDialog
        // closes only the latest one.
        mBottomDialog = new AnchorBottomDialog(mContext, instantiation);
        mBottomDialog.setCallback(this);
        if (isHideDel) {
            mBottomDialog.setHideBtnDelete();
        }
        if (isHideShare) {
            mBottomDialog.setHideBtnShare();
        }
        mBottomDialog.show();
    }

    private void hideBottomDialog() {
        // Does nothing if no dialog has been created or it is already dismissed.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    @Override
    public void share() {
    }

    @Override
    public void reportAnchor() {
    }

    @Override
    public void getPhotoFromAlbum() {
        // Lets the user choose any image; the reply comes back under ANCHOR_PAGE_TO_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    @Override
    public void getPhotoFromCarema() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The title has one-second resolution, for example 2_0_2_4 style fields joined as
        // year_month_day_hour_minute_second.
        String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                .format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // An empty image entry is inserted first so the camera has a content URI to write into.
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    @Override
    public void deletePhoto() {
        // Acts on selectPos, which is the item that was long-pressed to open this dialog.
        deleteAnchorAlbum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture, or a reply for another request code, returns here without
        // touching the album.
        if (!(resultCode == Activity.RESULT_OK && (requestCode == ANCHOR_PAGE_TO_ALBUM || requestCode == ANCHOR_PAGE_TO_CAMERA))) {
            return;
        }

        Uri uri;
        // The gallery returns its URI in data. Camera apps given EXTRA_OUTPUT often return no
        // data or an intent without a URI, so the saved photoUri is used instead.
        if (data != null && data.getData() != null) {
            uri = data.getData();
        } else {
            uri = photoUri;
        }
        LogUtils.w("onActivityResult uri == " + uri);
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String img_path = null;
        // A URI with no scheme is treated as a plain file path, the same as a file URI.
        if (TextUtils.isEmpty(scheme)) {
            img_path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            img_path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A content URI is resolved to a file path through the DATA column; if the query
            // throws, the error is logged and img_path stays null.
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(uri, proj, null, null, null);

            try {
                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is read, since the URI identifies one image.
                    cursor.moveToFirst();
                    img_path = cursor.getString(column_index);
                }
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTraceString(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // No wait dialog has been shown yet on this path, so there is nothing to hide.
        if (TextUtils.isEmpty(img_path)) {
            LogUtils.d("img_path is null");
        } else {
            File mFile = new File(img_path);
            Uri fileUri = Uri.fromFile(mFile);
            String iconPath = fileUri.toString();
            // The wait dialog is hidden later by the chosen method's callback or by its
            // early-return branch.
            showWaitDialog();
            // isLongClick is true only when the pick was launched from a long press, so only then
            // is the selected photo replaced instead of a new one added.
            if (isLongClick) {
                editAnchorAlbum(img_path, iconPath);
            } else {
                uploadAnchorAlbum(img_path);
            }
        }
    }

    /**
     * 编辑大神相册
     */
    private void editAnchorAlbum(final String img_path, final String iconPath) {
        // Reads the item that was long-pressed, which is the one being replaced.
        Album album = mPhotoAdapter.getItem(selectPos);
        final int album_id = album.getAlbum_id();
        // The add slot (-1) or any id of 0 or less sends no request and just closes the wait
        // dialog.
        if (album_id > 0 && !TextUtils.isEmpty(img_path)) {
            File mFile = new File(img_path);
            Request.getInstance(mContext).editAnchorAlbum(mAnchorId, album_id, mFile,
                    new ResultCallback<AlbumUploadResult>() {

                        @Override
                        public void onCallback(AlbumUploadResult result) {
                            if (result.isSuccess()) {
                                Album result_data = result.getResult_data();
                                // The server's album replaces the item at the same grid position.
                                mPhotoAdapter.changeAlbum(result_data, selectPos);
                            } else if (result.isNetworkErr()) {
                            } else {
                                ToastUtil.showToast(mContext, "上传图片失败",
                                        Toast.LENGTH_LONG);
                            }
                            hideWaitDialog();
                        }
                    });
        } else {
            hideWaitDialog();
        }
    }

    /**
     * 上传大神的相册
     */
    private void uploadAnchorAlbum(final String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            File mFile = new File(iconPath);
            Request.getInstance(mContext).uploadAnchorAlbum(mAnchorId, mFile,
                    new ResultCallback<AlbumUploadResult>() {

                        @Override
                        public void onCallback(AlbumUploadResult result) {
                            hideWaitDialog();
                            if (result.isSuccess()) {
                                Album album = result.getResult_data();
                                Uri fileUri = Uri.fromFile(new File(iconPath));
                                // The new entry's image_url is set to the local file's URI, so the
                                // grid shows the picked file.
                                album.setImage_url(fileUri.toString());
                                mPhotoAdapter.addAlbum(album);
                            } else {
                                ToastUtil.showToast(mContext, "上传图片失败",
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
        } else {
            hideWaitDialog();
        }
    }

    /**
     * 删除大神的相册
     */
    private void deleteAnchorAlbum() {
        // selectPos comes from the last long press, which opened the dialog that called
        // deletePhoto.
        Album album = mPhotoAdapter.getItem(selectPos);
        int album_id = album.getAlbum_id();
        // For ids of 0 or less nothing is sent and the bottom dialog stays open.
        if (album_id > 0) {
            Request.getInstance(mContext).deleteAnchorAlbum(mAnchorId, album_id,
                    new ResultCallback<IntegralResult>() {

                        @Override
                        public void onCallback(IntegralResult result) {
                            if (result.isSuccess()) {
                                // The item is removed and the dialog closed only on success; on
                                // failure the dialog stays open.
                                mPhotoAdapter.removeAlbum(selectPos);
                                hideBottomDialog();
                            } else if (result.isNetworkErr()) {
                            }
                            hideWaitDialog();
                        }
                    });
        }
    }

}
