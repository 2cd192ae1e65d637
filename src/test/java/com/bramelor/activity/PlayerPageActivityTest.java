package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.rs.UserResult;
import com.ixsatro.common.model.KillUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * C has given B one flower. A finds B by his number (添加好友's search), opens B's page from the result and sends him
 * flowers (送鲜花, two): A's wallet then reads two 游币 less from the server, and B's 礼物排行 lists A above C.
 */
@RunWith(WolfTestRunner.class)
public class PlayerPageActivityTest {

    @Test
    public void flowerIsChargedAndRanked() throws Exception {
        KillUser b = Wolf.signUp();
        KillUser c = Wolf.signUp();
        Wolf.<UserResult>await(cb -> Request.getInstance(GameShowApp.getInstance())
                .giveGifts(c.getUid(), "" + b.getAnchor_id(), GameActivity.FLOWER_ID, 1, cb));
        KillUser a = Wolf.signUp();
        PlayerPageActivity page = Wolf.openPage(b.getUid());
        Wolf.waitUntil(() -> b.getNick().equals(((TextView) page.findViewById(R.id.tv_nick)).getText().toString()));

        page.findViewById(R.id.tv_gift_flower).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_input)).setText("2");
        send.findViewById(R.id.tv_confirm).performClick();
        int left = Integer.parseInt(a.getYb()) - 2;
        Wolf.waitUntil(() -> Controller.getInstance().getUser().getYb().equals("" + left));
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
                new Intent(GameShowApp.getInstance(), MyWalletActivity.class)).setup().get();
        TextView coins = (TextView) wallet.findViewById(R.id.tv_youbi_num);
        Wolf.waitUntil(() -> ("" + left).equals(coins.getText().toString()));

        page.findViewById(R.id.rl_gift).performClick();
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, shadowOf(page).getNextStartedActivity())
                .setup().get();
        RecyclerView givers = (RecyclerView) ranking.findViewById(R.id.rcvContent);
        Wolf.waitUntil(() -> givers.getAdapter().getItemCount() > 1);
        Wolf.waitUntil(() -> givers.getChildCount() > 1);     // both rows on one screen
        assertEquals(a.getNick(), ((TextView) Wolf.item(givers, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(c.getNick(), ((TextView) Wolf.item(givers, 1).findViewById(R.id.tvName)).getText().toString());
    }

    /**
     * A types a ten-digit count of flowers for B, more than an int holds: the dialog stays and says his 游币 are short.
     */
    @Test
    public void hugeFlowerCountIsShort() throws Exception {
        KillUser b = Wolf.signUp();
        Wolf.signUp();
        PlayerPageActivity page = Wolf.openPage(b.getUid());
        Wolf.waitUntil(() -> b.getNick().equals(((TextView) page.findViewById(R.id.tv_nick)).getText().toString()));

        page.findViewById(R.id.tv_gift_flower).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_input)).setText("9999999999");
        assertEquals(View.VISIBLE, send.findViewById(R.id.tv_yuebuzu).getVisibility());
    }
}
