package com.bramelor.activity;

import android.os.Bundle;

import com.bramelor.R;

/**
 * The video game room: GameActivity on the joy table; onCreate only calls the parent.
 */
public class VideoGameActivity extends GameActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The video room is a joy room with video (room type 2): the joy table, whose video area shows. */
    @Override
    protected int getContentView() {
        return R.layout.activity_game_room_joy;
    }
}
