package com.ixsatro.dollgame.fragment;

import static com.ixsatro.live.LiveServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dollgame.activity.DollGameActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The doll tab lists the claw rooms of the stand-in API server (stubs/servers.sh start), and a room opens
 * the claw machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DollFragmentTest {

    @Test
    public void dollTabListsRoomsAndOpensOne() throws Exception {
        LiveServer.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        ArrayList<View> rooms = new ArrayList<>();
        waitFor(() -> {
            main.getWindow().getDecorView().findViewsWithText(rooms, "Claw room 1", View.FIND_VIEWS_WITH_TEXT);
            return !rooms.isEmpty();
        });

        View room = rooms.get(0);
        while (!room.hasOnClickListeners()) {
            room = (View) room.getParent();
        }
        room.performClick();

        assertEquals(DollGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
