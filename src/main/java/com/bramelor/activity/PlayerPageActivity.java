/*
 * Shows another player's profile page, opened through active with a user id in the intent.
 * onCreate binds the views and then starts two requests, one for the profile and one for game
 * stats. The profile callback passes the KillUser to setPlayerInfo, which fills the header and
 * uses the player's anchor id to start the album and gift-ranking requests; their callbacks append
 * up to three photo tiles and four gift avatars. Most click handlers wait for mPlayer, which that
 * callback sets, so photo, gift, avatar and flower taps do nothing until the profile has loaded.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.util.Util;
import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AlbumListResult;
import com.bramelor.common.http.rs.GuardianStarResult;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.common.http.rs.UserGameInfoResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.Album;
import com.ixsatro.common.model.AnchorTag;
import com.bramelor.model.GuardianStar;
import com.bramelor.utils.ImageLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bramelor.view.GiftSendDialog;
import com.bramelor.view.RatioRoundImage;
import com.bramelor.view.ShowBigAvatarDialog;
import com.bramelor.view.TextViewStretch;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerPageActivity extends BaseActivity implements GiftSendDialog.OnDialogCallBack {

    /**
     * Intent key written by active and read back in initView.
     */
    private static final String EXTRA_UID = "uid";
    private ImageView mIvUserIcon;
    private ImageView iv_vip_flag;
    private TextView mTvNick;
    private TextView mTvLocation;
    private TextView mIvMyLevel;
    private TextView tvFlag1;
    private TextView tvFlag2;
    private TextViewStretch mTvMySignature;
    private TextView mIvMyVictory;
    private TextView mIvMyDefeat;
    private TextView mIvMyRateWinning;
    private RelativeLayout mRlPhotos;
    private RelativeLayout mRlGift;
    private LinearLayout mLlPhotosContain;
    private LinearLayout mLlGiftContain;
    private TextView mTvAddFriend, mTvGiftFlower;
    private ShowBigAvatarDialog mShowBigAvatarDialog;
    /**
     * The signed-in user from Controller, used only for its uid; mPlayer below is the viewed
     * profile and stays null until getUserInfo succeeds.
     */
    private KillUser mUser;
    private KillUser mPlayer;
    private int myUid;
    private int playerId;
    protected GiftSendDialog mGiftSendDialog;
    /**
     * Read once in initView and not refreshed while the page is open, so the add-friend label and
     * tap behaviour keep the state found at creation.
     */
    private boolean isFriend;

    /**
     * Starts this page for the given user id; any Context works because the intent is started
     * through context.startActivity.
     */
    public static void active(Context context, int uid) {
        Intent intent = new Intent(context, PlayerPageActivity.class);
        intent.putExtra(PlayerPageActivity.EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_page);
        // initView must run before both requests because it sets playerId and myUid, which they
        // send, and binds the views their callbacks write to.
        initView();
        getUserInfo();
        getUserGameInfo();
    }

    private void initView() {
        mUser = Controller.getInstance().getUser();
        myUid = mUser.getUid();
        // A missing extra gives 0, which is then sent as the player id.
        playerId = getIntent().getIntExtra(EXTRA_UID, 0);

        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_vip_flag = (ImageView) findViewById(R.id.iv_vip_flag);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvLocation = (TextView)findViewById(R.id.tv_location);
        mIvMyLevel = (TextView) findViewById(R.id.iv_my_level);
        tvFlag1 = (TextView) findViewById(R.id.tvFlag1);
        tvFlag2 = (TextView) findViewById(R.id.tvFlag2);

        mTvMySignature = (TextViewStretch) findViewById(R.id.tv_my_signature);
        mTvMySignature.setTextGravity(true);
        mIvMyVictory = (TextView) findViewById(R.id.tv_victory);
        mIvMyDefeat = (TextView) findViewById(R.id.tv_defeat);
        mIvMyRateWinning = (TextView) findViewById(R.id.tv_rate_winning);
        mRlPhotos = (RelativeLayout) findViewById(R.id.rl_photos);
        mRlGift = (RelativeLayout) findViewById(R.id.rl_gift);
        mLlPhotosContain = (LinearLayout) findViewById(R.id.ll_photos_contain);
        mLlGiftContain = (LinearLayout) findViewById(R.id.ll_gift_contain);

        mTvAddFriend = (TextView) findViewById(R.id.tv_add_friend);//加好友
        mTvGiftFlower = (TextView) findViewById(R.id.tv_gift_flower);//送鲜花
        if (myUid == playerId){//自己不能给自己送东西
            mTvAddFriend.setVisibility(View.GONE);
            mTvGiftFlower.setVisibility(View.GONE);
        }

        // The activity itself is the listener for all five views, and onClick tells them apart by
        // reference.
        mTvAddFriend.setOnClickListener(this);
        mTvGiftFlower.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mRlGift.setOnClickListener(this);
        mRlPhotos.setOnClickListener(this);

        // The friend lookup takes a string id, so the int id is turned into a string by
        // concatenation.
        isFriend = XmppHandler.getInstance().isFriend(""+playerId);
        if (isFriend){
            mTvAddFriend.setText("已是好友");
        }else{
            mTvAddFriend.setText("加好友");
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mRlGift) {
            if (mPlayer != null) {
                RankingActivity.active(this, mPlayer.getAnchor_id());
            }
        } else if (v == mRlPhotos) {
            if (mPlayer != null) {
                PhotosActivity.active(this, mPlayer.getAnchor_id());
            }
        }else if (v == mIvUserIcon){
            if (mPlayer != null) {
                // Created lazily on the first avatar tap and reused after that, each time with the
                // current head image URL.
                if (mShowBigAvatarDialog == null) {
                    mShowBigAvatarDialog = new ShowBigAvatarDialog(this);
                }
                mShowBigAvatarDialog.showDialog(mPlayer.getHead_image_url());
            }
        }else if (v == mTvAddFriend){
            // When the player is already a friend, a tap does nothing.
            if (!isFriend){
                FriendSendActivity.actives(mContext,""+playerId);
            }
        }else if (v == mTvGiftFlower){
            // The dialog is built and wired to this activity on the first tap even before the
            // profile loads, but it is shown only once mPlayer exists, with the flower gift id and
            // a count of 1.
            if (mGiftSendDialog == null) {
                mGiftSendDialog = new GiftSendDialog(mContext);
                mGiftSendDialog.setOnDialogCallBack(this);
            }
            if (mPlayer != null) {
                mGiftSendDialog.show(mPlayer.getAnchor_id()+"",GameActivity.FLOWER_ID, 1);
            }
        }
    }

    /**
     * Called only from the successful profile callback, and it is the only place mPlayer is set.
     */
    private void setPlayerInfo(KillUser userInfo) {
        mPlayer = userInfo;
        // The avatar loads only when there is a URL, the call is on the main thread and the
        // activity is not finishing; otherwise the view keeps its layout image.
        if(!TextUtils.isEmpty(mPlayer.getHead_image_url()) && Util.isOnMainThread() && !isFinishing()) {
            ImageLoader.displayImageCircle(this,mPlayer.getHead_image_url(), mIvUserIcon, R.drawable.kill_default_icon);
        }
        mTvNick.setText(mPlayer.getNick());
        mTvMySignature.setText(mPlayer.getSignature());

        // The album and gift requests are chained here because both need the anchor id, which
        // exists only once the profile has returned.
        getAlbumList(mPlayer.getAnchor_id());
        getGiftList(mPlayer.getAnchor_id());

        // An empty city leaves the location text as the layout sets it.
        if(!TextUtils.isEmpty(mPlayer.getCity_name())){
            mTvLocation.setText(mPlayer.getCity_name());
        }

        // When vip_info is null, the VIP flag keeps its layout visibility.
        if (mPlayer.getVip_info() != null){
            if (mPlayer.getVip_info().getVip_effective().equals("1")){//等于1 有效，否则 过期
                iv_vip_flag.setVisibility(View.VISIBLE);
                iv_vip_flag.setImageResource(R.drawable.icon_vip_true);
            }else{
                iv_vip_flag.setVisibility(View.GONE);
            }
        }

        // The first two tags fill tvFlag1 and tvFlag2, and any further tags are ignored; for
        // example, a one-tag list shows tvFlag1 and hides tvFlag2. A null tag list leaves both
        // views untouched.
        if (mPlayer != null && mPlayer.getLrs_tag() != null){
            if (mPlayer.getLrs_tag().size()>=1){
                AnchorTag tag = mPlayer.getLrs_tag().get(0);
                tvFlag1.setVisibility(View.VISIBLE);
                tvFlag1.setText(tag.getName());
            }else{
                tvFlag1.setVisibility(View.GONE);
            }
            if(mPlayer.getLrs_tag().size()>=2){
                AnchorTag tag = mPlayer.getLrs_tag().get(1);
                tvFlag2.setVisibility(View.VISIBLE);
                tvFlag2.setText(tag.getName());
            }else{
                tvFlag2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends tiles without clearing the container first; only the first three albums are used,
     * each as a 55dp square with a 5dp left margin, so five albums give three tiles and an empty
     * list adds nothing.
     */
    private void addPhotos(List<Album> list) {
        if (list.size() > 0) {
            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
            int size = AndroidUtils.dip2px(mContext, 55);
            for (int i = 0; i < list.size(); i++) {
                Album album = list.get(i);
                View item = getPhotoItem(album);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.leftMargin = AndroidUtils.dip2px(mContext, 5);
                mLlPhotosContain.addView(item, layoutParams);
            }
        }
    }

    /**
     * Same pattern as addPhotos, capped at four 42dp avatars with a 5dp left margin; the list it
     * gets has already been reversed by getGiftList.
     */
    private void addGifts(List<GuardianStar> list) {
        if (list.size() > 0) {
            if (list.size() > 4) {
                list = list.subList(0, 4);
            }
            int size = AndroidUtils.dip2px(mContext, 42);
            for (int i = 0; i < list.size(); i++) {
                GuardianStar gift = list.get(i);
                View item = getGiftItem(gift);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.leftMargin = AndroidUtils.dip2px(mContext, 5);
                mLlGiftContain.addView(item, layoutParams);
            }
        }
    }

    private View getGiftItem(GuardianStar gift) {
        // Inflated with no parent, so the size and margin come only from the params that addGifts
        // passes to addView.
        View view = getLayoutInflater().inflate(R.layout.gift_item, null);
        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.iv_photo);
        ImageLoader.displayImage(mContext, gift.getHead_image_url(), ivPhoto, R.drawable.kill_default_icon);
        return view;
    }

    private View getPhotoItem(Album album) {
        View view = getLayoutInflater().inflate(R.layout.photo_item, null);
        RatioRoundImage ivPhoto = (RatioRoundImage) view.findViewById(R.id.iv_photo);
        ImageLoader.displayImage(mContext, album.getThumb_image_url(), ivPhoto, R.drawable.photo_default_icon);
        return view;
    }

    /**
     * The callback does nothing if mContext is null; on failure a toast shows the server message,
     * except for network errors.
     */
    private void getAlbumList(int anchorId) {
        if (mRequest != null)
            mRequest.getAlbumList(anchorId, new ResultCallback<AlbumListResult>() {

                @Override
                public void onCallback(AlbumListResult result) {
                    if (mContext != null) {
                        if (result.isSuccess()) {
                            List<Album> list = result.getAlbumInfo().getResult();
                            addPhotos(list);
                        } else if (!result.isNetworkErr()) {//网络错误时不提示
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
    }

    /**
     * Unlike getAlbumList, this calls mRequest without a null check, and failures show a long
     * toast even for network errors.
     */
    private void getGiftList(int anchorId) {
        mRequest.getGiftRanking(anchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                if (mContext != null) {
                    if (result.isSuccess()) {
                        if (result.getResult_data() != null){
                            ResultList<GuardianStar> giftRanking = (ResultList<GuardianStar>) result.getResult_data();
                            ArrayList<GuardianStar> list = giftRanking.getResult();
                            if (list != null){
                                // Reverses the server list in place before taking the first four,
                                // as RankingActivity does. For example, [A,B,C,D,E] becomes
                                // [E,D,C,B,A], and E, D, C and B are shown.
                                Collections.reverse(list);
                                addGifts(list);
                            }
                        }
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void getUserInfo() {
        // The wait dialog is hidden at the start of the callback, so it closes on both success and
        // failure.
        showWaitDialog();
        mRequest.loadUserInfo(playerId,myUid ,new ResultCallback<UserResult>() {

            @Override
            public void onCallback(UserResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    setPlayerInfo(result.getUser());
                } else {
                    // Result code 1029 gets a fixed local message in place of the server's text.
                    if (result.getResult_code() == 1029){
                        ToastUtil.showToast(getApplicationContext(), "指定用户不存在", Toast.LENGTH_SHORT);
                    }else{
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Runs in parallel with getUserInfo and does not depend on it. The win rate is shown with a
     * prefix and a percent sign, so a rate of 62 becomes "胜率:62%".
     */
    private void getUserGameInfo() {
        mRequest.getUserGameInfo(playerId, new ResultCallback<UserGameInfoResult>() {

            @Override
            public void onCallback(UserGameInfoResult result) {
                if (result.isSuccess()) {
                    KillUserGameInfo userGameInfo = result.getUserGameInfo();
                    mIvMyVictory.setText(""+userGameInfo.getLrs_win_num());
                    mIvMyDefeat.setText(""+userGameInfo.getLrs_fail_num());
                    mIvMyRateWinning.setText("胜率:"+userGameInfo.getLrs_win_rate()+"%");
                    mIvMyLevel.setText(userGameInfo.getLevel_name());
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onSendGift(int action_id, int amount) {
        ToastUtil.showToast(getApplicationContext(), "赠送成功!", Toast.LENGTH_SHORT);
    }
}
