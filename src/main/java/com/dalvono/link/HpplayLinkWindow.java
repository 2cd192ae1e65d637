/*
 * Shows a cast-target picker dialog and carries the chosen device through to playback of mUrl. The
 * constructor checks for the companion package, builds a main-looper Handler, registers a receiver
 * for device-update broadcasts, broadcasts a search request, and then shows the dialog. Worker
 * threads for connecting, downloading and playing post numeric codes to mHandler, and its switch
 * turns each code into a list refresh, a progress step or a status popup. Tapping a row runs
 * setLeboRemote, which either pushes a receiver app to the device or moves on to playback (code
 * 7). Download progress comes back through onCallBack and ends in startActivity launching the
 * package installer.
 */
package com.dalvono.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import com.baidu.util.l;
import com.dalvono.link.bean.UpdatePackageInfo;
import com.dalvono.link.device.CastDevice;
import com.dalvono.link.device.Device;
import com.dalvono.link.util.CallBack;
import com.dalvono.link.util.ConnectManager;
import com.dalvono.link.util.HpplayLinkUtil;
import com.dalvono.link.util.LogCat;
import com.dalvono.link.util.MResource;
import com.dalvono.link.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallBack so that ConnectManager.getDownLoad can report byte progress back to this
 * window.
 */
@SuppressLint("HandlerLeak")
public class HpplayLinkWindow implements CallBack{
	
	/**
	 * After this many milliseconds with an empty device list, code 2 swaps the searching view for
	 * the not-found view.
	 */
	private final static int CONNECT_OUT_TIME = 10*1000;
	private String mUrl = null;
	private int mWidth ;// 屏幕宽度
	private int mHeigh ;// 屏幕高度
	/**
	 * Static, so it is shared by every window; set in the constructor and cleared by the dialog's
	 * dismiss listener.
	 */
	private static boolean isShow = false;
	private Activity mActivity;
	private MResource mMResource;
	private View mPopViewLayout;//popwindow内容view
	private ListView mListView;
	private TextView mTextView;
	private TextView mTextViewBt;
	private View mSeachLayout;//搜索布局
	private View mNoFindView;//未搜索到设备布局
	private View mDownButtonView;//下载tv版按钮
	private ProgressBar mProgressBar;//下载tv版进度条
	private DeviceAdapter mDeviceAdapter;
	/**
	 * Resolved against getFilesDir() in setDownLoadApk, so the download lands in this app's
	 * private storage.
	 */
	private String mAppPath = "hpplayTV.apk";// 下载到应用自己的目录，他应用不能替换
	/**
	 * Both lengths are written only by onCallBack; the progress percentage and the "download
	 * complete" checks compare them.
	 */
	private long mFileLength;//下载应用长度
	private long mUploadLength;//下载应用已下载长度
	private List<CastDevice> mListDevice = new ArrayList<CastDevice>();
	private CastDevice mCastDevice;
	private CustomDialog mDialog;
	private Device mDevice;
	/**
	 * Index of the tapped row, or -1 for none; tapping the same row again resets it to -1.
	 */
	private int mSelect = -1;
	private Handler mHandler = null;
	private ProgressBar mConnProgressBar;
	private ImageView mImageView;
	private TextView mDialogTx;
	private Button mButton;
	private PopupWindow mPopupWindow;
	private View mPopupWindowView;
	private File mFile;
	private boolean isInstall;
	/**
	 * IP of the tapped device; a later list refresh that finds this IP with an "APK" channel
	 * starts playback, and code 7 clears it.
	 */
	private String mAdd;
	/**
	 * Guards the call made on the first non-empty device list so it runs at most once per window.
	 */
	private boolean isF = true;
	private HpplayLinkControl mLeBoRemoteTCP;
	
	public HpplayLinkWindow(Activity activity , String url){
		mSelect = -1;
		if(isShow && mDialog != null){
			return;
		}
		mUrl = url;
		isShow = true;
		mActivity = activity;
		// Substring match, so any installed package whose name contains the companion name counts
		// as installed.
		List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
		for(int i=0 ;i<packages.size();i++){
			String packName=packages.get(i).packageName;
			if(packName.contains("com.hpplay.happycast")){
				isInstall = true;
				break;
			}
		}
		// initAirPlay must run first because it creates mHandler, which the delayed timeout below
		// posts to.
		initAirPlay();
		initView(); 
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mListDevice.size() == 0){
					mHandler.sendEmptyMessage(2);
				}
			}
		}, CONNECT_OUT_TIME);
	}

	/**
	 * 搜索设备
	 */
	private void initAirPlay() {
		if(Looper.getMainLooper()!=null){
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					// Codes: 0 list refresh, 1 download progress, 2 empty state, 7 start playback,
					// -2/-3 close everything; 3, 4, 5, 6, 8, 9 and -1 map to popup types 3, 4, 5,
					// 1, 6, 2 and -1.
					switch (msg.what) {
					case 0:
						mListDevice.clear();
						// Copies under the list's own lock, so the copy is consistent with any
						// other code that synchronizes on the same list.
						synchronized (mDevice.getDeviceList()) {
							mListDevice.addAll(mDevice.getDeviceList());
						}
						if(mDevice.getDeviceList().size()>0){
							if(isF){
								isF =false;
								l.a(mActivity.getApplicationContext(), "searchDevice", "searchDevice", 1, "YOUR_APP_KEY");
							}
						}
						setDialogView();
						// The previously connected device, matched by IP, is highlighted as the
						// last selection.
						CastDevice lastCastDevice = HpplayLinkControl.getInstance().getCastDevice();
						int i=0;
						for (CastDevice castDevice : mListDevice) {
							if(castDevice.getChannel() != null){
								// The tapped device reappearing with an "APK" channel triggers
								// code 7; because every other device sets mSelect to -1, a refresh
								// with more than one device leaves mSelect at -1.
								if(castDevice.getDeviceIp().equals(mAdd)){
									if(castDevice.getChannel().contains("APK")){
										mCastDevice = castDevice;
										mHandler.sendEmptyMessage(7);
									}else{
										mSelect =-1;
									}
								}else {
									mSelect =-1;
								}
							}else {
								mSelect=-1;
							}
							if(lastCastDevice != null){
								if(castDevice.getDeviceIp().equals(lastCastDevice.getDeviceIp())){
									mDeviceAdapter.setLastSelect(true);
									mDeviceAdapter.setSelectItem(i);
								}
							}
							// i tracks the row index of castDevice so setSelectItem highlights the
							// matching row.
							i++;
						}
						break;
					case 1:
						// u is bytes per percent; for a 5,000,000-byte file with 1,250,000
						// received, u = 50,000 and the bar shows 25. Once received reaches the
						// length, the installer is launched.
						if(mUploadLength< mFileLength){
							int u = (int)(mFileLength/100);
							int j = (int)(mUploadLength/u);
							mProgressBar.setProgress(j);
						}else{
							startActivity();
						}
						break;
					case 2:
						setDialogView();
						break;
					case 3:
						showDialog(3);
						break;
					case 4:
						showDialog(4);
						break;
					case 5:
						showDialog(5);
						break;
					case 6:
						showDialog(1);
						break;
						//开始播放
					case 7:
						mAdd = null;
						// Playback runs off the main thread; the result goes out as a broadcast
						// with the "play_state" extra, then success shows popup type 6 and failure
						// shows type 3 and clears the selection. The local isF shadows the field.
						new Thread(new Runnable() {
							@Override
							public void run() {
								HpplayLinkControl.getInstance().setCastDevice(mActivity,mCastDevice);
								boolean isF = mLeBoRemoteTCP.setPlayVideo(mUrl);
								Intent intent = new Intent("com.hpplay.happycast.paly.state");
								intent.putExtra("play_state", isF);
								mActivity.sendBroadcast(intent);
								if(isF){
									mHandler.sendEmptyMessage(8);
								}else{
									mHandler.sendEmptyMessage(3);
									mSelect =-1;
								}
							}
						}).start();
						break;
					case 8:
						showDialog(6);
						break;
					case 9:
						showDialog(2);
						break;
					case -1:
						showDialog(-1);
						break;
					case -2:
						// Closes the popup first, then 100 ms later code -3 dismisses the dialog
						// and unregisters the receiver.
						if(mPopupWindow != null){
							mPopupWindow.dismiss();
						}
						mHandler.sendEmptyMessageDelayed(-3, 100);
						break;
					case -3:
						stopAirPlay();
						break;
					default:
						break;
					}
				}
			};
		}
		// Stores the context and activity in Util's static fields before the broadcasts below are
		// sent through Util.
		Util.mContext = mActivity.getApplicationContext();
		Util.mActivity = mActivity;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.hpplaysdk.happycast.updatedevice");
		// Registered before the search broadcast so that an update sent in reply is not missed.
		mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
		mDevice = new Device(mActivity);
		Util.sendBroadCastEvent("com.hpplaysdk.happycast.searchdevice");
		l.a(mActivity.getApplicationContext(), "openLinkSDK", "openLinkSDK", 1, "YOUR_APP_KEY");
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeigh = dm.heightPixels;
		mMResource = MResource.getInstance(mActivity);
		int layout = mMResource.getLayoutByResources("popwindow_layout");
		mPopViewLayout = View.inflate(mActivity,layout, null);
		// The content view's top offset, used to keep the dialog clear of the area above the
		// content.
		int statusBarHeight = mActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		mListView = (ListView) mPopViewLayout.findViewById(mMResource.getIdByResources("listview"));
		mTextView = (TextView) mPopViewLayout.findViewById(mMResource.getIdByResources("button_layout_tx"));
		mSeachLayout = mPopViewLayout.findViewById(mMResource.getIdByResources("seaching_device_layout"));
		// The height left below a 16:10 area of the screen width; on 1080x1920 with a 72 px
		// offset, 1920 - 675 - 72 = 1173.
		int layoutHeight = mHeigh - mWidth * 10 / 16 -statusBarHeight ;
		mDeviceAdapter = new DeviceAdapter(mActivity);
		mListView.setAdapter(mDeviceAdapter);
		mDeviceAdapter.setList(mListDevice);
		mNoFindView = mPopViewLayout.findViewById(mMResource.getIdByResources("not_find_device_layout"));
		mDownButtonView = mPopViewLayout.findViewById(mMResource.getIdByResources("down_hpplay_app"));
		mDownButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDownLoadApk();
			}
		});
		// When the companion package is present, the download button is relabelled to open it
		// instead.
		if(isInstall){
			mTextViewBt = (TextView) mPopViewLayout.findViewById(mMResource.getIdByResources("textview"));
			if(mTextViewBt != null){
				mTextViewBt.setText("打开"+"\"乐播投屏\"");
			}
		}
		mProgressBar = (ProgressBar) mPopViewLayout.findViewById(mMResource.getIdByResources("down_progresbar"));
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		// After sizing the dialog, mHeigh is reused as the vertical offset of the status popup; in
		// portrait on 1920 px with layoutHeight 1173 it becomes (1920 - 1173) / 2 = 373.
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			int h = statusBarHeight +mMResource.getDimensByResources("layout_title_height_48dp");
			builder.setDiglogMatrix(mHeigh, mHeigh- h);//横屏高度
			builder.setDiglogShowAfter(0, (mHeigh- h)/2);//横屏位移
			mHeigh = h/2;
		}else if(mActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			builder.setDiglogMatrix(mWidth, layoutHeight);
			builder.setDiglogShowAfter(0, layoutHeight/2);//位置
			mHeigh =(mHeigh- layoutHeight)/2;
		}
		builder.setContentView(mPopViewLayout);
		mDialog = builder.create();
		LogCat.d("~~~~~~~~~~", "~~~~~-----------~~~~~");
		// Shown only while the activity is alive; any exception from show() is printed and
		// swallowed.
		if(!mActivity.isFinishing() && !mDialog.isShowing()){
			try {
				mDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Dismissal clears the shared flag and runs stopAirPlay to unregister the receiver and
		// send the exit broadcast.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShow = false;
				stopAirPlay();
			}
		});
		mLeBoRemoteTCP = HpplayLinkControl.getInstance();
		// Tapping the selected row deselects it and closes the link; tapping another row closes
		// the current link, records that device and its IP, and connects with type -1.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				LogCat.d("~~~~~~~~~~~~", "~~~~~~~~~~~~~~~"+mSelect);
				if(mSelect == position){
					mSelect = -1;
					if(mLeBoRemoteTCP !=null){
						mLeBoRemoteTCP.colseHpplayLink();
					}
				}else{
					mSelect = position;
					if(mLeBoRemoteTCP !=null){
						mLeBoRemoteTCP.colseHpplayLink();
					}
					mCastDevice = mListDevice.get(mSelect);
					mAdd = mCastDevice.getDeviceIp();
					setLeboRemote(-1);
				}
				mDeviceAdapter.setLastSelect(false);
				mDeviceAdapter.setSelectItem(mSelect);
			}
		});
	}
	/**
	 * Rescans installed packages on every tap, so an install made after the window opened is
	 * picked up. If the package is installed, its launcher activity is started and any failure is
	 * ignored; otherwise the receiver APK is downloaded or installed.
	 */
	private void setDownLoadApk(){
		List<PackageInfo> pinfo = mActivity.getPackageManager().getInstalledPackages(0);
		for(int i=0 ;i<pinfo.size();i++){
			String packName=pinfo.get(i).packageName;
			if(packName.contains("com.hpplay.happycast")){
				isInstall = true;
				break;
			}
		}
		if(isInstall){
			l.a(mActivity.getApplicationContext(), "OpenTVApk", "OpenTVApk", 1, "YOUR_APP_KEY");
			try {
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.hpplay.happycast","com.hpplay.happycast.WelcomeActivity");
				intent.setComponent(cn);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			} catch (Exception e) {
			}
		}else{
			if(!Util.isNetworkAvailable()){
				Toast.makeText(mActivity, mMResource.getStringByResources("no_net_connect"), Toast.LENGTH_SHORT).show();
			}else{
				mFile = new File(mActivity.getFilesDir(), mAppPath);
				// Requiring mFileLength > 0 stops a leftover file from being installed before this
				// window has completed a download; an incomplete file is deleted and fetched
				// again.
				if(mFile.exists() && mFileLength > 0 && mUploadLength >= mFileLength){
					startActivity();
				}else{
					if(mFile.exists()){
						mFile.delete();
					}
					l.a(mActivity.getApplicationContext(), "DwonTVAPK", "DwonTVAPK", 1, "YOUR_APP_KEY");
					mProgressBar.setVisibility(View.VISIBLE);
					mDownButtonView.setVisibility(View.GONE);
					mTextView.setText(mMResource.getStringByResources("downing_dalvono_tv"));
					new Thread(new Runnable() {
						@Override
						public void run() {		
							// Runs on a worker thread; every update entry of type 2 starts a
							// download into mFile, reporting through onCallBack.
							List<UpdatePackageInfo> updatePackageInfo = HpplayLinkUtil.getInstance(mActivity).getUpdatePackageInfo();
							for(int i=0;i<updatePackageInfo.size();i++){
								UpdatePackageInfo pi = updatePackageInfo.get(i);
								if(pi.getType()==2){
									ConnectManager.getDownLoad(HpplayLinkWindow.this, pi.getUpdateurl(), mFile);
								}
							}
						}
					}).start();
				}
			}
		}
	}
	
	/**
	 * Builds the 800x500 px popup only once and then just updates its content; its dismiss
	 * listener nulls both fields so the next call rebuilds it.
	 */
	private void showDialog(int type){
		if(mPopupWindowView != null){
			setPopWindowsView(type);
		}else{
			int layoutId = mMResource.getLayoutByResources("dialog_full_layout");
			mPopupWindowView = View.inflate(mActivity, layoutId, null);
			mConnProgressBar = (ProgressBar)mPopupWindowView.findViewById(mMResource.getIdByResources("dialog_full_bar"));
			mImageView = (ImageView)mPopupWindowView.findViewById(mMResource.getIdByResources("dialog_full_img"));
			mDialogTx = (TextView)mPopupWindowView.findViewById(mMResource.getIdByResources("dialog_full_tx"));
			mButton = (Button)mPopupWindowView.findViewById(mMResource.getIdByResources("popwindow_button"));
			mPopupWindow = new PopupWindow(mPopupWindowView, 800, 500);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set so outside touches can dismiss the popup.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
			// Centered on the dialog's view and raised by the offset computed in initView.
			mPopupWindow.showAtLocation(mPopViewLayout, Gravity.CENTER, 0, -mHeigh);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupWindow = null;
					mPopupWindowView = null;
				}
			});
			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopupWindow.dismiss();
				}
			});
			setPopWindowsView(type);
		}
	}
	/**
	 * Types -1, 1 and 2 show a spinner with a message; types 3 to 6 show a result icon and an OK
	 * button.
	 */
	private void setPopWindowsView(int type){
		if(type ==-1){
			mDialogTx.setText(mMResource.getStringByResources("wait_down_apk"));
			mConnProgressBar.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}else if(type == 1){
			mDialogTx.setText(mMResource.getStringByResources("connecting_device"));
			mConnProgressBar.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}else if(type == 2){
			mDialogTx.setText(mMResource.getStringByResources("downing_dalvono_tv"));
			mConnProgressBar.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}else if(type == 3){
			mButton.setText(mMResource.getStringByResources("button_ok"));
			mConnProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(mMResource.getDrawableByResources("alert_error"));
			mDialogTx.setText(mMResource.getStringByResources("connect_device_error"));
		}else if(type == 4){
			mButton.setText(mMResource.getStringByResources("button_ok"));
			mConnProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(mMResource.getDrawableByResources("alert_right"));
			mDialogTx.setText(mMResource.getStringByResources("down_apk_succeed"));
		}else if(type == 5){
			mButton.setText(mMResource.getStringByResources("button_ok"));
			mConnProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(mMResource.getDrawableByResources("alert_error"));
			mDialogTx.setText(mMResource.getStringByResources("down_device_error"));
		}else if(type == 6){
			mButton.setText(mMResource.getStringByResources("button_ok"));
			mConnProgressBar.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(mMResource.getDrawableByResources("alert_right"));
			mDialogTx.setText(mMResource.getStringByResources("connect_device_succeed"));
			// On success the popup closes 200 ms later through code -2, which then also closes the
			// dialog.
			mHandler.sendEmptyMessageDelayed(-2, 200);
		}
	}
	/**
	 * Returns early until initView has built the views; otherwise shows either the list or the
	 * not-found view and always hides the searching view.
	 */
	private void setDialogView(){
		if(mListView == null || mNoFindView == null || mPopViewLayout == null){
			return;
		}
		if(mListDevice.size()>0){
			mDeviceAdapter.setList(mListDevice);
			mSeachLayout.setVisibility(View.GONE);
			mNoFindView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mNoFindView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mSeachLayout.setVisibility(View.GONE);
		}
	}

	

	/**
	 * Only forwards code 0, so the list refresh itself always happens on the main thread.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mHandler != null){
				mHandler.sendEmptyMessage(0);
			}
		};
	};
	
	/**
	 * The fields are nulled, so a repeated call skips the dismiss and the unregister, while the
	 * exit broadcast is sent on every call.
	 */
	public void stopAirPlay() {
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		if(myBroadcastReceiver != null){
			mActivity.unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		Util.sendBroadCastEvent("com.hpplaysdk.happycast.exitbrowse");
	}
	/**
	 * Returns without action unless the whole file has been received. Resetting mUploadLength to 0
	 * afterwards means a later tap on the download button deletes the file and downloads it again.
	 */
	private synchronized void startActivity(){
		if(mUploadLength>=mFileLength && mActivity != null){
			l.a(mActivity.getApplicationContext(), "DwonSucceedTV", "DwonSucceedTV", 1, "YOUR_APP_KEY");
			if(mTextView != null){
				mTextView.setText(mMResource.getStringByResources("down_seccuse_dalvono_tv"));
			}
			Intent intent = new Intent();
			// 为Intent设置Action属性
			intent.setAction(Intent.ACTION_VIEW);
			// 为Intent设置DATA和TYPE属性
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mFile),"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else{
				// Below API 24 the private file is made world-readable so the installer can open
				// it through a file URI.
				mFile.setReadable(true, false);
				intent.setDataAndType(Uri.fromFile(mFile),"application/vnd.android.package-archive");
			}
			// 启动这个Intent所描述的activity
			mActivity.startActivity(intent);
			l.a(mActivity.getApplicationContext(), "InstallSucceedTV", "InstallSucceedTV", 1, "YOUR_APP_KEY");
			mUploadLength= 0;
			if(mProgressBar!=null){
				mProgressBar.setVisibility(View.GONE);
			}
			if(mDownButtonView != null){
				mDownButtonView.setVisibility(View.VISIBLE);
			}
			if(mTextViewBt != null){
				mTextViewBt.setText("打开"+"\"乐播投屏\"");
			}
		}
	}

	/**
	 * May be called from the download thread, so it only stores the lengths and leaves the UI work
	 * to code 1.
	 */
	@Override
	public void onCallBack(long uploadLength, long fileLength) {
		mFileLength = fileLength;
		mUploadLength = uploadLength;
		mHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 连接所选设备，必要时向设备下载接收端应用
	 */
	private void setLeboRemote(final int tpye){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(6);
					if(mCastDevice.getChannel() != null && mCastDevice.getChannel().contains("APK")){
						mLeBoRemoteTCP.setCastDevice(mActivity,mCastDevice);
					}
					HpplayLinkUtil hplu = HpplayLinkUtil.getInstance(mActivity);
					hplu.setLeBoAppsList(mCastDevice);
					List<UpdatePackageInfo> updatePackageInfo = hplu.getUpdatePackageInfo();
					String name = null;
					String update_url=null;
					String ico =null;
					int isContains = -1;
					for(int j=0;j<updatePackageInfo.size();j++){
						UpdatePackageInfo pi = updatePackageInfo.get(j);
						// When several entries match, name, URL and icon come from the last one,
						// and isContains keeps the result of the last one that has both a URL and
						// a package name.
						if(pi.getType()==tpye){
							update_url = pi.getUpdateurl();
							name = pi.getPackagename();
							int versioncode = pi.getVersioncode();
							ico = pi.getIcon();
							if(update_url != null && name != null){
								isContains = hplu.isContainsApp(name, versioncode);
							}
						}
					}
					if(isContains ==1){
						mHandler.sendEmptyMessage(9);
						String downOtherApp = hplu.downOtherApp(mCastDevice, update_url,ico);
						if(downOtherApp != null){			
							mHandler.sendEmptyMessage(4);
						}else{
							mHandler.sendEmptyMessage(5);
						}
					}else{
						if(mUrl != null){
							mHandler.sendEmptyMessage(7);
						}else{
							mHandler.sendEmptyMessage(8);
						}
					}
			}
		}).start();
	}
}
