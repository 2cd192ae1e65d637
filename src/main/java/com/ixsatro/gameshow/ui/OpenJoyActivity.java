/*
 * Hosts a web view that first shows a bundled loading page, then adds an OpenJoyView once a url is
 * available. loadData requests that url for the signed-in user, either the default one or one for
 * a link passed in the intent, with replies going to SimpleResultCallback. showOpenJoyView builds
 * the view from the url field, attaches the progress bar and callbacks, and sets the share
 * button's visibility. One OpenJoyClickListener handles clicks on back, share, close and the web
 * view. The destroyed flag stops showOpenJoyView from building a view once onDestroy has run.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.NewMessage;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.view.OpenJoyView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class OpenJoyActivity extends Activity {

    WebView webView;
    ImageView shareButton;
    TextView titleText,closeText;
    private ImageView backButton;
    ProgressBar progressBar;
    /**
     * Starts empty; showOpenJoyView does nothing while this is null or empty.
     */
    String url = "";
    private View contentView;

    public ApiClient apiClient;

    OpenJoyView openJoyView;

    /**
     * Set in onDestroy, so any later showOpenJoyView call returns without building a view.
     */
    private boolean destroyed;

    public static void startWithUrl(Context context, String url, long msgId) {
        Intent intent = new Intent(context, OpenJoyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("msgid", msgId);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, OpenJoyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;

        // createContentView must run first, because it assigns the web view and buttons that the
        // listeners below are attached to.
        setContentView(createContentView());

        webView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);
        // Share and close start hidden; showOpenJoyView later decides whether share appears.
        shareButton.setVisibility(View.GONE);
        if(closeText!=null)
        closeText.setVisibility(View.GONE);

        loadData();

    }

    private void loadData() {
        UserManager um = UserManager.getInstance(this);
        User u = um.getUser();
        // Without a signed-in user nothing loads, and the web view stays blank.
        if (u != null) {
            int uid = u.getUid();
            apiClient = ApiClient.getInstance(getApplicationContext());

            // The bundled loading page is passed inline as HTML, with an empty base URL and an
            // empty history URL.
            webView.loadDataWithBaseURL("", readAsset("compress_loading.html"), "text/html", "UTF-8", "");

            String url = getIntent().getStringExtra("url");
            long msgid = getIntent().getLongExtra("msgid", 0);

            // With no url extra, the default url for this uid is requested; otherwise the url tied
            // to that link is requested.
            if (TextUtils.isEmpty(url)) {
                apiClient.getOpenJoyUrl(String.valueOf(uid), simpleResultCallback);
            } else {
                apiClient.getOpenJoyUrlByLink(String.valueOf(uid), url, simpleResultCallback);

                // Records msgid as the winning message max id for this uid, creating a NewMessage
                // row when none exists. When there are several rows, only the first is updated.
                // msgid is 0 when the extra is missing.
                List<NewMessage> nms = NewMessage.find(NewMessage.class, "UID = ?", String.valueOf(uid));

                NewMessage nm = null;

                if (nms == null || nms.size() == 0) {
                    nm = new NewMessage();
                    nm.setUid(uid);
                } else {
                    nm = nms.get(0);
                }

                nm.setWinning_message_max_id(msgid);

                nm.save();
            }
        }

    }

    final void showOpenJoyView() {
        if (url == null || TextUtils.isEmpty(url) || destroyed)
            return;

        RelativeLayout headerLayout = (RelativeLayout) contentView.findViewById(R.id.rl_openjoy_title_bg);

        // Each call creates a new OpenJoyView.
        openJoyView = OpenJoyView.create(this, url);

        RelativeLayout frameLayout = (RelativeLayout) contentView.findViewById(R.id.lv_openjoy_main);

        // The progress bar is full width, 4 pixels tall and placed below the header. The rule is
        // added after setLayoutParams, but on the same params object, so it still applies at
        // layout time.
        RelativeLayout.LayoutParams pbLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 4);
        progressBar.setLayoutParams(pbLayoutParams);
        pbLayoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
        openJoyView.setLayoutParams(layoutParams);
        // If the view already has a parent, that parent is emptied before the view is added here.
        ViewGroup vg = (ViewGroup) openJoyView.getParent();
        if (vg != null) {
            vg.removeAllViews();
        }
        frameLayout.addView(openJoyView);
        frameLayout.addView(progressBar);
        openJoyView.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
        bindCallbacks();
        // Share is shown only when shareData is not null.
        if(shareData!=null)
        shareButton.setVisibility(View.VISIBLE);
        else
        	shareButton.setVisibility(View.GONE);
    }

    public void initProgressBar() {
        progressBar = new ProgressBar(OpenJoyActivity.this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int color = Color.parseColor("#365663");
        // The progress fill is a colour drawable clipped from the left, so its visible width grows
        // with progress out of a maximum of 100.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#ff3f51")),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);
    }

    private View.OnClickListener clickListener = new OpenJoyClickListener(this);

    private ResultCallback<SimpleResult> simpleResultCallback = new SimpleResultCallback(this);

    JSONObject shareData;

    private void bindCallbacks() {
        if (openJoyView != null) {
            // Both listeners are given this activity; with no OpenJoyView, nothing is bound.
            openJoyView.setOpJOyCallBack(new OpJoyCallBackListener(this));
            openJoyView.setLoadWebViewCallBack(new LoadWebViewCallBackListener(this));
        }
    }

    private View createContentView() {
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_open_joy, null);
        initProgressBar();
        webView = (WebView) contentView.findViewById(R.id.loading_openjoy_web);
        webView.getSettings().setJavaScriptEnabled(true);

        backButton = (ImageView) contentView.findViewById(R.id.iv_openjoy_back);
        shareButton = (ImageView) contentView.findViewById(R.id.iv_openjoy_share);
        closeText = (TextView) contentView.findViewById(R.id.tv_openjoy_close);
        titleText = (TextView) contentView.findViewById(R.id.tv_openjoy_title);

        return contentView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Tears down the OpenJoyView and drops the reference, so later checks here see null.
        if (openJoyView != null) {
            openJoyView.destroy();
        }
        openJoyView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the OpenJoyView only while one exists.
        if (openJoyView != null) {
            openJoyView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the whole asset as one string, or an empty string if opening fails.
     */
    public String readAsset(String file) {
        String result = "";
        AssetManager mngr = null;
        mngr = getResources().getAssets();

        InputStream is = null;
        try {
            is = mngr.open(file);
            result = readStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public String readStream(InputStream is) {
        // Uses the platform default charset and joins lines with no separator, so line breaks are
        // dropped. The stream is closed here and again by readAsset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
