/*
 * Shows a server-supplied web page for the logged-in user inside an OpenJoyView, with a title bar
 * offering back, close and share. onCreate builds the layout through createContentView, which must
 * run first because it assigns every view field that the listeners and later steps use.
 * loadContent then puts a bundled loading page in the plain WebView and asks ApiClient for the
 * page HTML: through kuaiqiangLogin when the launching intent has no "url" extra, and through
 * getWebLoginUrl otherwise. loadCallback receives the HTML, and showContent builds the OpenJoyView
 * under the title bar. The destroyed flag, set in onDestroy, stops a late response from building
 * views after the activity is gone.
 */
package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.NewMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.view.OpenJoyView;
import com.ixsatro.gameshow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class OpenJoyActivity extends Activity {

    private ImageView backButton;
    public ApiClient api;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView, closeView;

    private OpenJoyView openJoyView;
    private View rootView;
    private ImageView shareButton;

    /**
     * Launches the page for a given url; loadContent later writes msg_id into the user's
     * NewMessage record.
     */
    public static void openWithMessage(Context context, String url, long msg_id) {

        Intent intent = new Intent(context, OpenJoyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("msgid", msg_id);
        context.startActivity(intent);
    }

    /**
     * Without extras, loadContent takes the kuaiqiangLogin path and stores no message id.
     */
    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, OpenJoyActivity.class));
    }

    /**
     * Share payload reported by the page through OpenJoyCallBack.shareInfo. The share button is
     * visible only while this is non-null, and its "icon", "url", "title" and "content" fields
     * feed ShareUtils.
     */
    private JSONObject shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyed = false;
        setContentView(createContentView());

        webView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

        // Share and close start hidden. Share appears once the page supplies shareInfo, and close
        // appears after the back button has navigated inside the page.
        shareButton.setVisibility(View.GONE);
        if (closeView != null) {
            closeView.setVisibility(View.GONE);
        }
        loadContent();

    }

    /**
     * Nothing loads when no user is stored, which leaves the WebView blank. Otherwise the loading
     * page stays visible until loadCallback replaces the content.
     */
    private void loadContent() {
        User user = UserController.getInstance(this).loadUser();
        if (user != null) {
            int uid = user.getUid();
            api = ApiClient.getInstance(this.getApplicationContext());
            webView.loadDataWithBaseURL("", readAsset("compress_loading.html"), "text/html", "UTF-8", "");
            String url = getIntent().getStringExtra("url");
            // A missing extra reads as 0.
            long msgId = getIntent().getLongExtra("msgid", 0);

            if (TextUtils.isEmpty(url)) {
                api.kuaiqiangLogin(String.valueOf(uid), loadCallback);
            } else {
                api.getWebLoginUrl(String.valueOf(uid), url, loadCallback);
                // remember the id of the latest winning message for this user
                List<NewMessage> newMessages = NewMessage.find(NewMessage.class, "UID = ?", String.valueOf(uid));
                // Takes the first stored record for this uid, or creates one. This way a user who
                // already has a record gets it updated instead of gaining a second one.
                NewMessage newMessage;
                if (newMessages == null || newMessages.size() == 0) {
                    newMessage = new NewMessage();
                    newMessage.setUid(uid);
                } else {
                    newMessage = newMessages.get(0);
                }
                newMessage.setWinning_message_max_id(msgId);
                newMessage.save();
            }
        }
    }

    /**
     * Page HTML from the last successful response. It stays empty until then, and showContent does
     * nothing while it is null or empty.
     */
    private String html = "";
    /**
     * On success the HTML goes to showContent. A network error and any other failure both put the
     * bundled error page in the WebView. They differ only in the toast: a fixed network message
     * shown briefly, or the server's own message shown long.
     */
    private Callback<SimpleResult> loadCallback = new Callback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {

                html = result.getResult_data();
                showContent();
            } else if (result.isNetworkErr()) {
                webView.loadDataWithBaseURL("", readAsset("error_page.html"), "text/html", "UTF-8", "");
                ToastUtil.showToastRes(OpenJoyActivity.this, R.string.not_active_network, Toast.LENGTH_SHORT);

            } else {
                webView.loadDataWithBaseURL("", readAsset("error_page.html"), "text/html", "UTF-8", "");
                ToastUtil.showToast(OpenJoyActivity.this, result.getMsg(OpenJoyActivity.this), Toast.LENGTH_LONG);
            }

        }
    };

    /**
     * Builds the OpenJoyView from html and adds it, together with the progress bar, to
     * lv_openjoy_main. Both are anchored below the title bar layout.
     */
    private void showContent() {
        if (html == null || TextUtils.isEmpty(html) || destroyed)
            return;
        RelativeLayout rlTitileLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_openjoy_title_bg);
        openJoyView = OpenJoyView.getInstance(this, html);

        RelativeLayout loadingLayout = (RelativeLayout) rootView
                .findViewById(R.id.lv_openjoy_main);

        // The bar is full width and 4 pixels high, since LayoutParams sizes are in pixels.
        RelativeLayout.LayoutParams progBarParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 4);
        progressBar.setLayoutParams(progBarParams);
        progBarParams.addRule(RelativeLayout.BELOW, rlTitileLayout.getId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, rlTitileLayout.getId());
        openJoyView.setLayoutParams(layoutParams);

        // Android throws when adding a view that already has a parent. The view comes from a
        // getInstance factory and may already be attached, so it is detached from any earlier
        // parent first.
        ViewGroup viewGroup = (ViewGroup) openJoyView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        loadingLayout.addView(openJoyView);
        loadingLayout.addView(progressBar);
        openJoyView.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
        setViewCallbacks();

        // Reflects shareInfo as known at this moment; later shareInfo callbacks update the button
        // again.
        if (shareInfo != null) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * The ClipDrawable shows its colour from the left edge in proportion to the drawable level,
     * and ProgressBar sets that level from progress over max. With max 100, progress 40 fills the
     * left 40 percent.
     */
    public void initProgressBar() {
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);// 创建进度条
        progressBar.setMax(100);
        int color = Color.parseColor("#365663");
        int fontColor = Color.parseColor("#ff3f51");
        android.graphics.drawable.ColorDrawable colorDrawable = new ColorDrawable(
                fontColor);
        android.graphics.drawable.ClipDrawable clipDrawable = new ClipDrawable(
                colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);
    }

    /**
     * Registers two listener sets on openJoyView. One receives share data from the page; the other
     * receives load events that drive the title, the error page and the progress bar.
     */
    private void setViewCallbacks() {
        // 开心网页的回调事件
        if (openJoyView != null) {
            openJoyView.setOpJOyCallBack(new OpenJoyView.OpenJoyCallBack() {
                @Override
                public void shareInfo(final Context context,
                                      final JSONObject shareInfo) {

                    OpenJoyActivity.this.shareInfo = shareInfo;

                    if (OpenJoyActivity.this.shareInfo != null) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void showShareView(Context context, JSONObject jsonObject) {
                    // The shared fields come from the jsonObject passed in.
                    if (jsonObject != null) {
                        // optString yields an empty string for a missing key, so a partial object
                        // still shares, with blank fields.
                        ShareUtils.shareTextAndLink(OpenJoyActivity.this, jsonObject.optString("icon"), jsonObject.optString("url"), jsonObject.optString("title"), jsonObject.optString("content"));
                    }
                }
            });
            openJoyView.setLoadWebViewCallBack(new OpenJoyView.OpenJoyWBCallBack() {

                @Override
                public void onPageStarted(WebView view) {
                }

                @Override
                public void onPageFinished(String title) {
                    // Mirrors the loaded page's title into the title bar.
                    if (titleView != null)
                        titleView.setText(title);

                    progressBar.setProgress(8);
                    progressBar.setProgress(0);
                }

                @Override
                public void onPageLoadError(android.webkit.WebView view,
                                            int errorCode, String description, String failingUrl) {

                    // The error page goes into the WebView that failed, replacing the broken page.
                    view.loadDataWithBaseURL("", readAsset("error_page.html"), "text/html", "UTF-8", "");
                }

                @Override
                public void onProgressChanged(int progress) {
                    // The activity's own progress uses a 0 to 10000 scale, so the 0 to 100 page
                    // progress is multiplied by 100: 35 becomes 3500.
                    setProgress(progress * 100);
                    final int finalProgress = progress;
                    // runOnUiThread makes the view updates run on the main thread, whichever
                    // thread reports the progress.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setProgress(finalProgress);
                            // Reaching max (100) means the load is complete. The loading WebView
                            // is hidden, the OpenJoyView is shown, and the bar is hidden and reset
                            // to 0 for the next page. Any lower value keeps the bar visible.
                            if (progressBar.getProgress() == progressBar
                                    .getMax()) {

                                if (webView != null) {
                                    webView.setVisibility(View.GONE);
                                }
                                if (openJoyView != null) {
                                    openJoyView.setVisibility(View.VISIBLE);
                                }
                                progressBar.setVisibility(View.GONE);
                                progressBar.setProgress(0);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }
            });
        }
    }

    /**
     * A single listener serves all title bar views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_openjoy_back:
                    // Back first steps through the page's own history and then reveals close, so
                    // the user can leave in one tap. When there is no history left, back finishes
                    // the activity.
                    if (openJoyView != null && openJoyView.getisCanGoBack()) {
                        openJoyView.goBack();
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.GONE);
                        finish();
                    }
                    break;
                case R.id.iv_openjoy_share:
                    if (shareInfo != null) {
                        ShareUtils.shareTextAndLink(OpenJoyActivity.this, shareInfo.optString("icon"), shareInfo.optString("url"), shareInfo.optString("title"), shareInfo.optString("content"));
                    }
                    break;
                case R.id.tv_openjoy_close:
                    // Close finishes only once openJoyView has been built.
                    if (openJoyView != null)
                        finish();
                    break;


            }

        }
    };

    /**
     * The layout is inflated with a null parent because setContentView attaches the returned root.
     * initProgressBar runs here so that progressBar exists before showContent adds it. JavaScript
     * is enabled on the loading WebView, which shows the bundled loading and error pages.
     */
    private View createContentView() {
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_open_joy, null);
        initProgressBar();
        webView = (WebView) rootView.findViewById(R.id.loading_openjoy_web);
        webView.getSettings().setJavaScriptEnabled(true);

        backButton = (ImageView) rootView.findViewById(R.id.iv_openjoy_back);
        shareButton = (ImageView) rootView.findViewById(R.id.iv_openjoy_share);

        closeView = (TextView) rootView.findViewById(R.id.tv_openjoy_close);
        titleView = (TextView) rootView.findViewById(R.id.tv_openjoy_title);
        return rootView;
    }

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting destroyed makes showContent return if loadCallback arrives late. The page view
        // and the share SDK instance are then released, and openJoyView is cleared so the click
        // and result handlers skip it.
        destroyed = true;
        if (openJoyView != null) {
            openJoyView.release();
        }

        openJoyView = null;
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Umeng share SDK first, then to openJoyView when it exists.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (openJoyView != null) {
            openJoyView.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Returns the asset's text, or an empty string when opening or reading fails, so callers
     * always load some string.
     */
    public String readAsset(String src) {
        String content = "";
        InputStream is = null;
        try {
            is = getResources().getAssets().open(src);
            content = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }

        return content;
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". Decoding uses the platform
     * default charset. The stream is closed here and again by readAsset, which has no effect on an
     * already closed stream.
     */
    public String readStream(InputStream inputStream) {
        BufferedReader bufferedReader;
        StringBuilder stringBuilder = new StringBuilder();
        String inputLine = "";
        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }
}
