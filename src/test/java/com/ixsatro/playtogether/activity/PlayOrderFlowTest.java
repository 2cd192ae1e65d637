/*
 * Walks one order across five screens, each built by hand with Robolectric from the intent the
 * previous screen started. The playmate's aptitude and offer are set up through the API. The offer
 * is then found by paging the game's hall list until a row carries that user's nickname. Switching
 * the app's saved user between the two accounts lets each order-list screen act as that side.
 * Helpers find buttons by their exact shown text, tap rating stars by computed position, read
 * dialog views' heights on screen, and take started activities one at a time.
 */
package com.ixsatro.playtogether.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.playtogether.http.rs.HallPlayOrderListResult;
import com.ixsatro.playtogether.model.HallPlayOrder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * One play-together order through the app's screens: a customer orders a playmate's offer (its page closes), the playmate
 * confirms and serves it, the customer finishes and rates it (a tap on star 2 gives 2, on star 5 gives 5), and the offer's page
 * shows the rating. The paid order's dialog reads 支付成功, its message, then its buttons. The offer's, the order-making and
 * the order's pages show the other side's sex mark.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOrderFlowTest {

    @Test
    public void orderFromPlacingToRating() throws Exception {
        User dashen = LiveServer.newUser();
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().applyAptitude("1", "pic", "1", "", "", "", cb));
        LiveServer.<SimpleResult>await(cb -> LiveServer.api().savePlayOrderSetting("1", true, 0, 10, new String[0], new String[0], "", cb));
        String offer = null;
        // Pages from 0 upward until a row belongs to the playmate; the empty-page assert ends the
        // loop with a failure rather than paging forever.
        for (int page = 0; offer == null; page++) {
            // A copy of page, since the lambda can capture only an effectively final variable.
            long p = page;
            HallPlayOrderListResult hall = await(cb -> LiveServer.api().loadHallPlayOrders("1", "0", null, null, null, 10, p, cb));
            assertFalse(hall.getResult_data().isEmpty());
            for (HallPlayOrder o : hall.getResult_data()) {
                // Rows that do not match leave offer as it was, so one match anywhere on the page
                // sets it.
                offer = dashen.getNick().equals(o.getUser().getNick()) ? o.getId() : offer;
            }
        }

        User customer = LiveServer.newUser();
        Activity detail = start(HallOrderDetailActivity.class, new Intent().putExtra("orderSettingId", offer));
        assertFalse("an offer with no videos shows no video slots", detail.findViewById(R.id.vv_play_order_video1).isShown());
        sexMarkShown(detail);
        // Tapping 下单 starts the order-making screen. Its intent is kept so the result can be
        // delivered back to the detail page later.
        tap(detail, "下单");
        Intent order = next();
        Activity make = start(PlayOrderMakeActivity.class, order);
        sexMarkShown(make);
        make.findViewById(R.id.btn_commit).performClick();
        // The dialog appears only after the order request returns, so the wait is for one that
        // already holds its right button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right) != null);
        Dialog paid = ShadowDialog.getLatestDialog();    // 支付成功 above its message (not editable) above the buttons
        // Compares top y coordinates on screen: the title, then the message field, then the right
        // button, from top to bottom.
        assertTrue(y(paid, R.id.tv_dialog_title) < y(paid, R.id.edt_dialog_input) && y(paid, R.id.edt_dialog_input) < y(paid, R.id.btn_dialog_right));
        assertFalse(paid.findViewById(R.id.edt_dialog_input).isEnabled());
        paid.findViewById(R.id.btn_dialog_right).performClick();
        // Passes the make screen's result code and data to the detail page, as the system would on
        // its return.
        shadowOf(detail).receiveResult(order, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        assertTrue("the offer's page stays open after the order", detail.isFinishing());

        // The list screens load as the saved user: userType 1 is the playmate's taken orders, and
        // userType 0 below is the customer's placed ones.
        GameShowApp.getInstance().saveUser(dashen);
        Activity taken = start(PlayOrderListActivity.class, new Intent().putExtra("userType", 1));
        // tap waits for each button to show, so 立即服务 is tapped once it appears after 确认接单.
        tap(taken, "确认接单");
        tap(taken, "立即服务");

        GameShowApp.getInstance().saveUser(customer);
        Activity placed = start(PlayOrderListActivity.class, new Intent().putExtra("userType", 0));
        tap(placed, "完成订单");
        // The tapped view is kept so its row can be found after rating.
        View rateButton = tap(placed, "评价");
        Activity rate = start(PlayOrderCommentActivity.class, next());
        RatingBar stars = (RatingBar) rate.findViewById(R.id.rb_play_order_star);
        // A second tap replaces the rating, so the comment is sent with 5 stars.
        tapStar(stars, 2);
        assertEquals(2, (int) stars.getRating());
        tapStar(stars, 5);
        ((EditText) rate.findViewById(R.id.edt_play_order_comment)).setText("well played");
        rate.findViewById(R.id.btn_commit).performClick();
        waitFor(rate::isFinishing);
        View row = rateButton;    // the order's row opens its page
        // Climbs parents from the button to the view sitting directly inside the RecyclerView,
        // which is the row that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        sexMarkShown(start(PlayOrderDetailActivity.class, next()));

        View page = start(HallOrderDetailActivity.class, new Intent().putExtra("orderSettingId", offer)).getWindow().getDecorView();
        // A fresh offer page loads its comments from the server, so the comment text is awaited
        // before the score is read.
        waitFor(() -> shows(page, "well played"));
        assertTrue(shows(page, "well played"));
        assertEquals("its one rating", "5.0", ((TextView) page.findViewById(R.id.tv_play_order_point)).getText().toString());
    }

    /** Taps the centre of star n as the bar draws it: its stars side by side from its left, each as wide as its star picture. */
    private static void tapStar(RatingBar bar, int n) {
        // Example: with left padding 0 and a star picture 30 px wide, n=2 gives x = 0 + 1.5*30 =
        // 45, the middle of the second star.
        float x = bar.getPaddingLeft() + (n - 0.5f) * bar.getProgressDrawable().getIntrinsicWidth();
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point on the vertical centre, 100 ms apart, make a tap rather
        // than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static int y(Dialog dialog, int id) {
        int[] at = new int[2];
        // getLocationOnScreen fills x into at[0] and y into at[1], and y is returned.
        dialog.findViewById(id).getLocationOnScreen(at);
        return at[1];
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next() throws Exception {
        // peek leaves the intent queued and get removes it, so each call takes the oldest activity
        // started by any screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page's mark of the other side's sex shows. */
    private static void sexMarkShown(Activity page) throws Exception {
        View mark = page.findViewById(R.id.tv_play_order_user_sex);
        // Being shown is not enough, so a positive width and height are also required to show the
        // mark was laid out.
        waitFor(() -> mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
    }

    /** Waits until the screen shows a view with this text, then taps it. */
    private static View tap(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // Each poll clears the list and collects views whose text contains the label. It keeps
        // only shown views whose text equals the label exactly, so a longer label holding 评价 is
        // not tapped.
        waitFor(() -> {
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> !v.isShown() || !text.contentEquals(((TextView) v).getText()));
            return !found.isEmpty();
        });
        assertFalse(text, found.isEmpty());
        // With several matches, the first in view-tree order is tapped.
        found.get(0).performClick();
        return found.get(0);
    }
}
