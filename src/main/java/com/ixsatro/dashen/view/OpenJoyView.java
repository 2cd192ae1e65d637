/*
 * A single shared FrameLayout that wraps a configured WebView, loads one URL and connects the page
 * to the host app. getInstance creates the view once; the constructor builds the WebView, starts
 * loading and installs the page listeners. The page calls the JsAndAndroid methods through a
 * bridge named openJoyBridge, and results go back to the host through the OpenJoyCallBack and
 * OpenJoyWBCallBack interfaces. File upload shows a camera or gallery choice and launches an
 * activity for the result. The host must therefore pass onActivityResult through, and call release
 * so that a new instance can be created.
 */
package com.ixsatro.dashen.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenJoyView extends FrameLayout {
	/**
	 * These two values are appended to the WebView user agent as "name/version".
	 */
	private static final String sdkName = "OpenJoy SDK";
	public static final String sdkVersion = "2.00";

	/**
	 * Holds the view, and through it the Activity, until release clears it.
	 */
	private static OpenJoyView instance;

	private WebView webView;
	private String url;
	private boolean blockImages;
	private WebSettings webSettings;
	private final Activity activity;
	private OpenJoyCallBack callBack;
	private OpenJoyWBCallBack webCallBack;

	/**
	 * Static flags that record whether the pending upload used the single-Uri callback or the
	 * Uri[] callback. onActivityResult reads them to decide which callback to answer.
	 */
	private static boolean awaitingFileChooser = false;
	private static boolean awaitingMultiFile = false;

	/**
	 * Request codes that onActivityResult matches to tell a camera result from a gallery result.
	 */
	private final int requestCamera = 888;
	private final int requestGallery = 889;

	/**
	 * The function names reported to the page by getAppInfo. They match the JsAndAndroid methods.
	 */
	private String[] bridgeFuncs = {"runCopyText", "showShare",
			"runShare", "getAppInfo"};

	/**
	 * When true, the next onPageFinished reloads the page once, and progress reports are held back
	 * until then.
	 */
	private boolean reloadOnFinish = false;
	/**
	 * Set by goBack. It holds back progress callbacks until the next onPageFinished clears it.
	 */
	private boolean goingBack = false;
	/**
	 * At most one pending callback of each kind. New chooser requests are ignored while the
	 * matching field is non-null.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathsCallback;

	/**
	 * createLayout must run first because it assigns webView, which loadUrl and setupListeners
	 * then use.
	 */
	private OpenJoyView(Activity activity, String url) {
		super(activity);
		this.url = url;
		this.activity = activity;
		addView(createLayout(this.url));
		webView.loadUrl(this.url);
		setupListeners();
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The first call wins. Later calls return the same view and ignore their activity and url
	 * until release sets instance back to null.
	 */
	public static OpenJoyView getInstance(Activity activity, String url) {
		if (instance == null)
			instance = new OpenJoyView(activity, url);
		return instance;
	}

	/**
	 * Stops loading, detaches and destroys the WebView, then clears the singleton so the next
	 * getInstance builds a new view.
	 */
	public void release()
	{
		if(webView != null){
			webView.stopLoading();
			webView.clearHistory();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		instance = null;
	}
	
	/**
	 * Returns false after release, because webView is null then.
	 */
	public Boolean getisCanGoBack()
	{
		if(webView != null)
			return webView.canGoBack();
		return false;
	}
	
	/**
	 * If there is history, it steps back and marks goingBack. Otherwise it releases the view and
	 * finishes the activity.
	 */
	public void goBack() {
		if (webView!=null) {
			if (webView.canGoBack()) {
				webView.goBack();
				goingBack = true;
			}else if(activity!=null){
				release();
				activity.finish();
			}

		}
	}

	private void setupListeners() {
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one press of the Back key moves back one page.
				// With no history the method returns false and the activity handles Back itself.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				goingBack = false;
				if (null != view) {
					if (reloadOnFinish) {
						reloadOnFinish = false;
						view.reload();
					}

					if (webCallBack != null) {
						boolean isReloadOnError = true;

						if (url.startsWith("http://")) {
							if (url.substring(7, url.length()).equals(
									view.getTitle())) {
								isReloadOnError = false;
							}
						} else {
							if (view.getTitle() != null
									&& view.getTitle().equals("about:blank")) {
								isReloadOnError = false;
							}
						}

						if (isReloadOnError) {
							webCallBack.onPageFinished(view.getTitle());
						}
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (webCallBack != null) {
					webCallBack.onPageStarted(view);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Schemes other than http and https, for example tel:, are handed to an
				// ACTION_VIEW intent, and returning true keeps the WebView from loading them. If
				// no app handles the intent, the exception is only printed. http and https return
				// false, so the WebView loads them itself.
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					try {

						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						if (activity != null) {
							activity.startActivity(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				return false;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Reject pages whose certificate fails validation
				handler.cancel();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Runs the default handling first, then tells the host about the error.
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				if (webCallBack != null) {
					webCallBack.onPageLoadError(view,errorCode,description,failingUrl);
				}
			}
		});
	}

	public void setLoadWebViewCallBack(OpenJoyWBCallBack callBack) {
		this.webCallBack = callBack;
	}

	public void setOpJOyCallBack(OpenJoyCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Besides returning the container, this assigns the webView field as a side effect. Both views
	 * fill their parent.
	 */
	public View createLayout(String url) {
		RelativeLayout layout = new RelativeLayout(activity);
		webView = createWebView();
		webView.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams relView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(relView);
		webView.setLayoutParams(relView);
		layout.addView(webView);
		return layout;
	}

	/**
	 * Create the WebView - set the options and listeners
	 */
	private WebView createWebView() {
		// The webView and webSettings fields must be assigned before setWebView, which reads both.
		webView = new WebView(activity);
		webSettings = webView.getSettings();
		setWebView();
		return webView;
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void setWebView() {
		// Uses a hardware layer from KitKat on and a software layer from Honeycomb up to KitKat.
		// Older versions keep the default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		// 设置加载进来的页面自适应手机屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置可以访问文件
		webSettings.setAllowFileAccess(true);
		// 设置优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images are unblocked here, and blockImages is still set to true so that
		// onProgressChanged clears the block once more at 100 percent and then resets the flag.
		webSettings.setBlockNetworkImage(false);
		blockImages = true;
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 不使用缓存，始终从网络加载
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 开启DomStorage缓存  支持使用sessionstorage和localstroage
		webSettings.setDomStorageEnabled(true);
		// 开启数据库存储
		webSettings.setDatabaseEnabled(true);
		// 设置默认的编码格式
		webSettings.setDefaultTextEncodingName("utf-8");
		// 如果用到js的话必须要设置这个参数，当然如果你的项目页面没有使用js那么这个参数就可以设置为false
		webSettings.setJavaScriptEnabled(true);
		// 禁止缩放
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setJavaScriptCanOpenWindowsAutomatically (true);
		// 设置网页UserAgent
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ " " + sdkName + "/" + sdkVersion);

		webSettings.setAllowFileAccess(true);
		// The three openFileChooser overloads handle the single-Uri upload path and all end in the
		// two-argument form. It stores the callback only if none is pending, shows the chooser and
		// marks awaitingFileChooser.
		WebChromeClient webChromeClient = new WebChromeClient() {
			
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType){
				if(filePathCallback == null) {
					filePathCallback =  uploadFile;
					showChooser();
					awaitingFileChooser = true;
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
				openFileChooser(uploadMsg, acceptType);
			}

			
			// Handles the Uri[] upload path. It always returns true to claim the request, but
			// while a request is pending a new callback is not stored. The chooser is shown on the
			// UI thread.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if(filePathsCallback == null) {
					filePathsCallback = filePathCallback;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showChooser();
							awaitingMultiFile = true;
						}
					});
				}

				return true;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Lifts the image block once, when progress first reaches 100.
				if (newProgress >= 100 && blockImages) {
					webSettings.setBlockNetworkImage(false);
					blockImages = false;
				}

				// Progress reaches the host only during normal loads, not while going back or
				// waiting for a reload.
				if (!goingBack && !reloadOnFinish) {
					if (webCallBack != null) {
						webCallBack.onProgressChanged(newProgress);
					}
				}
			}
		};

		webView.setWebChromeClient(webChromeClient);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Add javascript bridge with name openJoyBridge;
		webView.addJavascriptInterface(new JsAndAndroid(), "openJoyBridge");
	}

	/**
	 * Returns whether external storage is mounted, and shows a toast asking for a storage card
	 * when it is not.
	 */
	public final boolean isSdCardMounted() {
		boolean isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			ToastUtil.showToast(activity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT);
		}
		return isMounted;
	}

	/**
	 * Item 0 opens the camera and item 1 the gallery.
	 */
	private final void showChooser() {
		String [] chooserArray = {"照相机","相册"};
		Dialog chooserDialog = new AlertDialog.Builder(activity).setItems(chooserArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					openCamera();
					break;
				case 1:
					openGallery();
					break;

				default:
					break;
				}
				// Points tempImagePath at compress.jpg under external storage /demo_wmp/temp,
				// creating that directory. handleCameraResult uses this path as its compression
				// target.
				tempImagePath = Environment.getExternalStorageDirectory().getPath() + "/demo_wmp/temp";
				new File(tempImagePath).mkdirs();
				tempImagePath = tempImagePath + File.separator + "compress.jpg";
			}
		}).create();

		chooserDialog.setCancelable(true);
		chooserDialog.setCanceledOnTouchOutside(true);
		// Cancelling answers any pending callback with null and clears it, so the page can request
		// an upload again.
		chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(filePathCallback != null) filePathCallback.onReceiveValue(null);
				if(filePathsCallback != null) filePathsCallback.onReceiveValue(null);
				filePathCallback = null;
				filePathsCallback = null;
			}
		});
		chooserDialog.show();
	}


	/**
	 * State shared between the chooser, openCamera, handleCameraResult and onActivityResult.
	 */
	String tempImagePath = "";
	String capturePath;
	Uri captureUri;
	private void openCamera(){
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, for example
        // ".../demo_wmp/temp/<millis>.jpg", so each capture gets a new file.
        capturePath = Environment.getExternalStorageDirectory().getPath() + "/demo_wmp/temp/"+ System.currentTimeMillis()+".jpg";
        File out = new File(capturePath);
        // Creates the parent directories when the file is new. Otherwise it deletes the existing
        // file so the camera writes a fresh one.
        if (!out.exists()) {
            out.getParentFile().mkdirs();
        }else{
        	if (out.exists()) {
                out.delete();
            }
        }
		// The camera writes to this Uri, and onActivityResult later hands the same Uri to the
		// page.
		captureUri = Uri.fromFile(out);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		activity.startActivityForResult(camera, requestCamera);
	}

	/**
	 * 调用相机后在onActivityResult中处理回调
	 */
	private void handleCameraResult(){
		// Registers the photo in the media store and writes a compressed copy to tempImagePath.
		// The page still receives captureUri, the original file.
		File add = new File(capturePath);
		addToMediaStore(add);
		OpenJoyUtils.compressImage(add.getPath(),tempImagePath);
	}

	/** 添加到媒体库 */
	private void addToMediaStore(File item) {
		// Inserts the file path with an image/jpeg MIME type so the photo appears in the device's
		// image collection.
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, item.getAbsolutePath());
		contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * 调系统相册
	 */
	private void openGallery(){
		OpenJoyUtils.deleteFile(tempImagePath);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Always show the chooser (if there are multiple options available)
		Intent chooser = Intent.createChooser(intent, null);
		activity.startActivityForResult(chooser, requestGallery);
	}

	/**
	 * 从相册返回的Intent中取图片路径，压缩后返回其Uri
	 */
	private Uri resolveImageUri(Intent arg2){
		// Looks up the file path in the DATA column of the returned content Uri.
		Uri uri = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(arg2.getData(), proj, null,null, null);
		if (cursor!=null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 移到第一行
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			String path = cursor.getString(column_index);
			// Only .png or .jpg paths, in lower or upper case, are compressed into tempImagePath
			// and returned as a file Uri. Other paths, or a missing cursor, show a toast and
			// return null.
			if (path!=null && (path.endsWith(".png")||path.endsWith(".PNG")||path.endsWith(".jpg")||path.endsWith(".JPG"))) {
				File tempFile = OpenJoyUtils.compressImage(path,tempImagePath);
				uri = Uri.fromFile(tempFile);
			}else {
				ToastUtil.showToast(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT);
			}
		}else {
			ToastUtil.showToast(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT);
		}
		return uri;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// An OK result for one of the two request codes answers whichever upload is pending,
		// checking the single-Uri path first. The gallery Uri comes from getData for that path and
		// from getDataString for the multi path.
		if (resultCode == Activity.RESULT_OK && (requestCode == requestGallery || requestCode == requestCamera)) {
			if (awaitingFileChooser) {
				awaitingFileChooser = false;
				if(filePathCallback != null) {
					Uri result = null;

					if(requestCode == requestCamera) {
						handleCameraResult();
						result = captureUri;
					}else if(requestCode == requestGallery){
						if (intent != null)
						  result = intent.getData();
					}

					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
			} else if (awaitingMultiFile) {
				// Any exception on this path still answers the page with null, so the pending
				// upload is cleared.
				awaitingMultiFile = false;
				if (filePathsCallback != null) {
					try {
						Uri[] result = null;
						if (requestCode == requestCamera) {
								handleCameraResult();
								result = new Uri[]{captureUri};
						}else{
							if (intent != null && intent.getDataString() != null)
								result = new Uri[] {Uri.parse(intent.getDataString())};
						}
						filePathsCallback.onReceiveValue(result);
						filePathsCallback = null;
					} catch (Exception e) {
						e.printStackTrace();
						if (filePathsCallback != null) {
							filePathsCallback.onReceiveValue(null);
							filePathsCallback = null;
						}
					}
				}
			}
		} else {
			// On a cancelled result or an unknown request code, null is sent to the single-Uri
			// callback if it is pending, and otherwise to the Uri[] callback.
			if(filePathCallback != null)
			{
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}else if(filePathsCallback != null){
				filePathsCallback.onReceiveValue(null);
				filePathsCallback = null;
			}
		}

	}

	/**
	 * Builds a map whose "bridgeFuncList" key holds bridgeFuncs, then serializes it with
	 * OpenJoyUtils.toJson.
	 */
	private String buildBridgeInfo() {
		Map<String, Object> bridgeInfo = new HashMap<String, Object>();
		bridgeInfo.put("bridgeFuncList", bridgeFuncs);
		return OpenJoyUtils.toJson(bridgeInfo).toString();
	}

	/**
	 * Methods called from page script with one JSON string each. Each posts its work to the
	 * WebView so that it runs on the UI thread.
	 */
	public class JsAndAndroid {
		@JavascriptInterface
		public void runShare(final String json) {
			// runShare goes to showShareView and showShare goes to shareInfo. Malformed JSON is
			// printed and dropped, and nothing happens when no callBack is set.
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						try {
							callBack.showShareView(activity, new JSONObject(json));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void showShare(final String json) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						try {
							callBack.shareInfo(activity, new JSONObject(json));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

		@JavascriptInterface
	    public void runCopyText(final String json) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject resJson = new JSONObject(json);
						ClipboardManager clip = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the "text" value, then calls the function named by "callback"
						// with no arguments. For {"text":"abc","callback":"done"} it loads
						// "javascript:done()".
						clip.setText(resJson.optString("text"));
						String loadJson = "javascript:"
								+ resJson.optString("callback") + "()";
						webView.loadUrl("" + loadJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
	    }

		@JavascriptInterface
		public void getAppInfo(final String json) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject resJson = new JSONObject(json);
						if (resJson != null) {
							// With callback "cb" this loads "javascript:cb('<bridge info JSON>')",
							// so the page receives the info as a single-quoted string argument.
							String loadJson = "javascript:"
									+ resJson.optString("callback") + "('"
									+ buildBridgeInfo() + "')";
							if (webView != null) {
								webView.loadUrl(loadJson);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Set by the host to show sharing UI when the page asks for it.
	 */
	public interface OpenJoyCallBack {
		void showShareView(Context context, JSONObject params);

		void shareInfo(Context context, JSONObject params);
	}

	/**
	 * Set by the host to follow page start, progress, title and load errors.
	 */
	public interface OpenJoyWBCallBack {
		void onPageStarted(WebView webView);

		void onProgressChanged(int newProgress);

		void onPageFinished(String title);

		void onPageLoadError(WebView view, int errorCode, String description, String failingUrl);
	}
}
