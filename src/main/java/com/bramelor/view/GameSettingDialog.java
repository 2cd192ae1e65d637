/*
 * Shows an in-game settings panel with the room id, the user's yb balance, an audio checkbox and a
 * link to a help page. The constructor builds the views once through initUI. show(String) then
 * refreshes the checkbox from the engine's mute state and the balance from Controller before
 * displaying. Checkbox changes go to an optional OnAudioCheckListener. The close icon dismisses
 * the dialog, and the rule row opens ForumActivity first and then dismisses.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.activity.ForumActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.zaldato.common.Constants;
import com.norrofen.NorroFenEngine;
import com.ixsatro.common.model.KillUser;

public class GameSettingDialog extends Dialog implements View.OnClickListener {
    private TextView tvRoomId;
    private ImageView ivClose;
    private TextView tvYBCount;
    private KillUser user;
    private RelativeLayout rlGameRule;
    private Context mContext;
    /**
     * Optional; while it is null, toggling the box only changes the box itself.
     */
    private OnAudioCheckListener mOnDialogCallBack;
    private CheckBox cbAudioBox;

    public GameSettingDialog(Context context) {
        super(context, R.style.zoomDialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.dialog_game_setting);
        tvRoomId = (TextView) findViewById(R.id.tvRoomId);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvYBCount = (TextView) findViewById(R.id.tvYBCount);
        cbAudioBox = (CheckBox) findViewById(R.id.cbAudioBox);
        rlGameRule = (RelativeLayout) findViewById(R.id.rlGameRule);
        ivClose.setOnClickListener(this);
        rlGameRule.setOnClickListener(this);
        // Fires for user taps and also for the setChecked call in show whenever the stored state
        // differs, so the listener may receive the engine's current value on a show.
        cbAudioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnDialogCallBack != null)
                    mOnDialogCallBack.onCheckedChanged(isChecked);
            }
        });

        user = Controller.getInstance().getUser();
        // StringUtils.toInt converts the stored yb string for display; show reads the user again,
        // so this first fill only reflects the state at construction.
        tvYBCount.setText(StringUtils.toInt(user.getYb()) + "");

    }

    public void show(String roomId) {
        // A checked box means the music is muted, because the box mirrors isMusicMute.
        cbAudioBox.setChecked(NorroFenEngine.getInstance().isMusicMute());
        tvRoomId.setText(roomId + "房间");
        user = Controller.getInstance().getUser();
        tvYBCount.setText(StringUtils.toInt(user.getYb()) + "");

        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            this.dismiss();
        } else if (v == rlGameRule) {
            // The help address is the KILL_WAP_HOST constant plus a fixed path, opened with a
            // fixed page title.
            ForumActivity.active(mContext, Constants.KILL_WAP_HOST + "/lrs_event/marlrxfaq", "新手帮助");
            this.dismiss();
        }

    }

    public void setOnAudioCheckListener(OnAudioCheckListener mOnDialogCallBack) {
        this.mOnDialogCallBack = mOnDialogCallBack;
    }

    public interface OnAudioCheckListener {
        public void onCheckedChanged(boolean isChecked);
    }
}
