package com.bramelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.Wolf;
import com.bramelor.WolfTestRunner;
import com.bramelor.XmppHandler;
import com.bramelor.adapter.HeaderRecyclerAdapter;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.xmpp.db.AskFriendDbManager;
import com.bramelor.xmpp.extend.dss.DssXmppService;
import com.ixsatro.common.model.KillUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * B on this phone asks A to be friends and A accepts on his phone; B's friends list then counts and lists A, and
 * lists no one once A has dropped him. 新的朋友's 搜索 row opens the user search.
 */
@RunWith(WolfTestRunner.class)
public class FriendActivityTest {

    @Test
    public void acceptedFriendIsListed() throws Exception {
        KillUser a = Wolf.signUp();
        DssXmppService phoneOfA = Wolf.otherPhone(Wolf.xmppInfo());
        KillUser b = Wolf.signUp();   // this phone's user
        Robolectric.buildActivity(MainActivity.class).setup();
        Wolf.waitUntil(() -> XmppHandler.getInstance().isConnected() && Controller.getInstance().getUserGameInfo() != null);
        XmppHandler.getInstance().addFriend(String.valueOf(a.getUid()), "hi");   // as FriendSendActivity sends it
        Wolf.waitUntil(() -> AskFriendDbManager.getInstance(GameShowApp.getInstance()).queryAskFriend(b.getUid() + "", a.getUid() + "") != null);
        phoneOfA.allowFriend(XmppHandler.getInstance().getJid(String.valueOf(b.getUid())));   // A accepts on his phone
        Wolf.waitUntil(() -> XmppHandler.getInstance().isFriend(a.getUid() + ""));

        ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
        FriendActivity friends = screen.get();
        TextView count = (TextView) friends.findViewById(R.id.tv_friend_num);
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recyclerview);
        Wolf.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);   // its header and A
        assertEquals("共1位好友", count.getText().toString());
        assertEquals(a.getNick(), ((TextView) Wolf.item(list, 1).findViewById(R.id.tv_friend_search_nick)).getText().toString());

        phoneOfA.deleteFriend(XmppHandler.getInstance().getJid(String.valueOf(b.getUid())));   // A drops B on his phone
        Wolf.waitUntil(() -> !XmppHandler.getInstance().isFriend(a.getUid() + ""));
        Wolf.waitUntil(() -> {
            screen.pause().resume();   // B comes back to his friends list: no one, and no row of A left
            return count.getText().toString().equals("共0位好友");
        });
        assertEquals(1, list.getAdapter().getItemCount());   // its header only

        FriendNewActivity requests = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
        requests.findViewById(R.id.iv_edit).performClick();   // 新的朋友 → 搜索: the user search
        assertEquals(HomeSearchActivity.class.getName(), Shadows.shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
    }

    /** A staggered grid of a list with no header view: its first row takes one column, as the others do. */
    @Test
    public void staggeredFirstRowWithoutHeaderTakesOneColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        HeaderRecyclerAdapter<String> adapter = new HeaderRecyclerAdapter<String>() {
            @Override public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
                return new Holder(new TextView(parent.getContext()));
            }
            @Override public void onBind(RecyclerView.ViewHolder holder, int position, String data) {
                ((TextView) holder.itemView).setText(data);
            }
        };
        adapter.setDatas(Arrays.asList("a", "b"));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((StaggeredGridLayoutManager.LayoutParams) grid.getChildAt(0).getLayoutParams()).isFullSpan());
    }

    /** A list whose header view is replaced by another shows the new header and then each of its rows once. */
    @Test
    public void replacedHeaderKeepsTheRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HeaderRecyclerAdapter<String> adapter = new HeaderRecyclerAdapter<String>() {
            @Override public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
                return new Holder(new TextView(parent.getContext()));
            }
            @Override public void onBind(RecyclerView.ViewHolder holder, int position, String data) {
                ((TextView) holder.itemView).setText(data);
            }
        };
        adapter.setDatas(Arrays.asList("a", "b"));
        adapter.setHeaderView(new TextView(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = new TextView(activity);
        header.setText("head");
        adapter.setHeaderView(header);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i)).getText()).append(';');
        }
        assertEquals("head;a;b;", shown.toString());
    }
}
