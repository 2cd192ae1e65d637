/*
 * Shows an update dialog built from a VersionInfo, starts an APK download through the bundled
 * DownloadManager provider when the button is tapped, and tracks that download by observing the
 * downloads content URI. The click stores the download id, then registerReceiver builds the
 * manager, a query filtered by that id, and a ContentObserver. Each change notification becomes a
 * WHAT message to MyHandler, which reads the row, updates the progress bar and text, and can
 * switch the button to install mode. The observer is unregistered in onDestroyView, which also
 * clears the controller's show-dialog flag.
 */
package com.bramelor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.Controller;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.model.VersionInfo;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.bramelor.utils.DownloadUtils;
import com.bramelor.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 版本升级
 * 
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialogFragment extends DialogFragment {
	private static final String TAG = VersionUpdateDialogFragment.class
			.getSimpleName();

	/**
	 * Upper bound for the dialog width in dp, applied in createDialog after subtracting the side
	 * margin.
	 */
	private static final int MAX_WIDTH_DPI = 400;
	private Context mContext;

	private VersionInfo mVersionInfo;

	private TextView mContentTv;
	private ImageView mCloseIv;
	private Button mDownLoadBtn;
	private ProgressBar mDownLoadPrBar;
	/**
	 * Set by the download click; used both as the progress query filter and to look up the
	 * finished file's path at install time.
	 */
	private long mDownLoadId;
	private TextView mProgressTv;
	private DownloadManager mDownloadManager;
	private DownloadManager.Query query;
	/**
	 * Reassigned on every handler message and closed in that same message's finally block.
	 */
	private Cursor cursor;
	/**
	 * The only message code MyHandler acts on; DownloadObserver sends it on every change.
	 */
	public static final int WHAT = 1;
	/**
	 * Created only by the private constructor; the no-arg constructor leaves it null.
	 */
	private Handler mHandler;
	private DownloadObserver mDownloadObserver;

	/**
	 * Context and VersionInfo go into plain fields rather than an arguments Bundle, so only this
	 * path supplies them.
	 */
	public static VersionUpdateDialogFragment newInstance(Context context,
			VersionInfo versionInfo) {
		return new VersionUpdateDialogFragment(context, versionInfo);
	}

	private VersionUpdateDialogFragment(Context context,
			VersionInfo versionInfo) {
		mContext = context;
		mVersionInfo = versionInfo;
		mHandler=new MyHandler(this);
	}

	/**
	 * Used only when the system recreates the fragment (rotation, process restore); the context and
	 * VersionInfo are gone then, so onCreate closes it.
	 */
	public VersionUpdateDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without VersionInfo, createDialog returns null; turning showsDialog off first keeps the
		// fragment from trying to show that missing dialog.
		if (mVersionInfo == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog(mContext);
	}

	/**
	 * 创建版本更新对话框
	 * 
	 * @param context
	 * @return
	 */
	private Dialog createDialog(Context context) {
		LogUtils.d(TAG, "createDialog context = " + context
				+ " mVersionInfo = " + mVersionInfo);
		Dialog dialog = null;
		if (mVersionInfo != null) {
			dialog = new Dialog(context, R.style.dialog);

			View contentView = LayoutInflater.from(context).inflate(
					R.layout.version_update_dialog, null, false);

			// Final so the key listener can read it; a mandatory update hides the close icon,
			// ignores outside touches and swallows Back without dismissing.
			final boolean isMandatory = mVersionInfo.isMandatory();

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean ret = false;
					// Menu and Back are always consumed, so neither reaches the activity; any
					// other key returns false and is handled normally.
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						ret = true;
						break;

					case KeyEvent.KEYCODE_BACK:
						LogUtils.d(TAG, "onKey KeyEvent.KEYCODE_BACK");
						ret = true;
						if (!isMandatory) {
							dismiss();
						}
						break;
					}
					return ret;
				}
			});

			mContentTv = (TextView) contentView
					.findViewById(R.id.version_update_content);
			mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			
			// A null or empty update text falls back to a fixed default message.
			String content = TextUtils.isEmpty(mVersionInfo.getUpdate_info())?
					"有新版本可以更新":mVersionInfo.getUpdate_info();
			mContentTv.setText(content);
			
			mCloseIv = (ImageView) contentView
					.findViewById(R.id.version_update_close);
			if (isMandatory) {
				dialog.setCanceledOnTouchOutside(false);
				mCloseIv.setVisibility(View.GONE);
			} else {
				dialog.setCanceledOnTouchOutside(true);
				mCloseIv.setVisibility(View.VISIBLE);
				mCloseIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}

			mDownLoadBtn = (Button) contentView
					.findViewById(R.id.version_update_download_btn);
			mDownLoadPrBar = (ProgressBar) contentView
					.findViewById(R.id.version_update_progressbar);
			mProgressTv = (TextView) contentView
					.findViewById(R.id.version_update_progress_tv);
			mDownLoadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.d(TAG, "mDownLoadBtn onClick");

					// The returned id must be stored before registerReceiver runs, because the
					// query built there filters on it.
					mDownLoadId = DownloadUtils
							.startDownloadApk(
									mContext,
									new DownloadUtils.DownloadInfo("正在更新", "狼人杀新版本...",
											mVersionInfo.getUpdate_url()));
					LogUtils.d(TAG, "mDownLoadBtn onClick mDownLoadId = "
							+ mDownLoadId);

					registerReceiver();

					// The button is hidden after one tap, so only one download and one observer
					// are started per dialog.
					mDownLoadBtn.setVisibility(View.GONE);
					mDownLoadPrBar.setVisibility(View.VISIBLE);
					mProgressTv.setVisibility(View.VISIBLE);
				}
			});
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);

			// Example: density 2.0 and widthPixels 1080 give marginX 80, width 1000 px, which is
			// 500 dp; that exceeds 400, so the width becomes 800 px. At 720 px the width is 640 px
			// (320 dp) and is kept.
			int marginX = (int) (40 * displayMetrics.density);
			int dialogWidth = displayMetrics.widthPixels - marginX;
			int dp = (int) (dialogWidth / displayMetrics.density);
			if (dp > MAX_WIDTH_DPI) {
				dialogWidth = (int) (MAX_WIDTH_DPI * displayMetrics.density);
			}

			Window window = dialog.getWindow();
			window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER_VERTICAL);
		}
		return dialog;
	}

	/**
	 * Replaces the download listener with one that resolves the file path by mDownLoadId and
	 * passes it to installApk; an empty path is only logged and nothing is installed.
	 */
	private void showIntallView() {
		mDownLoadBtn.setText("立即安装");
		mDownLoadBtn.setVisibility(View.VISIBLE);
		mDownLoadPrBar.setVisibility(View.GONE);
		mProgressTv.setVisibility(View.GONE);
		mDownLoadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = DownloadUtils.queryDownloadPath(mContext,
						mDownLoadId);
				if (!TextUtils.isEmpty(path)) {
					LogUtils.d("Download", "path = " + path);
					AndroidUtils.installApk(mContext, path);
				} else {
					LogUtils.d("Download", "download path is error");
				}
			}
		});
	}

	/**
	 * 更新进度
	 * 
	 * @param progressPrecent
	 */
	private void upDateProgress(int progressPrecent) {
		// Expects a percentage from 0 to 100, as computed in MyHandler.
		LogUtils.d(TAG, "upDateProgress progressPrecent = " + progressPrecent);
		mDownLoadPrBar.setProgress(progressPrecent);
		mProgressTv.setText(progressPrecent + "%");
	}

	/**
	 * The observer watches Downloads.CONTENT_URI with descendants included, so it fires for
	 * changes to any download row; filtering to this download happens in the query.
	 */
	private void registerReceiver() {
		mDownloadManager = new DownloadManager(mContext.getContentResolver(),
				mContext.getPackageName());

		query = new DownloadManager.Query().setFilterById(mDownLoadId);
		mDownloadObserver = new DownloadObserver(mHandler);
		mContext.getContentResolver().registerContentObserver(
				Downloads.CONTENT_URI, true, mDownloadObserver);
	}
	
	/**
	 * Static so it holds no fragment reference; onChange runs on the given Handler's thread and
	 * only posts WHAT, leaving the query work to MyHandler.
	 */
	public static class DownloadObserver extends ContentObserver {
	        
		 private Handler  mHandler;;

	       public DownloadObserver(Handler handler) {
	           super(handler);
	           mHandler=handler;
	       }

	     

	       @Override
	       public void onChange(boolean selfChange) {
	    	   LogUtils.e(TAG, "onChange selfChange = " + selfChange);
	           super.onChange(selfChange);
	           mHandler.sendEmptyMessage(WHAT);
	       }
	   }
	
	/**
	 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive; a
	 * collected fragment makes messages no-ops.
	 */
	private static class MyHandler extends Handler{
		
		private WeakReference<VersionUpdateDialogFragment> mFragment;

		public MyHandler(VersionUpdateDialogFragment mFragment) {
			this.mFragment =new WeakReference<VersionUpdateDialogFragment>(mFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VersionUpdateDialogFragment fragment = mFragment.get();
			if (fragment != null && msg.what == WHAT) {
				
				fragment.cursor = fragment.mDownloadManager.query(fragment.query);
				// The finally block closes the cursor even on the early return for an empty
				// result.
				try {
				if (!fragment.cursor.moveToFirst()) {
					return;
				}

				long completedBytes = fragment.cursor.getInt(fragment.cursor
						.getColumnIndex("bytes_so_far"));
				long totalBytes = fragment.cursor.getInt(fragment.cursor
						.getColumnIndex("total_size"));
				// Multiplies as long before dividing to keep the fraction. Example: 5,000,000 of
				// 20,000,000 bytes gives 25. A total of zero or less gives 0.
				int progress = totalBytes > 0 ? (int) ((completedBytes * 100L) / totalBytes) : 0;
				LogUtils.d(TAG, "handleMessage progress = " + progress);

				int status = fragment.cursor.getInt(fragment.cursor
						.getColumnIndex("status"));
				LogUtils.d(TAG, "handleMessage status = " + status);

				// 8: 下载成功
				if (status == 8) {
					fragment.showIntallView();
				}

				// Runs after the install switch too, so the bar and text still show the last
				// percentage.
				fragment.upDateProgress(progress);
				} finally {
					fragment.cursor.close();
				}
			}
		}
	};

	/**
	 * 取消注册监听器
	 */
	private void unRegisterReceiver() {
		// Null when the download button was never tapped, so there is nothing to unregister.
		if (mDownloadObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(
					mDownloadObserver);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Any exception from showing is logged and swallowed, so a failed show does not reach the
		// caller.
		try {
			super.show(manager, tag);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Stays 0 when the show throws.
		int id = 0;

		try {
			id = super.show(transaction, tag);

		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}

		return id;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i(TAG, "onDestroyView");
		// Unregistering here stops change notifications from reaching the handler after the views
		// are gone.
		unRegisterReceiver();
		Controller.getInstance(mContext).setShowVersionDialog(false);
	}
}
