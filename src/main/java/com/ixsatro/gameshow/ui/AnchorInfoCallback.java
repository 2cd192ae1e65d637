package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

/**
 * The anchor's information for the anchor page: header (head picture and its cover, name,
 * signature, wealth and level, follow and live state) and the home pane's details.
 */
class AnchorInfoCallback implements Callback<AnchorInfoResult> {
    private final AnchorPageActivity activity;

    AnchorInfoCallback(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(AnchorInfoResult result) {
        activity.homeRefreshView.finishRefresh();
        if (!result.isSuccess() || result.getResult_data() == null) {
            return;
        }
        final AnchorInfo info = result.getResult_data();
        activity.anchorInfo = info;
        ImageLoaderHelper.obtainImageLoader(activity).displayImage(info.getHead_image_url(), activity.avatarView,
                ImageLoaderHelper.getHeadImageOptions());
        activity.nameView.setText(info.getNick());
        activity.signatureView.setText(info.getSignature());
        activity.xdView.setText(info.getXd());
        activity.ybView.setText(info.getYb());
        activity.integralLevelView.showTextLevel(info.getUser_level(), info.getName_color());
        activity.followCountView.setText(String.valueOf(info.getF_count()));
        activity.popularityCountView.setText(String.valueOf(info.getTotal_popularity()));
        activity.videosCountView.setText(activity.getString(R.string.num_of_videos, info.getV_count()));
        activity.nicknameView.setText(info.getNick());
        activity.sexView.setText(info.getSex() == 1 ? R.string.sex_male : R.string.sex_female);
        activity.birthdayView.setText(DateUtils.formatDate(info.getBirthday() * 1000, "yyyy-MM-dd"));
        activity.hobbyView.setText(info.getHobby());
        activity.setAttributes(info.getTag_one() == null ? null : info.getTag_one().getName(),
                info.getTag_two() == null ? null : info.getTag_two().getName());
        activity.setFollowStatus(info.getFocus_user_state());
        activity.setLiveState(info.getLive());
        // The cover is cut from the head picture, read over the network: off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.loadCoverImage(info.getHead_image_url());
            }
        }).start();
    }
}
