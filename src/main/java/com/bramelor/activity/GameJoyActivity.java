/*
 * Opens the "joy" room variant of GameActivity: actives copies five fields of an AssignRoom into
 * Intent extras and starts the screen, and onCreate relabels the room type once the parent setup
 * has run.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bramelor.R;
import com.bramelor.model.AssignRoom;

/**
 * 欢乐局界面
 */
public class GameJoyActivity extends GameActivity {
    /**
     * Uses the same extra keys as GameStandardActivity.actives, so both variants are launched from
     * an AssignRoom in the same way.
     */
    public static void actives(Context context, AssignRoom room) {
        Intent intent = new Intent(context, GameJoyActivity.class);
        intent.putExtra("ngnRoom", room.getSip_dst_num());
        intent.putExtra("roomid", room.getRoom_id());
        intent.putExtra("mediatype", room.getMedia_type());
        intent.putExtra("roomtype", room.getRoom_type());
        intent.putExtra("intoMode", room.getInto_mode());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_room_type.setText("欢乐场");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_game_room_joy;
    }
}
