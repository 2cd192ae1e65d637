package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.Controller;
import com.ixsatro.common.model.KillVip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * 我的 → 会员特权 shows the signed-in user's VIP record (stored apart from his user row): a new user is no member;
 * with a member's record stored (the stand-in never pays an order, so the test stores it), the page reads his end
 * date and offers the renewal.
 */
@RunWith(WolfTestRunner.class)
public class VipInfoActivityTest {

    @Test
    public void vipPageShowsTheSignedInUsersRecord() throws Exception {
        Wolf.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);   // 我的
        Wolf.waitUntil(() -> Controller.getInstance().getUserGameInfo() != null);   // the start's requests answered
        Wolf.waitUntil(() -> main.findViewById(R.id.ll_vipInfo) != null);
        main.findViewById(R.id.ll_vipInfo).performClick();   // 会员特权
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<VipInfoActivity> controller = Robolectric.buildActivity(VipInfoActivity.class, opened).setup();
        VipInfoActivity vip = controller.get();
        assertEquals("您还不是会员", Wolf.shown(vip.findViewById(R.id.tv_vipInfo)));
        assertEquals(R.drawable.icon_vip_false, drawn(vip, R.id.ivVipIcon));
        assertEquals(R.drawable.kill_open_member, drawn(vip, R.id.ivOpenVip));

        KillVip member = new KillVip();
        member.setVip_effective("1");
        member.setVip_level("1");
        member.setVip_expire_time("2030-12-31");
        KillVip.update(member);
        controller.pause().resume();
        assertEquals("会员2030-12-31到期", Wolf.shown(vip.findViewById(R.id.tv_vipInfo)));
        assertEquals(R.drawable.icon_vip_true, drawn(vip, R.id.ivVipIcon));
        assertEquals(R.drawable.kill_renewal_member, drawn(vip, R.id.ivOpenVip));
    }

    private static int drawn(VipInfoActivity vip, int id) {
        return shadowOf(((ImageView) vip.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
