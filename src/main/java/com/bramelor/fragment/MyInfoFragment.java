/*
 * Shows the current user's profile page: avatar, nickname, signature, city, up to two tags, VIP
 * state and game stats, plus rows that open wallet, photos, settings, ranking, VIP and edit
 * screens. The inflated view is cached across onCreateView calls; initView binds the widgets and
 * loads user and game info from Controller, while setUser and setUserGameInfo let the host push
 * newer data, which setPlayer and setUserGameInfo write into the bound views. When
 * MainActivity.IS_DASHEN is set the page gains a back button, hides the settings row and words the
 * VIP labels differently.
 */
package com.bramelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.activity.EditMyInfoAcitivity;
import com.bramelor.activity.MyWalletActivity;
import com.bramelor.activity.PhotosActivity;
import com.bramelor.activity.RankingActivity;
import com.bramelor.activity.SettingActivity;
import com.bramelor.activity.VipInfoActivity;
import com.bramelor.common.Controller;
import com.ixsatro.common.model.AnchorTag;
import com.bramelor.utils.ImageLoader;
import com.bramelor.view.ShowBigAvatarDialog;
import com.bramelor.view.TextViewStretch;
import com.bramelor.wxapi.VipRechargeActivity;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

/**
 * 个人信息
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Profile being shown; filled from Controller in initView or replaced through setUser, and
     * read by setPlayer and the click handler.
     */
    private KillUser mUser;
    private KillUserGameInfo mKillUserGameInfo;

    /**
     * Stores the user and repaints at once, so it needs the views bound by onCreateView and a
     * non-null user, since setPlayer reads it directly.
     */
    public void setUser(KillUser user) {
        this.mUser = user;
        setPlayer();
    }

    /**
     * Stores the stats and repaints; a null value is stored but leaves the numbers on screen
     * unchanged.
     */
    public void setUserGameInfo(KillUserGameInfo userGameInfo) {
        this.mKillUserGameInfo = userGameInfo;
        setUserGameInfo();
    }

    /**
     * Cached root view, reused by later onCreateView calls so the bound widget fields stay valid.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached and returned as is; otherwise
        // (first call, or a cached view with no parent) a new view is inflated and bound,
        // replacing the cached one.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            // With a null root, the layout's own root layout parameters are not applied at
            // inflation.
            view=inflater.inflate(R.layout.fragment_myinfo,null);
            initView(view);
        }
        return view;
    }

    private RelativeLayout mRlHead;
    private ImageView mIvUserIcon;
    private TextView mTvNick;
    private TextView mIvMyLevel;
    private ImageView iv_vip_flag;
    private TextView tvVipInfo;
    private TextView mTvLocation;
    private TextView tvFlag1, tvFlag2;
    private TextViewStretch mTvMySignature;
    private TextView mTvGetVIP;

    private TextView mIvMyVictory;
    private TextView mIvMyDefeat;
    private TextView mIvMyRateWinning;
    private LinearLayout mLlWallet;
    private LinearLayout mLlPhotos;
    private LinearLayout mLlSetting;
    private LinearLayout ll_gift;
    private LinearLayout ll_vipInfo;
    private LinearLayout ll_getVip;

    private void initView(View view) {
        mRlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        mIvUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        iv_vip_flag = (ImageView) view.findViewById(R.id.iv_vip_flag);
        mTvNick = (TextView) view.findViewById(R.id.tv_nick);
        tvVipInfo = (TextView) view.findViewById(R.id.tvVipInfo);
        mIvMyLevel = (TextView) view.findViewById(R.id.iv_my_level);
        mTvGetVIP = (TextView) view.findViewById(R.id.tv_getVIP);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        tvFlag1 = (TextView) view.findViewById(R.id.tvFlag1);
        tvFlag2 = (TextView) view.findViewById(R.id.tvFlag2);
        mTvMySignature = (TextViewStretch) view.findViewById(R.id.tv_my_signature);
        mTvMySignature.setTextGravity(true);

        mIvMyVictory = (TextView) view.findViewById(R.id.tv_victory);
        mIvMyDefeat = (TextView) view.findViewById(R.id.tv_defeat);
        mIvMyRateWinning = (TextView) view.findViewById(R.id.tv_rate_winning);

        mLlWallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        mLlPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);
        mLlSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_gift = (LinearLayout) view.findViewById(R.id.ll_gift);
        ll_vipInfo = (LinearLayout) view.findViewById(R.id.ll_vipInfo);
        ll_getVip = (LinearLayout) view.findViewById(R.id.ll_getVip);

        mRlHead.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mLlWallet.setOnClickListener(this);
        mLlPhotos.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        ll_gift.setOnClickListener(this);
        ll_vipInfo.setOnClickListener(this);
        ll_getVip.setOnClickListener(this);
        // Runs after mLlSetting is bound because it may hide that row.
        addDaShenBack(view);
        // Data comes from Controller here; nothing is drawn when no user exists, so a logged-out
        // page keeps the layout defaults.
        mUser = Controller.getInstance().getUser();
        mKillUserGameInfo = Controller.getInstance().getUserGameInfo();
        if (mUser != null) {
            setPlayer();
            setUserGameInfo();
        }

    }

    private void addDaShenBack(View view) {
        if(MainActivity.IS_DASHEN){
            RelativeLayout rl_editInfo = (RelativeLayout) view.findViewById(R.id.rl_back_bg);
            rl_editInfo.setVisibility(View.VISIBLE);
            ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_back);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back simply finishes the hosting activity.
                    getActivity().finish();
                }
            });
            mLlSetting.setVisibility(View.GONE);
        }
    }

    private void setPlayer() {
        // An empty avatar URL skips loading and keeps the view's current image; an empty city
        // likewise leaves the location text unchanged.
        if (!TextUtils.isEmpty(mUser.getHead_image_url())) {
            ImageLoader.displayImageCircle(getActivity(),
                    mUser.getHead_image_url(), mIvUserIcon,//原始图片地址
                    R.drawable.kill_default_icon);
        }
        mTvNick.setText(mUser.getNick());
        mTvMySignature.setText(mUser.getSignature());
        if (!TextUtils.isEmpty(mUser.getCity_name())) {
            mTvLocation.setText(mUser.getCity_name());
        }
        // Tags fill the two labels in order: one tag shows tvFlag1 with its name and hides
        // tvFlag2, no tags hides both, and a null tag list leaves both as they were.
        if (mUser!=null&&mUser.getLrs_tag()!=null){
            if (mUser.getLrs_tag().size() >= 1) {
                AnchorTag anchorTagsBean = mUser.getLrs_tag().get(0);
                tvFlag1.setVisibility(View.VISIBLE);
                tvFlag1.setText(anchorTagsBean.getName());
            } else {
                tvFlag1.setVisibility(View.GONE);
            }
            if (mUser.getLrs_tag().size() >= 2) {
                AnchorTag anchorTagsBean = mUser.getLrs_tag().get(1);
                tvFlag2.setVisibility(View.VISIBLE);
                tvFlag2.setText(anchorTagsBean.getName());
            } else {
                tvFlag2.setVisibility(View.GONE);
            }
        }

        // Without VIP info the badge and VIP texts are left untouched; with it, only "1" in
        // vip_effective counts as active, and any other value gets the inactive badge and the
        // "open" wording.
        if (mUser.getVip_info() != null) {
            if (mUser.getVip_info().getVip_effective().equals("1")) {
                iv_vip_flag.setImageResource(R.drawable.icon_vip_true);
                if(MainActivity.IS_DASHEN){
                    mTvGetVIP.setText("续费狼人杀会员");
                    tvVipInfo.setText("我的狼人杀会员权益");
                }else{
                    mTvGetVIP.setText("续费会员");
                    tvVipInfo.setText("我的会员权益");
                }
            } else {
                iv_vip_flag.setImageResource(R.drawable.icon_vip_false);
                if(MainActivity.IS_DASHEN) {
                    mTvGetVIP.setText("开通狼人杀会员");
                    tvVipInfo.setText("了解狼人杀会员权益");
                }else{
                    mTvGetVIP.setText("开通会员");
                    tvVipInfo.setText("了解会员权益");
                }
            }
        }


    }

    private void setUserGameInfo() {
        if (mKillUserGameInfo != null) {
            // Counts become text by string concatenation; the win rate gets a label and a percent
            // sign, e.g. 55 becomes "胜率:55%".
            mIvMyVictory.setText(mKillUserGameInfo.getLrs_win_num() + "");
            mIvMyDefeat.setText(mKillUserGameInfo.getLrs_fail_num() + "");
            mIvMyRateWinning.setText("胜率:" + mKillUserGameInfo.getLrs_win_rate() + "%");
            mIvMyLevel.setText(mKillUserGameInfo.getLevel_name());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLlWallet && mUser != null) {
            // These branches dereference mUser, so they run only once a user is set.
            MyWalletActivity.active(getActivity(), mUser.getYb());
        } else if (v == mLlPhotos && mUser != null) {
            PhotosActivity.active(getActivity(), mUser.getAnchor_id());
        } else if (v == mLlSetting) {
            SettingActivity.active(getActivity());
        } else if (v == ll_gift && mUser != null) {
            RankingActivity.active(getActivity(), mUser.getAnchor_id());
        } else if (v == ll_vipInfo) {
            VipInfoActivity.active(getActivity());
        } else if (v == ll_getVip) {
            VipRechargeActivity.active(getActivity(), 5);
        } else if (v == mIvUserIcon && mUser != null) {
            // The avatar dialog is created on the first tap and reused afterwards, each time
            // showing the current user's avatar URL.
            if (mShowBigAvatarDialog == null)
                mShowBigAvatarDialog = new ShowBigAvatarDialog(getActivity());
            mShowBigAvatarDialog.showDialog(mUser.getHead_image_url());
        } else if (v == mRlHead) {
            EditMyInfoAcitivity.active(getActivity());
        }
    }

    private ShowBigAvatarDialog mShowBigAvatarDialog;
}
