/*
 * Drives the live room end to end against the API and chat servers. enter() registers an anchor
 * who uploads a clip and starts a live, logs a new viewer into chat, and opens the room with only
 * the anchor id. Each test then acts through the room's views and checks the result on screen or
 * by querying the server through LiveServer. Some tests bring in a second user's message service
 * as another phone in the same room. Tests share state only through the fields enter() sets, so
 * enter() runs before any field is read.
 */
package com.ixsatro.live.activity;

import static com.ixsatro.video.VideoPagesTest.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.message.DsGiftExtend;
import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.http.rs.BuyPropGoodsResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.ColorNameChoseDialog;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.adapter.ChatListAdapter;
import com.ixsatro.live.gift.GiftManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Occupant;

/**
 * The live room, entered with no more than the anchor id (as a push or a user card does), against
 * the stand-in servers (stubs/servers.sh start): its chat, gifts, follow and anchor card.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    /**
     * Set by enter(). His saved session is later replaced by the viewer's, so the app ends up
     * signed in as the viewer.
     */
    private User anchor;
    /**
     * Parsed from activateAnchor's answer; the chat room is named live-chat- followed by this id.
     */
    private int anchorId;
    /**
     * The signed-in user in the room; the gift and follow checks query the server by his uid.
     */
    private User viewer;

    /** An anchor's live (he has a video), and a logged-in viewer in its room once the room has loaded. */
    private LiveVideoActivity enter() throws Exception {
        // The anchor registers first so the upload below runs under his session and the clip
        // becomes his video.
        anchor = LiveServer.newUser();
        LocalVideo clip = new LocalVideo();
        clip.setVideoTitle("his clip");
        // upload gives the clip a new video_id and stores the file, so the server lists it; the
        // anchor panel test and the card's video count of 1 rely on this one clip.
        LiveServer.upload(clip);
        anchorId = LiveServer.startLive(anchor);
        // Registering the viewer last leaves the app's saved session on him, so the room is
        // entered as a viewer, not as its owner.
        viewer = LiveServer.newUser();
        LiveServer.xmppLogin(viewer);
        // Only the anchor id is set, as a push does; the room has to fetch everything else itself.
        LiveInfo byId = new LiveInfo();
        byId.setAnchor_id(anchorId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class).putExtra("live", byId);
        LiveVideoActivity room = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
        // A non-empty nickname shows the room has loaded the anchor's info, which the tests need
        // before using the card or panels.
        LiveServer.waitFor(() -> ((TextView) room.findViewById(R.id.nickNameTv)).getText().length() > 0);
        return room;
    }

    @Test
    public void chatReachesASecondUserInTheRoom() throws Exception {
        // Registered before enter(), so the viewer, registered later, stays the app's session.
        User other = LiveServer.newUser();
        LiveVideoActivity room = enter();
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        // Waits for any chat line before the second phone joins.
        LiveServer.waitFor(() -> chat.getAdapter().getCount() > 0);

        DsMessageApi otherPhone = LiveServer.otherPhone(other);
        List<DsMessageInfo> seen = new CopyOnWriteArrayList<>();
        List<Affiliation> joined = new CopyOnWriteArrayList<>();
        otherPhone.registerListener("live-chat-" + anchorId, new DsXmppServiceImpl.RoomCallback() {
            public void onRoomOccupantsReceived(List<Occupant> occupants) {
            }

            public void refreshRoomAffiStatus(Affiliation affiliation) {
                joined.add(affiliation);
            }

            public void refreshRoomMsg(DsMessageInfo message) {
                seen.add(message);
            }
        });
        otherPhone.enterRoom("live-chat-" + anchorId);
        // The affiliation callback marks that the second phone has entered; a line sent earlier
        // could miss him.
        LiveServer.waitFor(() -> !joined.isEmpty());

        room.findViewById(R.id.btn_chat_send).performClick(); // empty: nothing is sent
        ((EditText) room.findViewById(R.id.et_chat)).setText("hello room");
        room.findViewById(R.id.btn_chat_send).performClick();
        LiveServer.waitFor(() -> seen.stream().anyMatch(m -> m.getExtend().getMsg().getType() == 0));
        // Only one text line (type 0) may arrive. A second one would mean the empty click also
        // sent something, and assertEquals(null, said) fails on it.
        String said = null;
        for (DsMessageInfo m : seen) {
            if (m.getExtend().getMsg().getType() == 0) {
                assertEquals(null, said);
                said = m.getExtend().getMsg().getContext();
            }
        }
        assertEquals("hello room", said);
        otherPhone.logout();
    }

    /** A 彩色昵称卡 used from the room's gift panel (道具 → the card → 使用 → 颜色2 → 确定) colours the next chat line. */
    @Test
    public void colourNameCardColoursTheNextChatLine() throws Exception {
        LiveVideoActivity room = enter();
        // Gives the viewer a prop through the API before the panel opens, so the prop tab has a
        // card to pick.
        LiveServer.assertOk(LiveServer.<BuyPropGoodsResult>await(cb -> LiveServer.api().buyProp(viewer.getUid(), 1, 1, cb)));
        room.findViewById(R.id.btn_live_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        gifts.findViewById(R.id.gift_radiobtn_prop).performClick();
        ViewGroup props = (ViewGroup) gifts.findViewById(R.id.hsv_prop_list);
        // The prop list fills from the server, so the click waits for its first child.
        LiveServer.waitFor(() -> props.getChildCount() > 0);
        props.findViewById(R.id.fl_gift_view).performClick(); // the card
        gifts.findViewById(R.id.btn_use).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.color_name_color_rb_2).performClick();
        colours.findViewById(R.id.sure).performClick();
        UserController saved = UserController.getInstance(room);
        // Using the card is confirmed once the saved user's timer props are non-empty; a new
        // ColorNameChoseDialog then shows its timeout tip.
        LiveServer.waitFor(() -> !saved.loadUser().getTimer_prop().isEmpty());
        assertEquals(View.VISIBLE, new ColorNameChoseDialog(room).findViewById(R.id.color_name_timeout_tips).getVisibility());

        ((EditText) room.findViewById(R.id.et_chat)).setText("in colour");
        room.findViewById(R.id.btn_chat_send).performClick();
        ChatListAdapter chat = (ChatListAdapter) ((ListView) room.findViewById(R.id.lv_chat)).getAdapter();
        // Waits until the newest line is a text line (type 0), then checks that its sender's
        // color_name extra is the chosen colour 2.
        LiveServer.waitFor(() -> chat.getCount() > 0 && chat.getMessage(chat.getCount() - 1).getExtend().getMsg().getType() == 0);
        assertEquals("2", chat.getMessage(chat.getCount() - 1).getExtend().getUser().getExtra("color_name"));
    }

    @Test
    public void giftTakesTheViewersYb() throws Exception {
        LiveVideoActivity room = enter();
        // The viewer's balance as his login returned it, before any gift.
        int before = Integer.parseInt(viewer.getYb());
        GiftManager gifted = new GiftManager(room);
        // The expected cost is the first product's need_yb times the first count option, e.g. 10 ×
        // 1 = 10. The clicks below pick that same first gift and first count.
        int cost = Integer.parseInt(gifted.getProducts().get(0).getNeed_yb()) * gifted.getGiftNumberDescs().get(0).getNumber();
        room.findViewById(R.id.btn_live_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        gifts.findViewById(R.id.fl_gift_view).performClick(); // the first gift
        ViewGroup numbers = (ViewGroup) ((ViewGroup) gifts.findViewById(R.id.gift_dialog_hor_listview)).getChildAt(0);
        numbers.getChildAt(0).performClick(); // the first count
        gifts.findViewById(R.id.btn_give).performClick();
        // The panel closing marks the gift as given; the balance is then read back from the
        // server, not from the room.
        LiveServer.waitFor(() -> !gifts.isShowing());

        UserResult after = LiveServer.await(cb -> LiveServer.api().getUserInfoByUid(viewer.getUid(), viewer.getUid(), cb));
        assertEquals(before - cost, Integer.parseInt(after.getUser().getYb()));
    }

    /** A gift the room's gift list does not know (a newer one) shows in the chat as its giver's line. */
    @Test
    public void chatShowsAGiftItDoesNotKnow() throws Exception {
        User other = LiveServer.newUser();
        LiveVideoActivity room = enter();
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        LiveServer.waitFor(() -> chat.getAdapter().getCount() > 0);
        // One above the largest known product id and at least 1, so no product in the room's list
        // matches it; with ids 3 and 7 it is 8.
        long unknown = 1;
        for (Product p : new GiftManager(room).getProducts()) {
            unknown = Math.max(unknown, p.getId() + 1);
        }
        DsMessageApi otherPhone = LiveServer.otherPhone(other);
        otherPhone.enterRoom("live-chat-" + anchorId);
        // No entry callback is registered here, so a fixed pause lets the second phone be in the
        // room before it sends.
        Thread.sleep(1000);
        DsGiftExtend gift = new DsGiftExtend();
        gift.setGiftId((int) unknown);
        gift.setCount(1);
        // The gift's room id is the bare anchor id, while the chat room name carries the
        // live-chat- prefix.
        gift.setRoomId(String.valueOf(anchorId));
        otherPhone.sendMessageExtension("live-chat-" + anchorId, gift);
        ChatListAdapter lines = (ChatListAdapter) chat.getAdapter();
        // The gift has no known name, so the line must show at least its giver's nick.
        LiveServer.waitFor(() -> lines.getMessage(lines.getCount() - 1).getExtend().getMsg() instanceof DsGiftExtend);
        assertTrue(lines.getMessage(lines.getCount() - 1).getExtend().getMsg() instanceof DsGiftExtend);
        View line = lines.getView(lines.getCount() - 1, null, chat);
        assertTrue(((TextView) line.findViewById(R.id.tv_content)).getText().toString().contains(other.getNick()));
        otherPhone.logout();
    }

    @Test
    public void followTheAnchorFromTheRoom() throws Exception {
        LiveVideoActivity room = enter();
        TextView follow = (TextView) room.findViewById(R.id.tv_follow);
        // Before the click the label reads the add-focus text, since the new viewer does not yet
        // follow this anchor.
        assertEquals(room.getString(R.string.anchor_add_focus), follow.getText().toString());
        follow.performClick();
        LiveServer.waitFor(() -> follow.getText().toString().equals(room.getString(R.string.anchor_already_focus)));

        // As a new user the viewer follows only this anchor, so he is first in the answered list.
        LiveResultList followed = LiveServer.await(cb -> LiveServer.api().getFocusList(0, viewer.getUid(), 10, cb));
        assertEquals(anchorId, followed.getList().get(0).getAnchor_id());
    }

    /** The room's anchor panel lists the anchor's video under his card (asked for by his uid), on a phone's screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anchorPanelListsHisVideos() throws Exception {
        LiveVideoActivity room = enter();
        View screen = room.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) room.findViewById(R.id.live_anchor_info).findViewById(R.id.y_recyclerview);
        // Scrolls the panel's list 200 px before each check until the clip's title is on screen,
        // since on a phone-sized window it may start below the visible area.
        LiveServer.waitFor(() -> {
            list.scrollBy(0, 200);
            return onScreen(screen, "his clip");
        });
        assertTrue(onScreen(screen, "his clip"));
    }

    /** The chest opens once the task's minute is watched (the server checks it too) and then shows its reward. */
    @Test
    public void watchedChestShowsItsReward() throws Exception {
        LiveVideoActivity room = enter();
        TextView time = (TextView) room.findViewById(R.id.tv_task_chest_time);
        String open = room.getString(R.string.open_chest_box);
        LiveServer.waitFor(() -> !open.contentEquals(time.getText())); // counting down
        // the chest counts 60 s on the room's clock, which the waits advance no faster than real time
        for (long end = System.currentTimeMillis() + 120000; !open.contentEquals(time.getText()) && System.currentTimeMillis() < end; ) {
            // waitFor gives up after 10 s, so the loop repeats it for up to 120 s of real time
            // until the 60 s count ends.
            LiveServer.waitFor(() -> open.contentEquals(time.getText()));
        }
        room.findViewById(R.id.ib_task_chest).performClick();
        LiveServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_reward_content) != null);
        Dialog chest = ShadowDialog.getLatestDialog();
        View reward = chest.findViewById(R.id.rl_reward_content);
        TextView count = (TextView) chest.findViewById(R.id.tv_reward_num);
        assertFalse(count.isShown()); // the chest plays first
        LiveServer.waitFor(() -> count.isShown() && reward.getHeight() > 0);
        assertEquals("5", count.getText().toString());
        assertEquals("游币", ((TextView) chest.findViewById(R.id.tv_reward_type)).getText().toString());
        assertTrue(reward.getWidth() > 0 && chest.findViewById(R.id.tv_reward_desc).isShown());
        assertTrue(chest.findViewById(R.id.iv_reward_head).getWidth() > 0); // the opened chest above it
    }

    @Test
    public void anchorCardOpensTheAnchorsPage() throws Exception {
        LiveVideoActivity room = enter();
        // enter() uploaded exactly one clip, so the card's video count reads 1.
        assertEquals(room.getString(R.string.num_of_videos, "1"), ((TextView) room.findViewById(R.id.tv_anchor_videos)).getText().toString());
        assertTrue(room.findViewById(R.id.sex_img).getWidth() > 0);    // his sex mark beside the name
        // The card is the nickname's parent view; performClick answers true only when that view
        // has a click listener.
        assertTrue(((View) room.findViewById(R.id.nickNameTv).getParent()).performClick()); // the card with his name
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(PlayerPageActivity.class.getName(), next.getComponent().getClassName());
        // The started page's extras must carry the anchor's uid, which is checked in the bundle's
        // text form.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains(String.valueOf(anchor.getUid())));
    }
}
