/*
 * Profile header for a player page that fills in name, signature, counts, level, follow state and
 * a blurred avatar background from a User passed to setData. The avatar image is downloaded on a
 * background thread, cropped, and blurred on the UI thread through avatarImage.post. A URL check
 * drops results from an earlier setData call. Follow and unfollow requests go through the supplied
 * ApiClient and share one callback that advances focusState with getNextState and adjusts the fan
 * count. Back and share taps go to PlayerActionListener, and sort choices go to whatever listener
 * was passed to setOnClickListener, tagged with one of the SORT_ constants.
 */
package com.ixsatro.dashen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.BlurUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.DeleteConfirmDialog;
import com.ixsatro.common.view.IntegralLevelView;
import com.ixsatro.common.view.TextViewStretch;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayerHeaderView extends LinearLayout implements View.OnClickListener, DeleteConfirmDialog.ConfirmListener {

	/**
	 * Sort codes attached with View.setTag to the tapped popup item before it is forwarded to
	 * externalClickListener.
	 */
	public static final int SORT_DEFAULT = 1;

	public static final int SORT_PLAY_NUMBER = 2;

	public static final int SORT_TIMER = 3;

	public static final int SORT_HEAT = 4;

	private static final String LOG_TAG = PlayerHeaderView.class.getSimpleName();

	private Activity activity;

	private UserController userManager;

	private User user;

	private ImageView avatarImage;

	private TextView followText;

	private TextView nameText;

	private TextView fansCountText;

	private TextView videoCountText;

	private TextViewStretch signatureText;

	private LinearLayout profileLayout;

	private LinearLayout wealthLayout;

	private LinearLayout followOrCheckLayout;

	private ImageView anchorIcon;

	private TextView ybText;

	private TextView xdText;

	private TextView playerDataText;

	private TextView checkDataText;

	private ImageButton backButton;

	private ImageView sortButton;

	private ImageView shareButton;

	private ImageView sexImage;

	private View notExistView;

	private PlayerActionListener actionListener;

	/**
	 * Follow state currently shown; 1 and 4 count as followed, and getNextState derives the state
	 * after a successful toggle from it.
	 */
	private int focusState = 0;

	private IntegralLevelView levelView;

	private String headImageUrl;

	private String shareUrl;

	private OnClickListener externalClickListener;

	private PopupWindow sortPopupWindow;

	private DeleteConfirmDialog unfocusDialog;

	private TextView sortDefaultText;

	private TextView sortPlayNumberText;

	private TextView sortTimerText;

	private TextView sortHeatText;

	/**
	 * Not written; loadBackground keeps its URL in a local so concurrent loads do not share it.
	 */
	private URL avatarUrl = null;

	/**
	 * Shared by follow and unfollow requests, so it does not know which one succeeded and flips
	 * the state with getNextState instead.
	 */
	private Callback<SimpleResult> followCallback = new Callback() {
		@Override
		public void onCallback(Object o) {
			handleResult((SimpleResult) o);
		}

		public void handleResult(SimpleResult result) {
			if (result.isSuccess()) {
				// Example: focusState 3 becomes 1 after a follow, so the fan count rises by one;
				// focusState 1 becomes 3 after an unfollow, so it drops by one.
				int newState = getNextState();
				user.setFocus_user_state(newState);
				// 粉丝个数刷新
				if (newState == 1 || newState == 4) {
					user.setF_count(user.getF_count() + 1);
				} else {
					user.setF_count(user.getF_count() - 1);
				}
				setFocusStatus(newState);
				fansCountText.setText("粉丝 " + user.getF_count());
				videoCountText.setText("作品 " + user.getV_count());
			} else {
				// 弹出错误码
				ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), Toast.LENGTH_SHORT);
			}
		}
	};

	private ApiClient followApi;

	/**
	 * The header layout is inflated into this vertical LinearLayout, and addExtraView can later
	 * stack more views beneath it.
	 */
	public PlayerHeaderView(Activity activity, ApiClient followApi, PlayerActionListener actionListener) {
		super(activity);
		this.activity = activity;
		this.followApi = followApi;
		this.actionListener = actionListener;
		// The application context keeps the controller from holding on to this activity.
		userManager = UserController.getInstance(getContext().getApplicationContext());

		setOrientation(LinearLayout.VERTICAL);
		View headerView = LayoutInflater.from(activity).inflate(R.layout.player_header, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(headerView, layoutParams);
		initViews();
	}

	private void initViews() {
		levelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
		signatureText = (TextViewStretch) findViewById(R.id.tv_player_signature);// 签名
		signatureText.setTextGravity(true);
		sexImage = (ImageView) findViewById(R.id.sex_img);
		nameText = (TextView) findViewById(R.id.tv_player_name);// 名字
		fansCountText = (TextView) findViewById(R.id.fans_count_tv);
		videoCountText = (TextView) findViewById(R.id.video_count_tv);
		avatarImage = (ImageView) findViewById(R.id.iv_player_icon);// 头像
		followText = (TextView) findViewById(R.id.tv_follow);// 关注
		followText.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		checkDataText = (TextView) findViewById(R.id.tv_check_data);
		checkDataText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		sortButton = (ImageView) findViewById(R.id.iv_player_sort);
		sortButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		notExistView = findViewById(R.id.user_not_exsit_tv);
		signatureText.setVisibility(GONE);
		notExistView.setVisibility(GONE);
		anchorIcon = (ImageView) findViewById(R.id.iv_player);// 主播信息
		profileLayout = (LinearLayout) findViewById(R.id.ll_player_profile);
		wealthLayout = (LinearLayout) findViewById(R.id.ll_player_wealth);
		ybText = (TextView) findViewById(R.id.tv_yb);
		xdText = (TextView) findViewById(R.id.tv_xd);
		playerDataText = (TextView) findViewById(R.id.tv_player_data);
		playerDataText.setOnClickListener(this);
		followOrCheckLayout = (LinearLayout) findViewById(R.id.ll_follow_or_check_data);
	}

	/**
	 * Does not make this view clickable; it only stores the listener that receives the sort popup
	 * item taps.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		externalClickListener = l;
	}

	/**
	 * Can be called again for another user, and each call starts a new background load tied to the
	 * new headImageUrl.
	 */
	public void setData(User user) {
		this.user = user;
		nameText.setText(SdkUtil.urlDecode(user.getNick()));
		String signature = user.getSignature();
		signatureText.setText(SdkUtil.urlDecode(signature));// 个人签名
		sexImage.setImageLevel(user.getSex());
		fansCountText.setText("粉丝 " + user.getF_count());
		videoCountText.setText("作品 " + user.getV_count());
		headImageUrl = user.getHead_image_url();
		shareUrl = user.getShare_url();
		setFocusStatus(user.getFocus_user_state());

		if (user.getAnchor() == 1) {
			anchorIcon.setVisibility(VISIBLE);
		}
		
		// currentUid stays 0 when nobody is logged in, so the visitor layout is used unless a user
		// has uid 0.
		User currentUser = userManager.loadUser();
		int currentUid = currentUser == null ? 0 : currentUser.getUid();
		
		levelView.setUserInfo(user.getUser_level(),
				user.getName_color(), user.getStyle(), true,
				user.getXd());
		
		// On your own profile, wealth and data views are shown and the follow controls are hidden;
		// other profiles get the reverse plus 15dp of top padding.
		if (currentUid == user.getUid()) {
			profileLayout.setPadding(0, 0, 0, 0);
			wealthLayout.setVisibility(VISIBLE);
			playerDataText.setVisibility(VISIBLE);
			followOrCheckLayout.setVisibility(GONE);
			ybText.setVisibility(VISIBLE);
			xdText.setVisibility(VISIBLE);
			ybText.setText(FormatUtil.formatCount(getContext(), FormatUtil.toDouble(user.getYb())));
			xdText.setText(FormatUtil.formatCount(getContext(), FormatUtil.toDouble(user.getXd())));
		} else {
			profileLayout.setPadding(0, DensityUtils.dpToPx(getContext(), 15), 0, 0);
			wealthLayout.setVisibility(GONE);
			playerDataText.setVisibility(GONE);
			followOrCheckLayout.setVisibility(VISIBLE);
			ybText.setVisibility(GONE);
			xdText.setVisibility(GONE);
		}
		
		ImageUtils.loadCircleImage(getContext(), headImageUrl, avatarImage, R.drawable.default_user_header_icon);

		// loadBackground opens a network connection, so it must run off the UI thread; without an
		// avatar URL the built-in default image is blurred instead.
		if (!TextUtils.isEmpty(headImageUrl)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadBackground(headImageUrl);
				}
			}).start();
		} else {
			showDefaultBackground();
		}

		signatureText.setVisibility(VISIBLE);
	}

	private void setFocusStatus(int newState) {
		focusState = newState;
		if (newState == 1 || newState == 4) {
			followText.setText(R.string.anchor_already_focus);
		} else {
			followText.setText(R.string.anchor_add_focus);
		}
	}

	/**
	 * Crops the middle third of the width and the middle half of the height, then blurs it with
	 * radius 15. For a 300x300 resource the crop starts at (100, 75) and is 100x150.
	 */
	private void showDefaultBackground() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_user_header_icon);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		LogUtils.logDebug("test", "w = " + w + ", h = " + h + ", width / 2 = "
				+ (w / 2) + ", width / 3 = " + (w / 3));

		Bitmap cutBitmap = Bitmap.createBitmap(bitmap, w / 3, h / 4, w / 3, h / 2);

		Bitmap blurBitmap = BlurUtils.blur(this.getContext(), cutBitmap, 15);

		setBackground(new BitmapDrawable(getResources(), blurBitmap));
	}

	/**
	 * setBackgroundDrawable is used because it exists on API levels older than the one that added
	 * setBackground.
	 */
	@Override
	public void setBackground(Drawable background) {
		setBackgroundDrawable(background);
	}

	/**
	 * Must be called off the UI thread because it downloads and decodes the image synchronously. A
	 * malformed URL returns without any background change, and a null decode also returns
	 * silently.
	 */
	public void loadBackground(final String url) {
		if (!TextUtils.isEmpty(url)) {
			URL avatarUrl;
			try {
				avatarUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			Bitmap bitmap = null;

			InputStream is = null;
			try {
				// Caps on the cropped region in pixels, which limit how much the UI-thread blur
				// has to process.
				final int maxWidth = 480;
				final int maxHeight = 270;
				HttpURLConnection conn = (HttpURLConnection) avatarUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();// 获得图片的数据流
				bitmap = BitmapFactory.decodeStream(is);// 读取图像数据

				if (bitmap == null) {
					return;
				}

				int w = bitmap.getWidth();
				int h = bitmap.getHeight();

				// Example: a 1920x1080 image gives 640 capped to 480 and 540 capped to 270, so a
				// 480x270 region is cut starting at (640, 270).
				int width = w / 3 > maxWidth ? maxWidth : w / 3;
				int height = h / 2 > maxHeight ? maxHeight : h / 2;

				final Bitmap background = Bitmap.createBitmap(bitmap, w / 3, h / 4, width, height);

				// Only the cropped background is used after this, so the full decoded image is
				// released.
				bitmap.recycle();

				avatarImage.post(new Runnable() {
					@Override
					public void run() {
						// Skips the result if setData has since switched to a different avatar
						// URL, so an earlier slow download cannot overwrite the current
						// background.
						if (!url.equals(headImageUrl)) {
							return;
						}
						Bitmap blurBitmap = BlurUtils.blur(getContext(), background, 25);
						setBackground(new BitmapDrawable(getResources(), blurBitmap));
					}
				});
			} catch (IOException e) {
				// After a network failure, the default background is shown only if this URL is
				// still the current one.
				LogUtils.logError("returnBitMap e == " + e.toString());
				avatarImage.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(headImageUrl)) {
							showDefaultBackground();
						}
					}
				});
			} finally {
				// The stream is closed on every path, including the early return for a null
				// bitmap.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.logError(LogUtils.stackTraceToString(e));
					}
				}
			}
		}
	}

	public void showNotExist() {
		notExistView.setVisibility(VISIBLE);
	}

	/**
	 * A null view is ignored; a non-null one is appended full width below the header.
	 */
	public void addExtraView(View view) {
		if (view != null) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, layoutParams);
		}
	}

	/**
	 * Dispatches by view identity because this one listener serves header buttons and the lazily
	 * created sort popup items.
	 */
	@Override
	public void onClick(View view) {
		if (view == followText) {
			// getLoggedInUser already opens login and shows a toast when it returns null, so
			// nothing more is done here.
			User user = getLoggedInUser();
			if (user != null && this.user != null) {
				int state = this.user.getFocus_user_state();
				// An unfollow needs confirmation; the request is sent later from onConfirm.
				if (state == 1 || state == 4) {
					unfocusDialog = new DeleteConfirmDialog(getContext(),
							getResources().getString(R.string.unfocus_dialog_title));
					unfocusDialog.setCallback(this);
					unfocusDialog.show();
					return;
				} else {
					followApi.followUserByUid(user.getUid(), this.user.getUid(), followCallback);
				}
			}
		} else if (view == avatarImage) {
			new ShowBigAvatarDialog(getContext()).showAvatar(headImageUrl);
		} else if (view == backButton) {
			if (actionListener != null) {
				actionListener.onBackClick();
			} else {
				LogUtils.logError(LOG_TAG, "callback is null!");
			}
		} else if (view == shareButton) {
			// isPlayer is true only when the logged-in user is the one whose profile is shown.
			if (user != null) {
				if (actionListener != null) {
					User user = userManager.loadUser();
					boolean isPlayer = false;
					if (user != null && this.user.getUid() == user.getUid()) {
						isPlayer = true;
					}
					actionListener.onShare(this.user.getNick(), headImageUrl, shareUrl, isPlayer);
				} else {
					LogUtils.logError(LOG_TAG, "callback is null!");
				}
			}
		}else if (view==sortButton){
			showSortPopup(sortButton);
		} else if (view == sortPlayNumberText) {
			if (externalClickListener != null) {
				view.setTag(SORT_PLAY_NUMBER);
				externalClickListener.onClick(view);
			}
		} else if (view == sortTimerText) {
			if (externalClickListener != null) {
				view.setTag(SORT_TIMER);
				externalClickListener.onClick(view);
			}
		} else if (view == sortHeatText) {
			if (externalClickListener != null) {
				view.setTag(SORT_HEAT);
				externalClickListener.onClick(view);
			}
		} else if (view == sortDefaultText) {
			if (externalClickListener != null) {
				view.setTag(SORT_DEFAULT);
				externalClickListener.onClick(view);
			}
		} else if (view == checkDataText || view == playerDataText) {
			if (user != null) {
			}
		}
	}

	/**
	 * The popup is built on the first call and then reused; the default option is created but
	 * hidden. The width is a fixed 220 pixels.
	 */
	private void showSortPopup(View parent) {
		if (sortPopupWindow == null) {
			View popupView = LayoutInflater.from(getContext()).inflate(R.layout.sort_dialog, null);
			sortPopupWindow = new PopupWindow(popupView, 220, LayoutParams.WRAP_CONTENT, true);
			// The empty ColorDrawable background, together with setOutsideTouchable, lets a touch
			// outside close the popup.
			sortPopupWindow.setBackgroundDrawable(new ColorDrawable());

			sortDefaultText = (TextView) popupView.findViewById(R.id.tv_sort_default);
			sortDefaultText.setVisibility(View.GONE);
			sortPlayNumberText = (TextView) popupView.findViewById(R.id.tv_play_number);
			sortTimerText = (TextView) popupView.findViewById(R.id.tv_sort_timer);
			sortHeatText = (TextView) popupView.findViewById(R.id.tv_sort_heat);

			sortDefaultText.setOnClickListener(this);
			sortPlayNumberText.setOnClickListener(this);
			sortTimerText.setOnClickListener(this);
			sortHeatText.setOnClickListener(this);

			sortPopupWindow.setOutsideTouchable(true);
			sortPopupWindow.setFocusable(true);
		}

		// Opens below the sort button, shifted 10 pixels left and 10 pixels down.
		sortPopupWindow.showAsDropDown(parent, -10, 10);
		sortPopupWindow.update();
	}

	public PopupWindow getSortPopupWindow() {
		return sortPopupWindow;
	}
	
	/**
	 * true shows the sort button and false hides it.
	 */
	public void setSortImageViewHide(boolean isVisiable){
		if (isVisiable) {
			sortButton.setVisibility(VISIBLE);
		}else{
			sortButton.setVisibility(GONE);
		}
	}

	/**
	 * Returns null when nobody is logged in, after starting LoginActivity and showing a "not
	 * logged in" toast.
	 */
	private User getLoggedInUser() {
		Context context = getContext();
		User user = userManager.loadUser();
		if (user == null) {
			LoginActivity.start(context);
			String msg = context.getText(R.string.user_no_login).toString();
			ToastUtil.showToast(context.getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		}
		return user;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Toggles 1↔3 and 2↔4; any other state maps to 5, which handleResult treats as unfollowed and
	 * answers by lowering the fan count.
	 */
	public int getNextState() {
		int newState;
		if (focusState == 1) {
			newState = 3;
		} else if (focusState == 3) {
			newState = 1;
		} else if (focusState == 2) {
			newState = 4;
		} else if (focusState == 4) {
			newState = 2;
		} else {
			newState = 5;
		}
		return newState;
	}

	/**
	 * Runs when the unfollow dialog is confirmed. The result comes back through followCallback,
	 * which moves 1 to 3 or 4 to 2.
	 */
	@Override
	public void onConfirm() {
		User user = getLoggedInUser();
		followApi.unfollowUserByUid(user.getUid(), this.user.getUid(), followCallback);
		unfocusDialog.dismiss();

	}

	/**
	 * Implemented by the hosting screen; the header logs an error and does nothing when it is
	 * absent.
	 */
	public interface PlayerActionListener {
		void onBackClick();

		void onShare(String nickName, String headImageUrl, String shareUrl, boolean isPlayer);
	}

}
