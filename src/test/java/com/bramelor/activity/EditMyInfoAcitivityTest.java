package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.rs.UserResult;
import com.ixsatro.common.model.KillUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user edits his profile (opened from the main screen's "me" tab): its place offers 重新获取位置, which finds no
 * place on this phone; a new nick (renamed at once) and a signature (saved with the profile); the server keeps both.
 * He picks two tags there (标签) and saves: his profile shows them when he opens it again, and another player sees
 * the first on his page.
 */
@RunWith(WolfTestRunner.class)
public class EditMyInfoAcitivityTest {

    @Test
    public void editProfile() throws Exception {
        KillUser me = Wolf.signUp();
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.tv_user_name);
        Wolf.waitUntil(() -> nick.getText().toString().equals(me.getNick()));
        View place = edit.findViewById(R.id.localTv);
        assertEquals("重新获取位置", Wolf.shown(place));
        Wolf.tap(place);   // this phone knows no place: it says so and offers to try again
        Wolf.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取位置失败"));
        assertEquals("重新获取位置", Wolf.shown(place));
        nick.performClick();   // the rename dialog
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_dialog_input_edit)).setText("wolf" + me.getUid());
        rename.findViewById(R.id.rename_dialog_confirm_btn).performClick();
        Wolf.waitUntil(() -> nick.getText().toString().equals("wolf" + me.getUid()));
        ((EditText) edit.findViewById(R.id.signatureTv)).setText("the seer never lies");
        edit.findViewById(R.id.tv_header_right).performClick();
        Wolf.waitUntil(edit::isFinishing);   // back to the main screen's "me" tab it was opened from

        KillUser saved = Wolf.<UserResult>await(cb -> Request.getInstance(edit).loadUserInfo(me.getUid(), me.getUid(), cb))
                .getUser();
        assertEquals("wolf" + me.getUid(), saved.getNick());
        assertEquals("the seer never lies", saved.getSignature());
    }

    @Test
    public void pickedTagsShowAgainAndOnHisPage() throws Exception {
        KillUser me = Wolf.signUp();
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = tabs.get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);   // 我的
        Wolf.waitUntil(() -> main.findViewById(R.id.rl_head) != null);
        main.findViewById(R.id.rl_head).performClick();
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Wolf.waitUntil(() -> me.getNick().contentEquals(((TextView) edit.findViewById(R.id.tv_user_name)).getText()));
        edit.findViewById(R.id.rlTag).performClick();
        Intent toPicker = shadowOf(edit).getNextStartedActivity();
        SelectFlagActivity picker = Robolectric.buildActivity(SelectFlagActivity.class, toPicker).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.lvContent);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        TextView first = (TextView) grid.getAdapter().getView(1, null, grid);
        TextView second = (TextView) grid.getAdapter().getView(3, null, grid);
        assertTrue(first.getCurrentTextColor() == Color.WHITE && second.getCurrentTextColor() == Color.WHITE);  // picked
        assertEquals("2", ((TextView) picker.findViewById(R.id.tvNum)).getText().toString());
        picker.findViewById(R.id.tv_header_right).performClick();   // 选中
        shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        edit.findViewById(R.id.tv_header_right).performClick();     // 保存
        Wolf.waitUntil(edit::isFinishing);
        tabs.pause().resume();      // back on the "me" tab, which shows his first tag
        TextView mine = (TextView) main.findViewById(R.id.rl_head).getRootView().findViewById(R.id.tvFlag1);
        Wolf.waitUntil(() -> first.getText().toString().contentEquals(mine.getText()));

        main.findViewById(R.id.rl_head).performClick();
        EditMyInfoAcitivity again = Robolectric.buildActivity(EditMyInfoAcitivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView tag1 = (TextView) again.findViewById(R.id.tvFlag1);
        Wolf.waitUntil(() -> first.getText().toString().contentEquals(tag1.getText()));
        assertEquals(second.getText().toString(), ((TextView) again.findViewById(R.id.tvFlag2)).getText().toString());

        Wolf.signUp();   // another player finds him (添加好友's search) and opens his page
        PlayerPageActivity page = Wolf.openPage(me.getUid());
        TextView his = (TextView) page.findViewById(R.id.tvFlag1);
        Wolf.waitUntil(() -> first.getText().toString().contentEquals(his.getText()));
    }
}
