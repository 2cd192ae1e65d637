/*
 * Shows the end-of-game result as one camp image and either a confirm button or a timed callback,
 * and posts a play record whose reply is reported in a toast. The constructor calls initUI, so the
 * views exist before any show or setConfigBtnVisible call. show(boolean, boolean, boolean) picks
 * the image from the winning side, the player's side and whether the button is wanted. The
 * listener is the only way a result leaves the dialog: a confirm click passes the button view, and
 * the no-button path passes null after 3 seconds. addPlayRecord works on its own and only touches
 * mContext and mRequest.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.PlayRecordResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.PlayRecord;

public class VictorResultDialog extends Dialog implements View.OnClickListener {


    /**
     * Used to show toasts in the addPlayRecord callback.
     */
    private Context mContext;
    private Request mRequest;
    private ImageView mIvCamp, mCampConfirm;
    /**
     * Called with the confirm view on click, or with null from the 3-second timer in show, so
     * implementations must accept null.
     */
    private ResultclickListener dialogclickListener;

    public VictorResultDialog(Context context, Request request) {
        super(context, R.style.victorDialog);
        mContext = context;
        mRequest = request;
        // Touching outside does not close the dialog, so it ends only through the listener or
        // setConfigBtnVisible's timer.
        setCanceledOnTouchOutside(false);
        initUI();
    }

    public void initUI() {
        // 设置对话框的内容view
        setContentView(R.layout.victory_result_view);
        // These lookups only work after setContentView; called before it they would return null.
        mIvCamp = (ImageView) findViewById(R.id.iv_camp);
        mCampConfirm = (ImageView) findViewById(R.id.camp_confirm);
        mCampConfirm.setOnClickListener(this);
    }

    /**
     * @param werewolfVictory true狼人阵营胜利 false村民胜利
     * @param isWerewolf      是否是狼人 true 狼人阵营 false村民阵营
     * @param hasConfigBtn    是否有确认按钮 true 为有
     */
    public void show(boolean werewolfVictory, boolean isWerewolf, boolean hasConfigBtn) {
        show();
        // With the button, the image shows the player's own outcome: werewolfVictory true and
        // isWerewolf false gives civilian_failed. Without it, only the winning camp is shown and
        // isWerewolf is ignored.
        if (hasConfigBtn) {
            if (werewolfVictory) {
                if (isWerewolf) {
                    mIvCamp.setImageResource(R.drawable.werewolf_camp);
                } else {
                    mIvCamp.setImageResource(R.drawable.civilian_failed);
                }
            } else {
                if (isWerewolf) {
                    mIvCamp.setImageResource(R.drawable.werewolf_failed);
                } else {
                    mIvCamp.setImageResource(R.drawable.civilian_camp);
                }
            }
        } else {
            if (werewolfVictory) {
                mIvCamp.setImageResource(R.drawable.werewolf_camp);
            } else {
                mIvCamp.setImageResource(R.drawable.civilian_camp);
            }
        }

        mCampConfirm.setVisibility(hasConfigBtn ? View.VISIBLE : View.GONE);
        if (!hasConfigBtn) {
            // new Handler() binds to the calling thread's Looper, so show must run on a looper
            // thread. The listener is read when the timer fires, so one set after show still gets
            // the null call; the dialog itself is not dismissed here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialogclickListener != null) {
                        dialogclickListener.onResultCllick(null);
                    }
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button reacts, and dismissing is left to the listener.
        if (view == mCampConfirm && dialogclickListener != null) {
            dialogclickListener.onResultCllick(view);
        }
    }

    /**
     * 设置是否显示确认按钮，不显示时延迟关闭对话框
     *
     * @param type 大于0时显示按钮
     */
    public VictorResultDialog setConfigBtnVisible(int type) {
        // Any type above 0 shows the button. Otherwise it is made INVISIBLE and the dialog
        // dismisses itself after 6000 ms. Calling show(boolean, boolean, boolean) afterwards
        // overwrites this visibility, so order matters.
        if (type > 0) {
            mCampConfirm.setVisibility(View.VISIBLE);
        } else {
            mCampConfirm.setVisibility(View.INVISIBLE);
            mCampConfirm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3 * 1000 * 2);
        }
        return this;
    }

    /**
     * 添加游戏记录
     */
    public void addPlayRecord(String userId, String roomId, int roleId, int status, int isCamper) {
        // Asynchronous. On success the toast shows the experience gained, or nothing if the result
        // has no data. On failure, a network error uses the string resource and anything else
        // shows the server message.
        mRequest.addPlayRecord(userId, roomId, roleId, status, isCamper, new ResultCallback<PlayRecordResult>() {
            @Override
            public void onCallback(PlayRecordResult result) {
                if (result.isSuccess()) {
                    PlayRecord result_data = result.getResult_data();
                    if (result_data != null) {
                        //经验增加
                        ToastUtil.showToast(mContext, "经验增加" + result_data.getAdd_lrs_experience(), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    public interface ResultclickListener {
        public void onResultCllick(View view);
    }

    public void setDialogclickListener(ResultclickListener dialogclickListener) {
        this.dialogclickListener = dialogclickListener;
    }
}
