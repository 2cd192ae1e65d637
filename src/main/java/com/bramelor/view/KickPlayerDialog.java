/*
 * Confirms kicking a player or voting out the host, and performs non-host kicks through
 * Request.removePlayer. initData must run first: it stores the request object and uid and
 * prefetches the kick terms (remove 0) into mKickPlayer. show builds the message from those terms
 * and records a type code. On confirm, a host vote goes straight to KickPlayerListener; otherwise
 * the kick is sent (remove 1) and reported once the server succeeds.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.KickPlayerResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.KickPlayer;
import com.bramelor.view.widget.MixTextBuilder;
import com.bramelor.xmpp.game.GameManager;

/**
 * 踢人确认弹框
 */
public class KickPlayerDialog extends Dialog implements View.OnClickListener {
    private TextView titletTextView;
    private TextView contentTextView;
    private Button cancelBtn;
    private Button confirmBtn;

    private KickPlayerListener mKickPlayerListener;

    public void setKickPlayerListener(KickPlayerListener kickPlayerListener) {
        this.mKickPlayerListener = kickPlayerListener;
    }

    private Request mRequest;
    private int uid;
    private int pos;
    private Context mContext;
    /**
     * Latest kick terms from the server; null until the first successful fetch.
     */
    protected KickPlayer mKickPlayer;
    /**
     * Set by show: 5 for a host vote, 2 for a member with free kicks left, 3 for a member paying
     * yb, 4 for a non-member paying yb; passed to the listener unchanged.
     */
    private int type;

    public KickPlayerDialog(Context context) {
        super(context, R.style.zoomDialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.luyou_dialog);
        titletTextView = (TextView) findViewById(R.id.title);
        contentTextView = (TextView) findViewById(R.id.content);
        cancelBtn = (Button) findViewById(R.id.cancel);
        confirmBtn = (Button) findViewById(R.id.confirm);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentTextView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            this.dismiss();
        } else if (v == confirmBtn) {
            // A host vote needs no request, so the listener gets "0" as the yb value.
            if (type == 5) {
                mKickPlayerListener.onKickPlayer("0", pos, type);
            } else {
                getKickPlayer(1);
            }
            this.dismiss();
        }
    }

    public void show(String nickname, int pos, boolean isHost) {
        // Without fetched terms a non-host kick cannot be priced, so the fetch is retried, the
        // user is told to try later, and the dialog is not shown.
        if (mKickPlayer == null && !isHost) {
            getKickPlayer(0);
            ToastUtil.showToast(mContext, "会员信息正在获取，请稍后再试！", Toast.LENGTH_SHORT);
        } else {
            this.pos = pos;
            MixTextBuilder mMixTextBuilder = new MixTextBuilder();
            String title;
            if (isHost) {
                title = "确定踢出房主？";
                mMixTextBuilder.addText("超过3名玩家投票将踢出房主");
                type = 5;

            } else {
                // A vip_expire of "1" takes the member branch; any other value, null included,
                // takes the ordinary-user branch.
                if ("1".equals(mKickPlayer.getVip_expire())) {
                    title = "您是会员";
                    mMixTextBuilder.addText("今天还有 ");
                    mMixTextBuilder.addText(mKickPlayer.getFree_num(), mContext.getResources().getColor(R.color.color_12bd9f));
                    // A free count of "0" switches a member to the paid text: with free_num "0"
                    // and need_yb "10", the message asks to spend 10 yb and type becomes 3.
                    if ("0".equals(mKickPlayer.getFree_num())) {//没有免费踢人次数了
                        mMixTextBuilder.addText(" 次踢人机会\n花费 ");
                        mMixTextBuilder.addText(mKickPlayer.getNeed_yb(), mContext.getResources().getColor(R.color.color_12bd9f));
                        mMixTextBuilder.addText(" 游币踢出玩家 " + nickname + "?");
                        type = 3;
                    } else {
                        mMixTextBuilder.addText(" 次踢人机会\n确定踢出玩家 " + nickname + "?");
                        type = 2;
                    }
                } else {
                    title = "您是普通用户";
                    mMixTextBuilder.addText("花费 ");
                    mMixTextBuilder.addText(mKickPlayer.getNeed_yb(), mContext.getResources().getColor(R.color.color_12bd9f));
                    mMixTextBuilder.addText(" 游币踢出玩家 " + nickname + "?\n会员每天享有 ");
                    mMixTextBuilder.addText(mKickPlayer.getFree_num(), mContext.getResources().getColor(R.color.color_12bd9f));
                    mMixTextBuilder.addText(" 次免费踢人特权哦");
                    type = 4;
                }
            }

            titletTextView.setText(title);
            contentTextView.setText(mMixTextBuilder.getBuilder());


            super.show();
        }
    }

    public void initData(Request mRequest, int uid, GameManager gameManager) {
        this.mRequest = mRequest;
        this.uid = uid;
        getKickPlayer(0);
    }

    /**
     * remove 0 only refreshes mKickPlayer; remove 1 performs the kick and, on success, passes the
     * returned last_yb_num with the pos and type from the last show to the listener.
     */
    protected void getKickPlayer(final int remove) {
        mRequest.removePlayer(uid, remove, new ResultCallback<KickPlayerResult>() {

            @Override
            public void onCallback(KickPlayerResult result) {
                if (result.isSuccess()) {
                    mKickPlayer = result.getResult_data();
                    if (remove == 1) {
                        mKickPlayerListener.onKickPlayer(mKickPlayer.getLast_yb_num(), pos, type);
                    }

                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else if (result.getResult_code()==9009) {
                    ToastUtil.showToast(mContext, R.string.not_balance_enough, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public interface KickPlayerListener {
        void onKickPlayer(String ybNum, int pos, int type);
    }
}
