/*
 * Checks that the game an anchor picks, catalog game 2 (游戏二), reaches his live card and his page,
 * and that a video's author row and 游戏 tab follow on the server. anchor() activates the user's
 * anchor house and sets its game, and uploads pass cid "2" for the same game. The order of user
 * creation matters: the anchor or uploader acts first, and the user made next is the one the pages
 * are opened as. Each test builds activities with Robolectric and polls with waitFor for server
 * answers. card and authorRow search the view tree depth-first and answer null until a match is
 * laid out.
 */
package com.ixsatro.video.activity;

import static com.ixsatro.live.LiveServer.await;
import static com.ixsatro.live.LiveServer.waitFor;
import static com.ixsatro.video.activity.VideoInforActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.http.rs.GetUploadDataResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.XmppConfigResult;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.activity.FollowAndGoLiveTest;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.WithFousButton;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.LiveServer;
import com.ixsatro.live.view.LiveVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An anchor's live and video carry the game he picked (catalog game 2, "游戏二") to his live's card (on a follower's
 * 关注 page of the live tab) and to the video rows of his page; that page, opened from the video's author row (which
 * counts his fans and videos, and follows and unfollows him), is an anchor's page with its tabs. The video's 游戏 tab
 * follows its game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VideoGameAndAuthorTest {

    @Test
    public void liveCardShowsTheGame() throws Exception {
        User anchor = LiveServer.newUser();
        // The anchor house must exist, with its game set, before the live starts, so that the live
        // carries 游戏二.
        int anchorId = anchor(anchor);
        LiveServer.assertOk(LiveServer.<XmppConfigResult>await(cb -> LiveServer.api().startLive(anchorId, cb)));
        User viewer = LiveServer.newUser();
        // Following the anchor is what puts his live on the viewer's 关注 page.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(viewer.getUid(), anchor.getUid(), cb)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(0).performClick();   // 直播
        // Both the pager and its adapter are awaited, since a page cannot be selected before the
        // pager has pages.
        waitFor(() -> main.findViewById(R.id.frgamen_live_home_viewpager) != null
                && ((ViewPager) main.findViewById(R.id.frgamen_live_home_viewpager)).getAdapter() != null);
        ((ViewPager) main.findViewById(R.id.frgamen_live_home_viewpager)).setCurrentItem(1, false);   // 关注
        LiveVideoView[] card = new LiveVideoView[1];
        // The one-element array lets the lambda keep the card it found; each poll searches the
        // whole window again.
        waitFor(() -> (card[0] = card(main.getWindow().getDecorView(), anchorId)) != null);
        assertNotNull("no card of the live", card[0]);
        assertEquals("游戏二", ((TextView) card[0].findViewById(R.id.tv_game_type)).getText().toString());
    }

    @Test
    public void videoAuthorOpensAnAnchorPageListingTheGame() throws Exception {
        User uploader = LiveServer.newUser();
        anchor(uploader);
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        video.setCid("2");
        GetUploadDataResult upload = LiveServer.upload(video);
        // The second upload reuses the same video only to make his video count 2; the first
        // upload's id is the one opened.
        LiveServer.upload(video);   // his second video
        User viewer = LiveServer.newUser();   // the viewer, his one fan
        // This single follow is what makes the author row read 粉丝 1.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().focusUser(viewer.getUid(), uploader.getUid(), cb)));

        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        VideoInforActivity detail = Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
        UserItemView[] author = new UserItemView[1];
        // findViewsWithText matches views whose text contains the string, so 粉丝 1 is found once
        // the counts have loaded, and the full spaced line is then checked below.
        waitFor(() -> (author[0] = authorRow(detail.getWindow().getDecorView())) != null && shows(author[0], "粉丝 1"));
        assertTrue(shows(author[0], "粉丝 1   上传视频 2"));
        author[0].performClick();
        // The author row's click is read from the application's shadow, not from the detail
        // activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerPageActivity.class.getName(), next.getComponent().getClassName());
        PlayerPageActivity page = Robolectric.buildActivity(PlayerPageActivity.class, next).setup().get();
        // The tab group shown here marks the page as an anchor's page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rg_player_page_tabs).getVisibility());
        View content = page.getWindow().getDecorView();
        waitFor(() -> shows(content, "游戏二"));
        assertTrue(shows(content, "游戏二"));
    }

    @Test
    public void authorRowFollowsAndUnfollows() throws Exception {
        User uploader = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        GetUploadDataResult upload = LiveServer.upload(video);
        // This user is not kept; it is created after the upload only so that the page opens as a
        // user other than the uploader.
        LiveServer.newUser();   // the viewer
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        VideoInforActivity detail = Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
        UserItemView[] author = new UserItemView[1];
        waitFor(() -> (author[0] = authorRow(detail.getWindow().getDecorView())) != null
                && author[0].findViewById(R.id.with_fous_bt).isShown());
        WithFousButton follow = (WithFousButton) author[0].findViewById(R.id.with_fous_bt);
        assertEquals(3, follow.getDrawable().getLevel());    // neither follows the other
        // The follow and unfollow clicks and their checks against the uploader are left to the
        // shared helper.
        FollowAndGoLiveTest.followThenUnfollow(follow, uploader);
    }

    /** The video's 游戏 tab shows its game's row, whose follow button follows the game on the server. */
    @Test
    public void gameTabFollowsTheGame() throws Exception {
        // Made before the upload, this user both uploads the video and follows its game; his uid
        // is the one read back at the end.
        User viewer = LiveServer.newUser();
        LocalVideo video = new LocalVideo();
        video.setVideoTitle("clip");
        video.setCid("2");
        GetUploadDataResult upload = LiveServer.upload(video);
        Intent intent = new Intent().putExtra("id", Integer.parseInt(upload.getResult_data().getVideo_id()));
        VideoInforActivity detail = Robolectric.buildActivity(VideoInforActivity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // 游戏
        WithFousButton follow = (WithFousButton) detail.findViewById(R.id.attentionBt);
        // Both the game's name and a laid-out follow button are awaited, because the row fills in
        // after the server answers.
        waitFor(() -> shows(detail.findViewById(R.id.viewpager), "游戏二") && follow.isShown() && follow.getWidth() > 0);
        assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getHeight() > 0);
        assertEquals(2, follow.getDrawable().getLevel()); // not followed
        follow.performClick();
        // The level changes only once the follow has gone through, so it is polled rather than
        // read right after the click.
        waitFor(() -> follow.getDrawable().getLevel() == 4);
        assertEquals(4, follow.getDrawable().getLevel()); // followed
        // The game's focus state is read back for this viewer, so the server is checked, not only
        // the button.
        GameResult game = await(cb -> LiveServer.api().getGameInfo(2, viewer.getUid(), cb));
        assertEquals(4, game.getGame().getFocus_game_state());
    }

    /** The user opens his anchor house and sets its game to 游戏二 (LiveInfoActivity's save); answers its id. */
    private static int anchor(User user) throws Exception {
        // The anchor id comes back as a string in the activation result; it is parsed and used
        // both for the house update and as the result.
        ActivationAnchorResult activated = await(cb -> LiveServer.api().activateAnchor(user.getUid(), cb));
        LiveServer.assertOk(activated);
        AnchorHouse house = new AnchorHouse();
        house.setAnchor_id(Integer.parseInt(activated.getResult_data().getAnchor_id()));
        house.setCid(2);
        // The house sent holds only the anchor id and cid 2; the null second argument is passed as
        // it stands. The User object itself is not changed.
        LiveServer.assertOk(LiveServer.<SimpleResult>await(cb -> LiveServer.api().updateAnchorHouse(house, null, cb)));
        return house.getAnchor_id();
    }

    private static LiveVideoView card(View view, int anchorId) {
        // A card matches only when getType() is 0 and its live info belongs to this anchor, so
        // other cards of the same anchor are passed over.
        if (view instanceof LiveVideoView && ((LiveVideoView) view).getType() == 0 && ((LiveVideoView) view).getmLiveInfo() != null
                && ((LiveVideoView) view).getmLiveInfo().getAnchor_id() == anchorId) {
            return (LiveVideoView) view;
        }
        // The instanceof test in the loop's condition ends it at once for views that have no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LiveVideoView found = card(((ViewGroup) view).getChildAt(i), anchorId);
            if (found != null) {
                return found;
            }
        }
        // Null lets the caller's waitFor try again after the list has loaded.
        return null;
    }

    private static UserItemView authorRow(View view) {
        // Only a shown UserItemView counts; a hidden one is passed over but its children are still
        // searched, and the first match in tree order is returned.
        if (view instanceof UserItemView && view.isShown()) {
            return (UserItemView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UserItemView found = authorRow(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
