package com.bramelor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.rs.UserResult;
import com.ixsatro.common.model.KillUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user edits his profile (opened from the main screen's "me" tab): a new nick (renamed at once) and a
 * signature (saved with the profile); the server keeps both.
 */
@RunWith(WolfTestRunner.class)
public class EditMyInfoAcitivityTest {

    @Test
    public void editProfile() throws Exception {
        KillUser me = Wolf.signUp();
        EditMyInfoAcitivity edit = Robolectric.buildActivity(EditMyInfoAcitivity.class).setup().get();
        TextView nick = (TextView) edit.findViewById(R.id.tv_user_name);
        Wolf.waitUntil(() -> nick.getText().toString().equals(me.getNick()));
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
}
