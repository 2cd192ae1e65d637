/*
 * Bottom-anchored, partly transparent action sheet that shows one of two button groups and passes
 * each tap to an AnchorPhotoListener. The constructor inflates the layout and picks the group from
 * isAnchorMode, then sizes and places the window. The hide methods can remove single buttons
 * afterwards. Only the cancel button dismisses the dialog, so a listener that handles an action
 * must close the sheet itself if it should close.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class AnchorPhotoDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView reportView,shareView;
    private TextView cancelView;
    private LinearLayout playerControllerLayout,photoControllerLayout;
    private View shareLine,dialogLine;
    private TextView addFromAlbumView,addFromCameraView,deletePhotoView;
    /**
     * Stays null until setListener is called; with no listener every action button does nothing
     * and only cancel has an effect.
     */
    private AnchorPhotoListener listener;
    private boolean isAnchorMode;

    public AnchorPhotoDialog(Context context,boolean isAnchorMode) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.isAnchorMode = isAnchorMode;
        setCanceledOnTouchOutside(true);
        // Views are bound during construction, so the hide methods and onClick can use the fields
        // as soon as the dialog exists.
        initViews(isAnchorMode);
        // 获取Dialog布局  ,设置Dialog的大小和位置
        Window window = getWindow();
        WindowManager windowManager =window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // An alpha of 0.8 makes the whole window 80% opaque; with bottom gravity, y lifts the
        // window 15 px off the bottom edge.
        lp.alpha = (float) 0.8;
        lp.y = 15;
        // The width is 98% of the display width, truncated: a 1080 px wide display gives (int)
        // 1058.4 = 1058 px.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.98);
        window.setAttributes(lp);
    }

    public void setListener(AnchorPhotoListener listener){
        this.listener = listener;
    }

    public void onReset(){

    }

    /**
     * Hides the delete button and the view_dialog_line divider; the album and camera buttons stay
     * visible.
     */
    public void hidePlayerControls(){
        dialogLine.setVisibility(View.GONE);
        deletePhotoView.setVisibility(View.GONE);
    }

    /**
     * Removes the share button together with its divider line.
     */
    public void hideShareControls(){
        shareLine.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
    }

    public void hideReportView() {
        reportView.setVisibility(View.GONE);
    }

    private void initViews(boolean isAnchorMode){
        setContentView(R.layout.dialog_anchor_photo);
        playerControllerLayout = (LinearLayout) findViewById(R.id.ll_player_controller);
        reportView = (TextView) findViewById(R.id.tv_report);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareLine = findViewById(R.id.line_share);
        photoControllerLayout = (LinearLayout) findViewById(R.id.ll_photo_controller);
        addFromAlbumView = (TextView) findViewById(R.id.tv_add_from_album);
        addFromCameraView = (TextView) findViewById(R.id.tv_add_from_carema);
        dialogLine = findViewById(R.id.view_dialog_line);
        deletePhotoView = (TextView) findViewById(R.id.tv_delete_photo);
        // Anchor mode keeps the photo group (album, camera, delete) and hides the report/share
        // group; otherwise the photo group is hidden and report/share stay.
        if (isAnchorMode){
            playerControllerLayout.setVisibility(View.GONE);
        } else {
            photoControllerLayout.setVisibility(View.GONE);
        }
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        reportView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        addFromAlbumView.setOnClickListener(this);
        addFromCameraView.setOnClickListener(this);
        deletePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the bound fields. Each action reaches the
        // listener only when one is set, and none of them closes the dialog.
        if (v == reportView){
            if (listener!=null){
                listener.onReport();
            }
        }else if (v == shareView){
            if (listener!=null){
                listener.onShare();
            }
        }else if (v == addFromAlbumView){
            if (listener!=null){
                listener.onAddFromAlbum();
            }
        }else if (v == addFromCameraView){
            if (listener!=null){
                listener.onAddFromCamera();
            }
        }else if (v == deletePhotoView){
            if (listener!=null){
                listener.onDeletePhoto();
            }
        } else if (v == cancelView){
            dismiss();
        }
    }

    public interface AnchorPhotoListener {
        void onShare();
        void onReport();
        void onAddFromAlbum();
        void onAddFromCamera();
        void onDeletePhoto();
    }
}
