package com.ixsatro.pay.activity;

import static com.ixsatro.live.LiveServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.R;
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
import org.robolectric.shadows.ShadowWebView;

/**
 * The recharge page of the stand-in API server (stubs/servers.sh start) shows the user's balance and its
 * dashen://yb_recharge links; tapping one makes an order, which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeWebActivityTest {

    @Test
    public void rechargeLinkMakesAnUnpaidOrder() throws Exception {
        User user = LiveServer.newUser();
        RechargeWebActivity screen = Robolectric.buildActivity(RechargeWebActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
            page.setRequestProperty(header.getKey(), header.getValue());
        }
        String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("Balance: 100 yb"));
        Matcher link = Pattern.compile("dashen://yb_recharge\\?yb_item_id=1&amp;pay_type=alipay").matcher(html);
        assertTrue(html, link.find());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link.group().replace("&amp;", "&"));

        OrderRecord order = null;
        for (int i = 0; i < 20 && order == null; i++) {
            Thread.sleep(100);
            OrderRecordResultList orders = await(cb -> LiveServer.api().getOrderRecords(user.getUid(), 0, 10, cb));
            order = orders.getResult_data().getCount() > 0 ? orders.getResult_data().getResult().get(0) : null;
        }
        assertEquals("60", order.getGet_yb_number());
        assertEquals(0, order.getStatus());
    }
}
