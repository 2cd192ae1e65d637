/*
 * Fills EditAnchorInfoAcitivity's form from the anchor's current profile. The wait dialog closes
 * first; a failed answer, or one without the profile or its user record, only toasts the message.
 * Otherwise the two tag lists are stored and handed to their adapters before the tag buttons are
 * labelled, since each label is looked up by id in those lists. The activity's saved state (tag
 * ids, sex, birthday, nickname edit count) is set alongside the fields for the later save.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Button;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInitialInfoResult;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorInitialInfo;
import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.List;

/**
 * The anchor's current profile: fills the form and the two tag lists; a nickname already changed
 * is locked.
 */
class AnchorInfoLoadCallback implements Callback<AnchorInitialInfoResult> {
    private final EditAnchorInfoAcitivity activity;

    AnchorInfoLoadCallback(EditAnchorInfoAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorInitialInfoResult result) {
        activity.hideWaitDialog();
        AnchorInitialInfo info = result.getAnchorInitialInfo();
        if (!result.isSuccess() || info == null || info.getUser_info() == null) {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        activity.firstTagList = info.getUser_tag_one();
        activity.secondTagList = info.getUser_tag_two();
        activity.firstTagAdapter.setTags(activity.firstTagList);
        activity.secondTagAdapter.setTags(activity.secondTagList);
        AnchorDefaultInfo anchor = info.getUser_info();
        ImageLoaderHelper.getImageLoader().displayImage(anchor.getHead_image_url(), activity.avatarImage, activity.displayOptions);
        activity.nameEdit.setText(anchor.getNick());
        activity.firstTagId = anchor.getTag_one();
        activity.secondTagId = anchor.getTag_two();
        showTagName(activity.firstTagButton, activity.firstTagList, activity.firstTagId);
        showTagName(activity.secondTagButton, activity.secondTagList, activity.secondTagId);
        activity.sex = anchor.getSex();
        (activity.sex == 1 ? activity.manRadio : activity.womanRadio).setChecked(true);
        activity.birthday = anchor.getBirthday();
        // A birthday of 0 counts as unset: birthdayString and the shown text keep their previous
        // values.
        if (activity.birthday != 0) {
            // formatTime takes the stored seconds directly, matching how BirthdayPickedListener
            // stores them.
            activity.birthdayString = DateUtils.formatTime(activity.birthday, "yyyy-MM-dd");
            activity.birthdayText.setText(activity.birthdayString);
        }
        activity.hobbyEdit.setText(anchor.getHobby());
        activity.signatureEdit.setText(anchor.getSignature());
        activity.nickChangeCount = anchor.getNick_edit_count();
        activity.lockNickname();
    }

    /**
     * Labels the button with the name of the tag whose id matches; a null list or no match leaves
     * the label unchanged. The loop does not stop at a match, so with duplicate ids the last one
     * wins.
     */
    private static void showTagName(Button button, List<AnchorTag> tags, int tagId) {
        if (tags != null) {
            for (AnchorTag tag : tags) {
                if (tag.getId() == tagId) {
                    button.setText(tag.getName());
                }
            }
        }
    }
}
