/*
 * Shows one web page in a single full-screen WebView and links that page to the host app. The
 * constructor builds the WebView, loads the URL and then attaches the listeners, which forward
 * page events to an OpenJoyWBCallBack and send non-web links to other apps through intents. Page
 * script reaches the app through the "openJoyBridge" object (JsAndAndroid), whose share calls go
 * to an OpenJoyCallBack. Upload requests from the page open a camera-or-album dialog. The result
 * comes back only when the host activity forwards its onActivityResult here. A static instance is
 * shared through getInstance until destroy clears it.
 */
package com.ixsatro.gameshow.view;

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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenJoyView extends FrameLayout {

    private static final String SDK_NAME = "OpenJoy SDK";
    public static final String SDK_VERSION = "2.00";
    /**
     * Request code used when starting the camera; onActivityResult uses it to tell a camera result
     * from an album result.
     */
    private final int choicerequestCode = 888;
    /**
     * Request code used when starting the album picker; it must differ from choicerequestCode.
     */
    private final int albumrequestCode = 889;
    /**
     * Static flags recording which kind of upload callback, single Uri or Uri array, the next
     * activity result should answer.
     */
    static boolean waitingMultipleFiles = false;
    static boolean waitingSingleFile = false;

    /**
     * Shared instance handed out by getInstance and cleared by destroy.
     */
    private static OpenJoyView instance;

    /**
     * When true, onPageFinished reloads the page once and onProgressChanged stops forwarding
     * progress.
     */
    boolean needReload = false;
    /**
     * Set by goBack and cleared by onPageFinished, so progress from a back navigation is not
     * reported.
     */
    boolean backNavigating = false;
    String imageCachePath = "";

    WebView webView;
    OpenJoyWBCallBack wbCallBack;
    OpenJoyCallBack callBack;
    final Activity activity;
    String url;
    private String[] jsMethodNames = {
            "runCopyText",
            "showShare",
            "runShare",
            "getAppInfo",
    };

    private OpenJoyView(Activity activity,String url){
        super(activity);
        this.url = url;
        this.activity = activity;
        // createContentView assigns the webView field, so it must run before loadUrl and
        // bindListeners, which use that field.
        addView(createContentView(url));

        webView.loadUrl(this.url);

        bindListeners();

        setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
    }

    /**
     * Only the first call builds the view. Later calls return the same object and ignore their
     * activity and url arguments until destroy resets the instance.
     */
    public static OpenJoyView getInstance(Activity activity, String url){

        if (instance == null){
            instance =  new OpenJoyView(activity,url);
        }

        return instance;
    }

    /**
     * Stops and tears down the WebView and drops the shared instance, so the next getInstance call
     * builds a fresh view.
     */
    public void destroy(){
        if (webView != null){
            this.webView.stopLoading();
            this.webView.clearHistory();
            this.webView.destroy();
            this.webView = null;
        }
        instance =  null;
    }

    public Boolean getisCanGoBack(){
        return this.webView != null ? Boolean.valueOf(this.webView.canGoBack()) : Boolean.valueOf(false);
    }

    /**
     * Steps back through the WebView history when there is any. Otherwise the view destroys itself
     * and finishes the hosting activity.
     */
    public void goBack(){
        if (webView != null){
            if (webView.canGoBack()){
                webView.goBack();
                backNavigating = true;
            }else{
                if (activity != null){
                    destroy();
                    activity.finish();
                }
            }
        }
    }

    private void bindListeners(){
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // The key is consumed only on a back press that has history to go back to.
                // Otherwise false is returned so the activity gets the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()){
                    webView.goBack();
                    return true;
                }

                return flag;
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with invalid certificates are not loaded
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (wbCallBack != null){
                    wbCallBack.onPageLoadError(view,errorCode,description,failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any page finishing ends the back-navigation quiet period that goBack started.
                backNavigating = false;
                boolean extra = true;
                if (view != null){
                    if (needReload){
                        needReload = false;
                        view.reload();
                    }

                    if (wbCallBack != null){
                        if (url.startsWith("http://")){
                            String domainUrl = url.substring(7,url.length());
                            if (domainUrl.equals(view.getTitle())){
                               extra = false;
                            }
                        }else{
                            extra = view.getTitle() != null && view.getTitle().equals("about:blank") ? false : true;
                        }

                        if (extra){
                            wbCallBack.onPageFinished(view.getTitle());
                        }
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (wbCallBack != null){
                    wbCallBack.onPageStarted(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // Returning false lets the WebView load http and https links itself. Any other
                // scheme is handed to the system as an ACTION_VIEW intent.
                if (url.startsWith("http:") || url.startsWith("https:")){
                    flag = false;
                } else{
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        if (activity != null){
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // A failed launch, for example when no app handles the scheme, is only
                        // logged. The method still returns true, so the WebView does not try to
                        // load the link.
                        e.printStackTrace();
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }

    public void setLoadWebViewCallBack(OpenJoyWBCallBack wbCallBack) {
        this.wbCallBack = wbCallBack;
    }

    public void setOpJOyCallBack(OpenJoyCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Wraps the new WebView in a RelativeLayout that fills its parent. As a side effect it stores
     * the WebView in the webView field.
     */
    public View createContentView(String url) {
        RelativeLayout contentView = new RelativeLayout(activity);
        webView = createWebView();
        webView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        webView.setLayoutParams(params);
        contentView.addView(webView);
        return contentView;
    }

    private WebView createWebView() {
        webView = new WebView(activity);
        // webSettings must be set before configureSettings runs, because every call there goes
        // through it.
        webSettings = webView.getSettings();
        configureSettings();
        return webView;
    }

    WebSettings webSettings;
    boolean blockNetworkImage;
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configureSettings() {
        // Hardware layers are used from API 19, software layers on API 11 to 18, and nothing is
        // set below 11, where setLayerType does not exist.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // Marks that the one-time image unblock in onProgressChanged is still pending. Image
        // blocking itself is already switched off on the line above.
        blockNetworkImage = true;

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Adds "OpenJoy SDK/2.00" to the default user agent so that served pages can detect this
        // host.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " "+SDK_NAME+"/" + SDK_VERSION);
        webSettings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient(){

            // File chooser callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String type){
                if(uploadMessage!=null){
                    return;
                }
                uploadMessage = uploadMsg;
                showChooserDialog();
                waitingSingleFile = true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg,"");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>uploadMsg, FileChooserParams fileChooserParams) {
                if (OpenJoyView.this.uploadMessageArray != null){
                    return true;
                }
                OpenJoyView.this.uploadMessageArray = uploadMsg;
                OpenJoyView.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        showChooserDialog();
                        OpenJoyView.waitingMultipleFiles = true;
                    }
                });
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the pending image unblock is done once and its flag is cleared.
                if (newProgress >= 100 && blockNetworkImage){
                    webSettings.setBlockNetworkImage(false);
                    blockNetworkImage = false;
                }
                // Progress is forwarded only when no back navigation or queued reload is in
                // progress.
                if (!backNavigating){
                    if (!needReload){
                        if (wbCallBack != null){
                            wbCallBack.onProgressChanged(newProgress);
                        }
                    }
                }
            }
        });

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script can call the @JavascriptInterface methods of JsAndAndroid as
        // openJoyBridge.methodName(json).
        webView.addJavascriptInterface(new JsAndAndroid(), "openJoyBridge");
    }

    public final boolean isExternalStorageAvailable(){
        // "mounted" is the value of Environment.MEDIA_MOUNTED. On any other state a toast is shown
        // and false is returned.
        boolean flag = Environment.getExternalStorageState().equals("mounted");
        if (!flag){
            Toast.makeText(activity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    final void showChooserDialog(){
        String[] items = {"照相机","相册"};
        Dialog dialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts the camera and item 1 starts the album, matching the order of the
                // items array.
                switch (which){
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openAlbum();
                        break;
                }

                // This runs after openCamera or openAlbum has started its activity. So the
                // compress target built here, temp/compress.jpg under external storage, is the
                // path that the later result uses.
                imageCachePath = Environment.getExternalStorageDirectory().getPath()+"/fuiou_wmp/temp";
                File file = new File(imageCachePath);
                file.mkdirs();
                imageCachePath = imageCachePath + File.separator + "compress.jpg";
            }
        }).create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Back or an outside tap cancels the dialog. A null is then delivered to whichever upload
        // callback is pending, and both are cleared, so the page is not left waiting and the next
        // chooser request is accepted.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                }
                if (uploadMessageArray != null){
                    uploadMessageArray.onReceiveValue(null);
                }
                uploadMessage = null;
                uploadMessageArray = null;
            }
        });
        dialog.show();
    }

    Uri photoUri;
    String photoPath;
    final void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped file name gives each capture its own path. The folder is created when the
        // file is new, and an old file of the same name is deleted.
        photoPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp/"+System.currentTimeMillis()+".jpg";
        File file = new File(photoPath);

        if (!file.exists()){
            file.getParentFile().mkdirs();
        }else if (file.exists()){
            file.delete();
        }
        photoUri = Uri.fromFile(file);
        // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to
        // photoPath rather than returning a thumbnail.
        intent.putExtra("output",photoUri);
        activity.startActivityForResult(intent,choicerequestCode);
    }

    /**
     * Adds the captured photo to the gallery, then passes its path and imageCachePath to
     * tabBackgrounds.compressImage. onActivityResult still hands the page photoUri, not the
     * compressed copy.
     */
    private void compressCapturedPhoto(){
        File file = new File(photoPath);
        addImageToGallery(file);
        tabBackgrounds.compressImage(file.getPath(), imageCachePath);
    }

    private void addImageToGallery(File file){
        // Registers the file with MediaStore by its absolute path and JPEG type, so gallery apps
        // can list it.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        contentValues.put("mime_type", "image/jpeg");
        this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    final void openAlbum(){
        // Removes the compressed file left by an earlier pick before starting a new one.
        tabBackgrounds.deleteFile(imageCachePath);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        // The GET_CONTENT intent for any image type is wrapped in a system chooser and started
        // with albumrequestCode.
        Intent intent2 = Intent.createChooser(intent, null);
        activity.startActivityForResult(intent2,albumrequestCode);
    }

    private Uri resolveImageUri(Intent data){
        Uri uri = null;
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        // Looks up the file path behind the picked content Uri through its DATA column. A null
        // cursor means the lookup failed, and the method returns null after a toast.
        Cursor cursor = activity.managedQuery(data.getData(), projection, null, null, null);
        if (cursor == null){
            Toast.makeText(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
        }else{
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(columnIndex);
            // Only these four exact suffixes pass. For example ".Jpg" or ".jpeg" gets a toast and
            // a null result. Accepted files are compressed to imageCachePath and that copy's Uri
            // is returned.
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG"))){
                uri = Uri.fromFile(tabBackgrounds.compressImage(path, imageCachePath));
            }else{
                Toast.makeText(activity, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
            }
        }
        return uri;
    }

    /**
     * Pending upload callbacks from the page. At most one of each is kept, and each must get
     * exactly one onReceiveValue call.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageArray;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && (requestCode == albumrequestCode || requestCode == choicerequestCode)){
            if (waitingSingleFile){
                waitingSingleFile = false;
                if (this.uploadMessage != null){
                    Uri uri = null;
                    if (requestCode == choicerequestCode){
                        compressCapturedPhoto();
                        uri = photoUri;
                    }else if (requestCode == albumrequestCode){
                        if (data != null){
                            // An album result supplies its content Uri directly. It stays null
                            // when the intent carries no data.
                            uri = data.getData();
                        }
                    }

                    uploadMessage.onReceiveValue(uri);
                    this.uploadMessage = null;
                }
            } else if (waitingMultipleFiles){
                waitingMultipleFiles = false;
                if (uploadMessageArray != null){
                    try{
                        Uri[] uris;
                        if (requestCode == choicerequestCode){
                            compressCapturedPhoto();
                            uris = new Uri[]{photoUri};
                        }else{
                            // A null data intent makes getDataString throw here. The catch below
                            // then answers the page with null instead.
                            uris = new Uri[]{Uri.parse(data.getDataString())};
                        }
                        uploadMessageArray.onReceiveValue(uris);
                        this.uploadMessageArray = null;
                    }catch (Exception e){
                        e.printStackTrace();
                        if (uploadMessageArray != null){
                            uploadMessageArray.onReceiveValue(null);
                            this.uploadMessageArray = null;
                        }
                    }
                }
            }
        }else{
            // A cancel, failure or unrelated request code answers only one pending callback with
            // null: the single-Uri one if it is set, otherwise the array one.
            if (uploadMessage != null){
                uploadMessage.onReceiveValue(null);
                this.uploadMessage = null;
            }else if (uploadMessageArray != null){
                uploadMessageArray.onReceiveValue(null);
                this.uploadMessageArray = null;
            }
        }
    }

    private static boolean isCallbackName(String name) {
        // Accepts only dotted identifier paths such as "app.onCopied" or "$cb_1". It rejects null,
        // "", "1x", "a..b" and "a()", so a name from the page can only form a function reference
        // inside the javascript: URLs built below.
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    final String buildBridgeInfo() {
        // The result has one key, "bridgeFuncList", holding jsMethodNames. tabBackgrounds.toJson
        // turns it into the text that getAppInfo passes to the page.
        Map bridgeInfo = new HashMap();
        bridgeInfo.put("bridgeFuncList", this.jsMethodNames);
        return tabBackgrounds.toJson(bridgeInfo).toString();
    }

    /**
     * Methods exposed to page script. Each one posts its work to the WebView's UI thread, and a
     * bad JSON argument is only logged, so the page gets no reply.
     */
    public class JsAndAndroid {

        @JavascriptInterface
        public void runShare(String data) {
            // A runShare call from the page reaches OpenJoyCallBack.showShareView with the
            // activity as context.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null){
                        try {
                            callBack.showShareView(activity,new JSONObject(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showShare(String data) {
            // A showShare call from the page reaches OpenJoyCallBack.shareInfo with the activity
            // as context.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (callBack != null){
                        try {
                            callBack.shareInfo(activity,new JSONObject(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void runCopyText(String data){
            webView.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        JSONObject jsObj = new JSONObject(data);
                        ClipboardManager cm = (ClipboardManager) activity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // optString gives "" for a missing key, so a payload without "text" puts
                        // an empty string on the clipboard.
                        cm.setText(jsObj.optString("text"));
                        String callbackName = jsObj.optString("callback");
                        // For {"text":"abc","callback":"onCopied"} the page's onCopied() is then
                        // run with no arguments through a javascript: URL.
                        if (isCallbackName(callbackName)) {
                            String jsURL = "javascript:" + callbackName
                                    + "()";
                            webView.loadUrl("" + jsURL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getAppInfo(String data) {
            webView.post(new Runnable() {
                public void run() {
                    try {
                        JSONObject ojb = new JSONObject(data);
                        if (ojb != null && isCallbackName(ojb.optString("callback"))) {
                            // The callback gets the bridge info as one single-quoted string
                            // argument, for example cb('{"bridgeFuncList":...}').
                            StringBuilder jsCall = new StringBuilder()
                                    .append("javascript:"
                                            + ojb.optString("callback") + "('"
                                            + buildBridgeInfo() + "')");
                            if (webView != null) {
                                webView.loadUrl(jsCall.toString());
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
     * Share handlers supplied by the host app. They are called on the UI thread with the activity
     * and the page's parsed JSON.
     */
    public interface OpenJoyCallBack{

        public void showShareView(Context context, JSONObject data);
        public void shareInfo(Context context, JSONObject data);
    }

    /**
     * Page lifecycle events forwarded from the WebView clients, after the title and progress
     * filtering described above.
     */
    public interface OpenJoyWBCallBack{
        public void onPageFinished(String title);
        public void onPageLoadError(WebView webView,int errorCode, String description, String failingUrl);
        public void onPageStarted(WebView webView);
        public void onProgressChanged(int progress);
    }

}
