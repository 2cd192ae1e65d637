/*
 * Opens the WXPayEntryActivity recharge screen under Robolectric, where the WebView's shadow
 * records URLs and data instead of rendering them. The first test fetches the recorded URL itself
 * and finds the Alipay link in the HTML. It then passes that link to the WebViewClient as a tap
 * would, waits for the 支付失败 toast and reads the user's order records. The second test reports a
 * load error to the same client and checks the page the client loads as data.
 */
package com.ixsatro.pay.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.LiveServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's recharge screen (WXPayEntryActivity, as the Me tab and the doll rooms open it) shows the recharge
 * page of the stand-in API server (stubs/servers.sh start); tapping an Alipay link makes an order and pays it
 * through the Alipay stand-in, which pays nothing: the screen says so and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeWebActivityTest {

    @Test
    public void rechargeAttemptEndsUnpaid() throws Exception {
        // The new user is the one whose order records are read at the end.
        User user = LiveServer.newUser();
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The shadow loads nothing, so the page is requested directly, with the same extra headers
        // the screen passed to loadUrl.
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
            page.setRequestProperty(header.getKey(), header.getValue());
        }
        // With the "\\A" delimiter, next() returns the whole response body as one token.
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("余额：100 游币"));
        // The pattern matches the link as written in the HTML source, with & escaped as &amp; and
        // the ? escaped for the regex.
        Matcher link = Pattern.compile("dashen://yb_recharge\\?yb_item_id=1&amp;pay_type=alipay").matcher(html);
        assertTrue(html, link.find());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link.group().replace("&amp;", "&"));

        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        OrderRecordResultList orders = await(cb -> LiveServer.api().getOrderRecords(user.getUid(), 0, 10, cb));
        // The user is new, so the first record is taken to be the order this attempt created.
        OrderRecord order = orders.getResult_data().getResult().get(0);
        assertEquals("60", order.getGet_yb_number());
        assertEquals(0, order.getStatus());
    }

    @Test
    public void failedPageShowsTheErrorPage() throws Exception {
        LiveServer.newUser();
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        shadow.getWebViewClient().onReceivedError(web, -2, "net", shadow.getLastLoadedUrl());
        // The client shows its error page through loadDataWithBaseURL, which the shadow records.
        String data = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("页面加载失败"));
    }
}
