/*
 * Spreads one AnchorInfoResult over the views of the page that created it, branching on
 * playerPage. On the anchor page the refresh spinner stops even on failure, the info is stored,
 * header and detail views are filled, and a worker thread loads the cover. On PlayerPageActivity
 * the info is stored, the header filled, a HeaderBackgroundLoader thread started, and only then
 * are the albums requested, so a failed info answer also leaves the album strip unloaded.
 */
package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.model.AnchorInfo;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

/**
 * The anchor's information for the anchor page: header (head picture and its cover, name,
 * signature, wealth and level, follow and live state) and the home pane's details; likewise the header
 * and information rows of PlayerPageActivity, whose albums are loaded then.
 */
class AnchorInfoCallback implements Callback<AnchorInfoResult> {
    private final AnchorPageActivity activity;
    private final PlayerPageActivity playerPage;

    AnchorInfoCallback(AnchorPageActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    AnchorInfoCallback(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
    }

    @Override
    public void onCallback(AnchorInfoResult result) {
        if (playerPage != null) {
            showOnPlayerPage(result);
            return;
        }
        // Stopped before the success check so that a failed or empty answer still ends the
        // pull-to-refresh.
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
        // Sex code 1 shows male; every other value, including 0, shows female.
        activity.sexView.setText(info.getSex() == 1 ? R.string.sex_male : R.string.sex_female);
        // The birthday arrives in seconds while formatDate is given milliseconds, hence the factor
        // 1000; for example 946684800 becomes 946684800000.
        activity.birthdayView.setText(DateUtils.formatDate(info.getBirthday() * 1000, "yyyy-MM-dd"));
        activity.hobbyView.setText(info.getHobby());
        // A missing tag is passed as null here, whereas the player page passes an empty string.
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

    private void showOnPlayerPage(AnchorInfoResult result) {
        // Unlike the anchor page branch, no refresh view is stopped; a failed or empty answer
        // leaves the page as it was.
        if (!result.isSuccess() || result.getResult_data() == null) {
            return;
        }
        PlayerPageActivity page = playerPage;
        AnchorInfo info = result.getResult_data();
        page.anchorInfo = info;
        page.anchorName.setText(info.getNick());
        page.signatureText.setText(info.getSignature());
        // Counts here go through StringUtils.getShortString, whereas the anchor page shows the raw
        // follow count.
        page.followCountText.setText(StringUtils.getShortString(page, info.getF_count()));
        page.xdText.setText(info.getXd());
        page.ybText.setText(info.getYb());
        page.integralLevelView.setUserInfo(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());
        ImageLoaderHelper.obtainImageLoader(page).displayImage(info.getHead_image_url(), page.userIcon,
                ImageLoaderHelper.roundedOptions(AndroidUtils.dip2px(page, 30.0f)));
        page.setTagTexts(info.getTag_one() == null ? "" : info.getTag_one().getName(),
                info.getTag_two() == null ? "" : info.getTag_two().getName());
        page.updateFocusButton(info.getFocus_user_state());
        page.updateEnterButton(info.getLive());
        page.showRoomCount(String.valueOf(info.getAnchor_house_id()));
        page.noticeText.setText(page.getString(R.string.anchor_notice, info.getManifesto()));
        page.videosText.setText(page.getString(page.isMyPage ? R.string.my_num_of_videos : R.string.num_of_videos,
                StringUtils.getShortString(page, info.getV_count())));
        // The background is built on its own thread from the head picture address, as the anchor
        // page does with its cover.
        new Thread(new HeaderBackgroundLoader(page, info.getHead_image_url())).start();
        page.loadAlbums();
    }
}
