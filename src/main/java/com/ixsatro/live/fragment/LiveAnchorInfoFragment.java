/*
 * Shows an anchor's profile as the header of a video list and pages through that anchor's videos
 * below it. onCreateView inflates the list, and initRecyclerView builds the header views and the
 * refresh and load-more listeners. refreshData then fills the header from a LiveInfo and starts
 * the first video load, so it needs onCreateView to have run first. The notification checkbox
 * appears only for a logged-in user whose focus state counts as following: its first state comes
 * from a server query, and a tap sends a switch request that reverts the box on failure. The page
 * field is shared by the list listeners and the video callback.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.LiveAnchorVideoRecyclerAdapter;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class LiveAnchorInfoFragment extends BaseFragment {

    private static final String TAG = LiveAnchorInfoFragment.class.getSimpleName();
    private ImageView headImage;
    private ImageView authIcon;
    private ImageView sexImage;
    private TextView anchorIdText;
    private TextView nickNameText;
    private TextView contentText;
    private TextView videoCountText;
    private TextView catNameText;
    /**
     * Holds the video rows below the header; setData replaces them on page 0 and addData appends
     * them on later pages.
     */
    private LiveAnchorVideoRecyclerAdapter videoAdapter;
    private RelativeLayout userItem;

    /**
     * Last info passed to refreshData or updateLiveInfo; video loads and notification requests
     * read it, and loadAnchorVideos returns early while it is null.
     */
    private LiveInfo liveInfo;
    private CheckBox notifyCheckbox;
    private LinearLayout notifyLayout;
    /**
     * Receives taps on the header's user row through onClick; may stay null.
     */
    private OnUserItemClickListener clickListener;

    private YRecyclerView anchorVideoList;
    /**
     * Zero-based video page: the refresh listener resets it, load-more raises it, and a failed
     * later page steps it back.
     */
    private int page;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_live_anchor_info, container, false);
        anchorVideoList = (YRecyclerView) rootView.findViewById(R.id.live_anchor_info);
        initRecyclerView();
        LogUtils.debug(TAG, "onCreateView end");
        return rootView;
    }

    /**
     * Does nothing when detail is null or the isAdded() check fails. Otherwise it fills the header and
     * starts loading the videos.
     */
    public void refreshData(LiveInfo detail) {
        LogUtils.verbose(TAG, "refreshData detail = " + detail);

        if (detail != null && isAdded()) {
            liveInfo = detail;
            initLiveNotifyCheckbox();
            // Long nicknames are cut to their first and last four characters by shortenNickname.
            nickNameText.setText(shortenNickname(liveInfo.getNick()));

            String nicknameHead = getString(R.string.anchor_house_id);
            // Concatenating with an empty string turns the house id into text of any type.
            String nickName = "" + liveInfo.getAnchor_house_id();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(nicknameHead).append(nickName);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                    .getColor(R.color.color_dashen));
            // The span starts after the label, so only the id is coloured: with a 5-character
            // label and id "1234", characters 5 to 9 take the colour.
            spannableStringBuilder.setSpan(colorSpan, nicknameHead.length(),
                    spannableStringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            anchorIdText.setText(spannableStringBuilder);
            String catName = liveInfo.getCat_name();
            // A null or empty category leaves the label on its own.
            catNameText.setText("正在直播:" + (TextUtils.isEmpty(catName) ? "" : catName));
            contentText.setText(liveInfo.getManifesto());

            // The video count arrives as text, is converted to a long and then formatted for
            // display.
            videoCountText.setText(getString(R.string.num_of_videos,
                    FormatUtil.formatCount(context, FormatUtil.toLong(liveInfo.getV_count()))));

            // A certification value of 0 hides the badge; any other value shows it.
            if (liveInfo.getCertification() == 0) {
                authIcon.setVisibility(View.GONE);
            } else {
                authIcon.setVisibility(View.VISIBLE);
            }

            ImageUtils.loadCircleImage(getContext(), liveInfo.getHead_image_url(),
                    headImage, R.drawable.default_user_header_icon);
            // The sex value picks the level of the image's drawable.
            sexImage.setImageLevel(liveInfo.getSex());

            LogUtils.debug(TAG, "mYRvAnchorVideo.openHeader()");
            // The first videos are requested through the list's refresh listener, which resets
            // page to 0 before loading.
            anchorVideoList.refreshDelayed();
        }
    }

    /**
     * Unlike refreshData, this only swaps the info and re-reads the notification state; the header
     * text is left as it was.
     */
    public void updateLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        initLiveNotifyCheckbox();
    }


    /**
     * A missing login or a focus state that is not following hides the notification row and clears
     * the box; only the remaining case asks the server.
     */
    private void initLiveNotifyCheckbox() {
        LogUtils.debug(TAG, "initLiveNotifyCheckbox!!");
        UserController uc = UserController.getInstance(getContext());
        User loginUser = uc.loadUser();
        if (loginUser == null) {
            LogUtils.debug(TAG, "loginUser == null");
            notifyLayout.setVisibility(View.GONE);
            notifyCheckbox.setClickable(false);
            notifyCheckbox.setChecked(false);
        } else if (!isUserFocusAnchor()) {
            LogUtils.debug(TAG, "isUserFocusAnchor = true");
            notifyLayout.setVisibility(View.GONE);
            notifyCheckbox.setClickable(false);
            notifyCheckbox.setChecked(false);
        } else {
            LogUtils.debug(TAG, "isUserFocusAnchor = false");
            // Until the reply arrives the row keeps its current visibility, and a failed reply
            // leaves it that way.
            httpClient.getPushSwitchByAnchorId(loginUser.getUid(), liveInfo.getAnchor_id(), new Callback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                    handleNotifySwitch(result);
                }

                public void handleNotifySwitch(SimpleResult result) {
                    LogUtils.info(TAG, "getPushSwitchByAnchorId result = " + result);
                    if (result.isSuccess()) {
                        //0(提醒)
                        boolean isCheck = result.getResult_data().equals("0");
                        LogUtils.info(TAG, "getPushSwitchByAnchorId isCheck = " + isCheck);
                        notifyLayout.setVisibility(View.VISIBLE);
                        notifyCheckbox.setClickable(true);
                        // Setting the state from code does not reach onNotifyChanged, because the
                        // listener only acts while the box is pressed.
                        notifyCheckbox.setChecked(isCheck);
                    }
                }
            });
        }
    }


    private void initRecyclerView() {
        LogUtils.debug(TAG, "initRecycleView");
        anchorVideoList.setLayoutManager(new LinearLayoutManager(context));

        // The header is inflated without a parent and added as the list's header; every header
        // view below is found inside it.
        View headerView = LayoutInflater.from(context).inflate(R.layout
                .live_anchor_video_layout, null);
        anchorVideoList.addHeaderView(headerView);

        videoAdapter = new LiveAnchorVideoRecyclerAdapter(context);
        anchorVideoList.setAdapter(videoAdapter);


        // Both directions share loadAnchorVideos; only the page value they set differs.
        anchorVideoList.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.debug(TAG, "onPullDownToRefresh");
                page = 0;
                loadAnchorVideos();
            }

            @Override
            public void onLoadMore() {
                LogUtils.debug(TAG, "onPullUpToRefresh");
                page++;
                loadAnchorVideos();
            }
        });


        nickNameText = (TextView) headerView.findViewById(R.id.nickNameTv);
        nickNameText.setTextColor(getResources().getColor(R.color.black));

        catNameText = (TextView) headerView.findViewById(R.id.tv_cat_name);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        headImage = (ImageView) headerView.findViewById(R.id.headImg);
        authIcon = (ImageView) headerView.findViewById(R.id.iv_auth_anchor_iv);
        sexImage = (ImageView) headerView.findViewById(R.id.sex_img);
        anchorIdText = (TextView) headerView.findViewById(R.id.tv_anchor_id);
        userItem = (RelativeLayout) headerView.findViewById(R.id.user_item);
        // Taps on the user row come back to this fragment's onClick.
        userItem.setOnClickListener(this);
        videoCountText = (TextView) headerView.findViewById(R.id.tv_anchor_videos);
        notifyLayout = (LinearLayout) headerView.findViewById(R.id
                .live_notify_layout);
        notifyCheckbox = (CheckBox) headerView.findViewById(R.id
                .live_notify_anchor_checkbox);

        notifyCheckbox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                // Filters out changes made from code, such as setChecked or toggle in the
                // callbacks, so only a user's tap sends a switch request.
                if (buttonView.isPressed()) {
                    onNotifyChanged(isChecked);
                }
            }
        });
    }

    private void loadAnchorVideos() {
        LogUtils.debug(TAG, "loadAnchorVideo");
        if (liveInfo == null) {
            // Ends the refresh even without data, so the list is not left in its loading state.
            anchorVideoList.refreshComplete();
            return;
        }
        // Videos are queried by the anchor's uid parsed to an int, while the notification requests
        // use getAnchor_id.
        int anchorId = FormatUtil.stringToInt(liveInfo.getUid());
        int type = 1;
        // pageSize is not sent with the request; it only decides whether a returned page counts as
        // full.
        int pageSize = 10;
        httpClient.getUserVideoList(anchorId, type, page, new Callback<VideoResultList>() {

            @Override
            public void onCallback(VideoResultList result) {
                handleVideoResult(result);
            }

            public void handleVideoResult(VideoResultList result) {
                anchorVideoList.refreshComplete();
                if (result.isSuccess()) {
                    ArrayList<Video> list = result.getList();
                    if (list != null && list.size() > 0) {
                        if (page == 0) {
                            videoAdapter.setData(list);
                        } else {
                            videoAdapter.addData(list);
                        }
                        // A full page of 10 keeps load-more on; 6 items turn it off, since a short
                        // page is taken as the last.
                        if (list.size() < pageSize) {
                            anchorVideoList.setLoadingMoreEnabled(false);
                        }else{
                            anchorVideoList.setLoadingMoreEnabled(true);
                        }
                    } else {
                        // An empty first page shows the empty view; an empty later page only stops
                        // further load-more.
                        if (page == 0) {
                            anchorVideoList.showEmptyView("咦~没发现任何视频");
                        } else {
                            anchorVideoList.setLoadingMoreEnabled(false);
                        }
                    }
                } else { // fail to get video
                    // A failed first page shows the retry text; a failed later page steps page
                    // back, so a failed page 3 is asked for again on the next load-more.
                    if (page == 0) {
                        if(result.isNetworkErr()){
                        }
                        anchorVideoList.showEmptyView("加载失败，请下拉刷新");

                    } else {
                        page--;
                    }
                }
            }
        });

    }

    /**
     * Handles a user tap on the box: a follower's change is sent to the server, while a user who
     * no longer follows gets the row hidden and the tap undone.
     */
    private void onNotifyChanged(boolean isChecked) {
        LogUtils.debug(TAG, "liveNotifyCheckboxChange isChecked = " + isChecked);
        User user = UserController.getInstance(getContext()).loadUser();
        if (user == null) {
            LogUtils.debug(TAG, "liveNotifyCheckboxChange loginUser == null ");
        } else {
            if (isUserFocusAnchor()) {
                int userId = user.getUid();
                int anchorId = liveInfo.getAnchor_id();
                // The box stays unclickable until the reply arrives, so a second tap cannot send
                // another request while one is pending.
                notifyCheckbox.setClickable(false);
                httpClient.setPushSwitchByAnchorId(isChecked, userId, anchorId, new Callback<SimpleResult>() {

                    @Override
                    public void onCallback(SimpleResult result) {
                        handleSetNotifyResult(result);
                    }

                    public void handleSetNotifyResult(SimpleResult result) {
                        LogUtils.debug(TAG, "setPushSwitchByAnchorId onCallback  " +
                                "result = " + result);
                        if (!result.isSuccess()) {
                            // On failure the box flips back to the state it had before the tap.
                            notifyCheckbox.toggle();
                        }
                        notifyCheckbox.setClickable(true);
                    }
                });
            } else {
                LogUtils.info(TAG, "liveNotifyCheckboxChange isUserFocusAnchor == false ");
                notifyLayout.setVisibility(View.GONE);
                notifyCheckbox.setClickable(false);
                // Setting the opposite of isChecked restores the state the box had before the tap.
                notifyCheckbox.setChecked(!isChecked);
            }

        }
    }

    /**
     * Only focus states 1 and 4 count as following; liveInfo must already be set.
     */
    private boolean isUserFocusAnchor() {
        int state = liveInfo.getFocus_user_state();
        return state == 1 || state == 4;
    }

    private String shortenNickname(String nickname) {
        // Names longer than 8 characters keep their first and last four: "abcdefghij" becomes
        // "abcd...ghij", while an 8-character name, an empty name or null is returned unchanged.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 8) {
            nickname = nickname.substring(0, 4) + "..."
                    + nickname.substring(nickname.length() - 4);
        }
        return nickname;
    }

    /**
     * Lets the host react to a tap on the header's user row.
     */
    public interface OnUserItemClickListener {
        public void onUserItemClick();
    }

    public void setUserItemClickListener(OnUserItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the user row forwards the tap, and only when a listener has been set.
        if (v == userItem && clickListener != null) {
            clickListener.onUserItemClick();
        }
    }

}
