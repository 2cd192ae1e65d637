/*
 * Hosts a single GamesLivingFragment for the category id passed as the game_cid extra, under a
 * fixed title and a back button.
 */
package com.ixsatro.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.fragment.GamesLivingFragment;

public class LiveGameActivity extends BaseActivity {

    private long gameCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_live_game);
        setTitleText("狼人杀");
        bindBackButton();
        // Falls back to 9010 when the extra is missing; the title set above does not change with
        // the cid.
        gameCid = getIntent().getLongExtra("game_cid", 9010);
        GamesLivingFragment fragment = GamesLivingFragment.newInstance(gameCid);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_layout, fragment);
        fragmentTransaction.commit();
    }
}
