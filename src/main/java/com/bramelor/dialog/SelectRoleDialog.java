/*
 * Role-grab dialog for a game. On construction it fetches the purchasable role list and fills the
 * seer and witch slots. show starts a countdown and the free-grab hint, and tapping a slot sends a
 * buy request whose success is passed to the listener before the dialog closes. The guard, hunter
 * and idiot buttons report their role directly without a request. mKillRoleInfos is shared by all
 * these paths and must be loaded before show displays anything, and the countdown dismisses the
 * dialog when time runs out.
 */
package com.bramelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.Controller;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.bramelor.common.http.rs.RoleBuyResult;
import com.bramelor.common.http.rs.RoleInfoResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.RoleBuy;
import com.bramelor.model.RoleListNumInfo;
import com.ixsatro.common.model.KillRoleInfo;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillVip;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

/**
 * 抢身份提示框
 *
 */
public class SelectRoleDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView mIvSeer;
	private ImageView mIvWitch;
	private TextView mTvSeerName;
	private TextView mTvWitchName;
	private ImageView mTvSeerSpand;
	private ImageView mTvWitchSpand;
	private RoleListNumInfo mKillRoleInfos;
	private String mGameID;
	private Request mRequest;
	private TextView mTvCountDown;
	protected GameCountDown mGameCountDown;
	private String mWitchId;
	private String mSeerId;
	private String selectId;
	private KillUser mUser;
	/**
	 * Typed as the nested interface below, which shadows the package-level DialogclickListener
	 * inside this class.
	 */
	private DialogclickListener mDialogClickListener;
	private TextView tvIsVip;
	private Button btnGuard,btnHunter,btnIdiot;
	/**
	 * Two prefix/suffix pairs around the count: indexes 0 and 1 for non-members, 2 and 3 for
	 * members; updateTimes picks the pair.
	 */
	private String freeStr[]={"您还不是会员，会员每天有","次免费抢角色机会哦","您是会员，今天还有","次免费抢角色机会"};

	public void setOnDialogClickListener(DialogclickListener dialogClickListener) {
		this.mDialogClickListener = dialogClickListener;
	}

	public SelectRoleDialog(Context context, String gameId, Request request) {
		super(context, R.style.roleDialog);

		mContext = context;
		this.setCanceledOnTouchOutside(false);
		initUI();
		mGameID = gameId;
		mRequest = request;
		mUser = Controller.getInstance().getUser();
		// The fetch uses mRequest and mUser, so it comes after both are assigned; its callback may
		// fill the slots after the constructor returns.
		getRoleBuyData();
	}

	public void initUI() {
		setContentView(R.layout.select_role_dialog);

		mIvSeer = (ImageView) findViewById(R.id.iv_seer);
		mIvWitch = (ImageView) findViewById(R.id.iv_witch);
		mTvSeerName = (TextView) findViewById(R.id.tv_seer_name);
		tvIsVip = (TextView) findViewById(R.id.tvIsVip);
		mTvWitchName = (TextView) findViewById(R.id.tv_witch_name);
		mTvSeerSpand = (ImageView) findViewById(R.id.tv_seer_spand);
		mTvWitchSpand = (ImageView) findViewById(R.id.tv_witch_spand);
		mTvCountDown = (TextView) findViewById(R.id.tv_count_down);
		mIvSeer.setOnClickListener(this);
		mIvWitch.setOnClickListener(this);

		mTvSeerSpand.setOnClickListener(this);
		mTvWitchSpand.setOnClickListener(this);

		btnGuard = (Button) findViewById(R.id.btnGuard);
		btnHunter = (Button) findViewById(R.id.btnHunter);
		btnIdiot = (Button) findViewById(R.id.btnIdiot);
		btnGuard.setOnClickListener(this);
		btnHunter.setOnClickListener(this);
		btnIdiot.setOnClickListener(this);
	}
	
	/**
	 * 启动抢身份倒计时
	 */
	private void initData(int actionTime) {
		// The timer is built only once, with the first actionTime; later calls restart that same
		// timer with its original duration.
		if (mGameCountDown == null) {
			mGameCountDown = new GameCountDown(actionTime * 1000, 1000);
		}
		mGameCountDown.start();
		// Clears any earlier pick so a new round starts with no role selected.
		selectId = null;
	}
	private void updateTimes(){
		KillVip killVip = mUser.getVip_info();
		// Used as the index into freeStr, 0 or 2, not as a flag.
		int isVip = 0;
		String str = mKillRoleInfos.getMax_free_buy_role_num();
		// Members whose membership is active see the remaining free count; everyone else sees the
		// maximum daily count.
		if (killVip != null && killVip.getVip_effective().equals("1")) {
			isVip = 2;
			str = mKillRoleInfos.getFree_buy_role_num();
		}
		SpannableString sp=new SpannableString(freeStr[isVip]+str+freeStr[isVip+1]);
		ForegroundColorSpan  fcs = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red));
		int lenA = freeStr[isVip].length();
		int lenB = str.length();
		// Colors only the count: if freeStr[0] has length n and the count is "3", the span covers
		// n to n+1.
		sp.setSpan(fcs, lenA, lenA+lenB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvIsVip.setText(sp);
	}

	@Override
	public void onClick(View v) {
		// Tapping either slot dims the chosen image to half opacity, restores the other and sends
		// the buy request at once.
		if (v == mIvSeer || v == mTvSeerSpand) {
			mIvSeer.setAlpha(0.5f);
			mIvWitch.setAlpha(1f);
			selectId = mSeerId;
            buyRole();
		} else if (v == mIvWitch || v == mTvWitchSpand) {
			mIvSeer.setAlpha(1f);
			mIvWitch.setAlpha(0.5f);
			selectId =  mWitchId;
            buyRole();
		} else if( v == btnGuard){//守卫
			if (mDialogClickListener != null) {
        		mDialogClickListener.onDialogCllick(Actor.guard);
			}
		}else if( v == btnHunter){//猎人
			if (mDialogClickListener != null) {
        		mDialogClickListener.onDialogCllick(Actor.hunter);
			}
		}else if( v == btnIdiot){//白痴
			if (mDialogClickListener != null) {
        		mDialogClickListener.onDialogCllick(Actor.idiot);
			}
		}
	}

	private void setData() {
		// Nothing to fill until the list has arrived.
		if (mKillRoleInfos == null || mKillRoleInfos.getRole_list() == null)
			return;
		List<KillRoleInfo> infos = mKillRoleInfos.getRole_list();
		for(int i = 0; i < infos.size(); i++){
			setRoleInfo(infos.get(i));
		}
	}

	private void setRoleInfo(KillRoleInfo roleInfo) {
		// Only seer and witch signs fill a slot; other roles in the list are ignored, and a slot
		// whose role never appears keeps a null id.
		if (roleInfo.getSign().equals(Actor.seer.name())) {
			mIvSeer.setImageResource(R.drawable.game_choicerole_seer);
			mTvSeerName.setText(roleInfo.getName());
			mSeerId = roleInfo.getRid();

		} else if (roleInfo.getSign().equals(Actor.witch.name())) {
			mIvWitch.setImageResource(R.drawable.game_choicerole_witch);
			mTvWitchName.setText(roleInfo.getName());
			mWitchId = roleInfo.getRid();

		}
	}

	private void buyRole() {
		mRequest.buyRole(mUser.getUid(), mGameID, selectId,
				new ResultCallback<RoleBuyResult>() {

					@Override
					public void onCallback(RoleBuyResult result) {
						if (result.isSuccess()) {
							RoleBuy roleBuy = result.getResult_data();
							// Actor.valueOf throws IllegalArgumentException if the returned sign
							// matches no constant.
							Actor role = Actor.valueOf(roleBuy
									.getRole_sign());
							if (mDialogClickListener != null) {
								mDialogClickListener.onDialogCllick(role);
							}
							// The remaining-count message appears only for an active member with a
							// non-zero count; otherwise a plain success message is shown.
							if(mUser.getVip_info() != null && mUser.getVip_info().getVip_effective().equals("1") && !roleBuy.getFree_buy_role_num().equals("0")){
								ToastUtil.showToast(mContext, "抢角色成功！您今天还有" + roleBuy.getFree_buy_role_num() + "次免费抢购机会！", Toast.LENGTH_SHORT);
							}else{
								ToastUtil.showToast(mContext, "角色购买成功", Toast.LENGTH_SHORT);
							}
							// Keeps the cached count in step so the next updateTimes shows the new
							// number; getUserInfo then refreshes the shared user.
							mKillRoleInfos.setFree_buy_role_num(roleBuy.getFree_buy_role_num());
							getUserInfo();
							dismiss();
						} else {
							// Server codes 9006 to 9010 each get their own message, a network
							// failure gets the offline string, and anything else shows the
							// result's own message.
							if (result.getResult_code() == 9006) {
			                    ToastUtil.showToast(mContext, "用户不存在",Toast.LENGTH_SHORT);
			                } else if (result.getResult_code() == 9007) {
			                    ToastUtil.showToast(mContext, "游戏角色不存在",Toast.LENGTH_SHORT);
			                } else if (result.getResult_code() == 9008) {
			                	ToastUtil.showToast(mContext, "角色已被购买",Toast.LENGTH_SHORT);
			                } else if (result.getResult_code() == 9009) {
			                    ToastUtil.showToast(mContext, "游币不足,请充值后再试吧",Toast.LENGTH_SHORT);
			                } else if (result.getResult_code() == 9010) {
			                    ToastUtil.showToast(mContext, "服务器异常",Toast.LENGTH_SHORT);
			                }else if (result.isNetworkErr()) {
								ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
							} else {
								ToastUtil.showToast(
										mContext.getApplicationContext(),
										result.getMsg(mContext), Toast.LENGTH_SHORT);
							}
						}

					}
				});
	}
	
	public void getRoleBuyData() {
		mRequest.getRoleList(mUser.getUid(),
            new ResultCallback<RoleInfoResultList>() {
				@Override
				public void onCallback(RoleInfoResultList result) {
                	// Failures are silent: mKillRoleInfos stays null and the next show requests
                	// the list again.
                	if (result.isSuccess()) {
                		mKillRoleInfos = result.getResult_data();
                		setData();
                	}
		        }
		   });
	}

	private void getUserInfo() {
		mRequest.loadDefaultUserInfo(mUser.getUid(), new ResultCallback<DefaultUserResult>() {
            @Override
            public void onCallback(DefaultUserResult result) {
                if (result.isSuccess()) {
                	// Refreshes the user through KillUser.update; mUser itself is not reassigned
                	// here.
                	KillUser.update(result.getDefaultUser().getUser_info());
                }
            }
        });
	}
	
	/**
	 * When the list has not arrived, the dialog is not shown: a new fetch starts and the caller
	 * has to call show again later, and gameId is only stored when the dialog actually opens.
	 */
	public void show(String gameId, int actionTime){
		if (mKillRoleInfos == null) {
			getRoleBuyData();
			ToastUtil.showToast(mContext, "角色列表没获取到！正在获取中...", Toast.LENGTH_SHORT);
		}else{
			super.show();
			mGameID = gameId;
			initData(actionTime);
			mIvSeer.setAlpha(1f);
			mIvWitch.setAlpha(1f);
			updateTimes();
		}
	}
	
	@Override
	public void dismiss() {
		// Stops the timer on every close path so no later tick or finish callback runs after the
		// dialog is gone.
		if (mGameCountDown != null)
			mGameCountDown.cancel();
		super.dismiss();
	}

	public interface DialogclickListener {
		void onDialogCllick(Actor actor);
	}

	/**
	 * Ticks every second with the remaining whole seconds; e.g. 14500 ms left displays 14s.
	 */
	public class GameCountDown extends CountDownTimer {

		public GameCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mTvCountDown.setText("抢身份倒计时（" + millisUntilFinished / 1000
					+ "s）");
		}

		@Override
		public void onFinish() {
			// dismiss cancels the timer as well, so this extra cancel changes nothing.
			cancel();
			dismiss();

		}

	}
}
