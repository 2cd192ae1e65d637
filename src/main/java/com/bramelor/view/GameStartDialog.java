/*
 * Displays the player's assigned role as an image; show(Actor) picks a compact identity drawable
 * for one of seven roles and then shows the dialog.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bramelor.R;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public class GameStartDialog extends Dialog {

    private ImageView roleIv;

    public GameStartDialog(Context context) {
        super(context, R.style.rightBottomDialog);
        // Touching outside closes it, so the role image does not have to be dismissed by code.
        setCanceledOnTouchOutside(true);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.game_start_dialog);
        roleIv= (ImageView) findViewById(R.id.iv_role);
    }
    /**
     * An Actor not listed falls to default and leaves the image untouched, so the view keeps
     * whatever it held before, from the layout or an earlier call.
     */
    public void show(Actor mActor) {
        switch (mActor) {
            case hunter:
                roleIv.setImageResource(R.drawable.identity_game_hunter_compact);
                break;
            case seer:
                roleIv.setImageResource(R.drawable.identity_game_seer_compact);
                break;
            case villager:
                roleIv.setImageResource(R.drawable.identity_game_villager_compact);
                break;
            case idiot:
                roleIv.setImageResource(R.drawable.identity_game_idiot_compact);
                break;
            case werewolf:
                roleIv.setImageResource(R.drawable.identity_game_werewolf_compact);
                break;
            case witch:
                roleIv.setImageResource(R.drawable.identity_game_witch_compact);
                break;
            case guard:
                roleIv.setImageResource(R.drawable.identity_game_guard_compact);
                break;
			default:
				break;
        }
        super.show();
    }
}
