package com.bramelor.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramelor.R;
import com.bramelor.WolfTestRunner;
import com.bramelor.adapter.GamesRoomRecyclerAdapter;
import com.bramelor.model.RoomInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The pull-to-refresh list of the werewolf app (狼人杀直播's rooms). */
@RunWith(WolfTestRunner.class)
public class YRecyclerViewTest {

    /** The list holds two rooms and is told there is nothing more to load: the two rooms stay. */
    @Test
    public void noMoreLoadingKeepsTheLoadedRows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        YRecyclerView list = new YRecyclerView(screen);
        list.setLayoutManager(new GridLayoutManager(screen, 2));
        GamesRoomRecyclerAdapter rooms = new GamesRoomRecyclerAdapter(screen);
        rooms.changeData(Arrays.asList(new RoomInfo(), new RoomInfo()));
        list.setAdapter(rooms);
        list.noMoreLoading();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.y_recyclerview)).getAdapter().getItemCount());
    }
}
