/*
 * Prepares a show live broadcast. On creation it reads the logged-in user and asks the server for
 * the anchor's house, opening the camera live screen at once when the reply code is 1. Otherwise
 * the user enters a title, may pick and crop a cover, and presses start. That creates a house of
 * type 2 with the optional cover file, then asks for the live start status before opening the
 * camera screen. The cover path, the user and the anchor id are kept in fields between these
 * steps.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.http.rs.LiveStartStatus;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.io.File;

public class EntertainmentLivingSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Button friendsButton;

	private Button startButton;

	private TextView chooseCoverView;

	private ImageView coverView;

	/**
	 * Request codes that tell the gallery pick apart from the crop step in onActivityResult.
	 */
	private static final int REQUEST_PICK_PHOTO = 2;

	private static final int REQUEST_CROP_PHOTO = 3;

	/**
	 * Path of the saved cropped cover; while it is null or empty, the house is created without a
	 * cover file.
	 */
	private String coverPath;

    /**
     * Set from app.getCurrentUser() in loadAnchorHouse and used when creating a house;
     * checkLiveStatus reads the id from the UserController user instead.
     */
    private int anchorId;

    private User user;

	EditText titleEdit;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, EntertainmentLivingSettingActivity.class);
        ctx.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment_living_setting);

		initView();
        loadAnchorHouse();
	}

	private void initView() {
		setTitleText("秀场直播");
		initDefaultBack();
		titleEdit = (EditText) findViewById(R.id.et_living_title);
		coverView = (ImageView) findViewById(R.id.iv_living_cover);
		chooseCoverView = (TextView) findViewById(R.id.tv_choose_cover);
		friendsButton = (Button) findViewById(R.id.btn_call_friends);
		startButton = (Button) findViewById(R.id.btn_living_start);

		startButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
		chooseCoverView.setOnClickListener(this);
        layoutCover();
	}

    private void loadAnchorHouse() {
        user = UserController.getInstance(context).getUser();
        // With no logged-in user the screen closes at once and no request is made.
        if (user == null) {
            finish();
        } else {
            showLoadingDialog();
            anchorId = app.getCurrentUser().getAnchor_id();
            httpManager.getAnchorHouse(anchorId, callback);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == friendsButton) {
            ShareUtils.shareInviteFriend(this, "");
		} else if (v == chooseCoverView) {
			Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
			getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(getAlbum, REQUEST_PICK_PHOTO);
		} else if (v == startButton) {
            publishLive();
		}
	}

    private void publishLive() {
        String title = getValidTitle();
        if (title == null) {
            ToastUtils.show(context, context.getString(R.string.live_title_illegal),
                    Toast.LENGTH_SHORT);
            return;
        }

        showLoadingDialog();
        AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(anchorId);
        anchorHouse.setName(title);
        anchorHouse.setType(2);

        File coverFile = null;
        if (!TextUtils.isEmpty(coverPath)) {
            coverFile = new File(coverPath);
        }
        Request.getInstance(context).createAnchorHouse(anchorHouse, coverFile, new ResponseCallback<AnchorHouseResult>() {
            @Override
            public void onSucceed(AnchorHouseResult result) {
                hideWaitDialog();
                // Any code other than 1 ends here; only a created house moves on to the status
                // check.
                if (result.getResult_code() != 1) {
                    ToastUtils.show(context, context.getString(R.string.create_fail), Toast.LENGTH_SHORT);
                    return;
                }
                checkLiveStatus();
            }

            @Override
            public void onFailure(Throwable e) {
                hideWaitDialog();
                ToastUtils.showShort(context, R.string.requesterror);
                super.onFailure(e);
            }
        });
    }

    final void checkLiveStatus() {
        int anchor_ID = user.getAnchor_id();

        // Only onSucceed is overridden here, so a failed request runs ResponseCallback's own
        // onFailure.
        Request.getInstance(context).getLiveStartStatus(anchor_ID, new ResponseCallback<LiveStartStatus>() {
            @Override
            public void onSucceed(LiveStartStatus result) {
                int res = result.getResult();
                // Positive values open the camera screen and close this one, -2 opens the ban
                // screen with its end date and duration, -1 and 0 show the server's message, and
                // any other value does nothing.
                if (res > 0) {
                    // The anchor's camera live room enters the user's own house (the house's
                    // anchor_id) and takes the push address from that room's info.
                    CameraLiveActivity.active(context, null);
                    finish();
                } else if (res == -2) {
                    VibrateForbiddenActivity.start(context, result.getEnddate(),
                            result.getDuration());
                } else if (res == -1 || res == 0){
                    ToastUtils.show(context, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Handles the lookup made in loadAnchorHouse: code 1 goes straight to the camera screen, -1
     * shows the server's message, and any other code shows a generic data failure.
     */
    private ResponseCallback<AnchorHouseResult> callback =
            new ResponseCallback<AnchorHouseResult>() {
                @Override
                public void onSucceed(AnchorHouseResult result) {
                    hideWaitDialog();
                    if (result.getResult_code() == 1) {
                        CameraLiveActivity.active(context, null);
                        finish();
                    } else if (result.getResult_code() == -1) {
                        ToastUtils.show(context, result.getResult_mag(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showShort(context, R.string.data_fail);
                    }
                }

                public void onFailure(Throwable e) {
                    hideWaitDialog();
                    ToastUtils.showShort(context, R.string.requesterror);
                }
            };

    private String getValidTitle() {
        String title = titleEdit.getText().toString().trim();
        // The 30-character limit is tested before line breaks are removed, so breaks count toward
        // it; for example 29 letters plus one inner newline pass as 30 and come out as 29.
        if (TextUtils.isEmpty(title) || title.length() > 30) {
            return null;
        }
        return title.trim().replaceAll("\r|\n", "");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each step goes on only when a data intent came back; a picked image is passed to the
		// crop intent built by ImageUtils under the crop request code.
		if (requestCode == REQUEST_PICK_PHOTO) {
			if (data != null) {
				Intent intent = ImageUtils.getCropIntent(context, data.getData());
				startActivityForResult(intent, REQUEST_CROP_PHOTO);
			}
		} else if (requestCode == REQUEST_CROP_PHOTO) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The crop returns its bitmap in the "data" extra, which is saved under one
					// fixed file name in the app's files directory, so each new crop overwrites
					// the previous cover.
					Bitmap photo = bundle.getParcelable("data");
					coverPath = ImageUtils.saveBitmap(getFilesDir(), "live_cover_.png", photo);
					showCover(Uri.fromFile(new File(coverPath)).toString());
					coverView.setImageBitmap(photo);
				}
			}
		}
	}

	private void showCover(String uri) {
		Drawable drawable;
		if (TextUtils.isEmpty(uri)) {
			chooseCoverView.setText("拍摄封面");
			drawable = getResources().getDrawable(R.drawable.icon_get_cover_from_camera);
		} else {
			drawable = getResources().getDrawable(R.drawable.icon_reget_cover_from_camera);
			chooseCoverView.setText("重新拍摄");
			ImageLoaderHelper.obtainImageLoader(context).displayImage(uri, coverView);
		}
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		chooseCoverView.setCompoundDrawables(null, drawable, null, null);
	}

	private void layoutCover() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int margin = AndroidUtils.dip2px(context, 5.0F);
		// The cover is a quarter of the screen width at 16:9; on a 1080-pixel-wide screen that is
		// 270 by 151, because 270 / 16 * 9 = 151.875 is truncated.
		int coverWidth = width / 4;
		int coverHeight = (int) (coverWidth / 16f * 9);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(coverWidth, coverHeight);
		params.leftMargin = margin;
		params.topMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		coverView.setLayoutParams(params);
		coverView.setPadding(0, 0, 0, 0);
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
	}
}
