package com.ixsatro.common.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixsatro.common.http.rs.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiSmokeTmpTest {
    private final ApiClient api = ApiClient.getInstance(RuntimeEnvironment.getApplication());
    private final List<String> bad = new ArrayList<>();

    @Before
    public void drop() { shadowOf(Looper.getMainLooper().getQueue()).reset(); }

    interface Call { void send(Callback cb); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void check(String name, Call call) throws Exception {
        AtomicReference<Result> r = new AtomicReference<>();
        call.send(o -> r.set((Result) o));
        long end = System.currentTimeMillis() + 10000;
        while (r.get() == null && System.currentTimeMillis() < end) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle(); }
        Result v = r.get();
        String s = name + " -> " + (v == null ? "null" : v.getResult_code() + " " + v.getResult_mag() + " " + v.getResult_data());
        System.out.println("SMOKE " + s);
        if (v == null || v.getResult_code() == 99999 || v.getResult_code() == 0) bad.add(s);
    }

    @Test
    public void smoke() throws Exception {
        check("config", cb -> api.getConfig(1, cb));
        check("welcome", cb -> api.getWelcomeInfo(cb));
        check("liveActivity", cb -> api.getLiveActivity(cb));
        check("switches", cb -> api.getAllSwitches(cb));
        check("products", cb -> api.getProductList(cb));
        check("giftNums", cb -> api.getGiftNumberDescs(cb));
        check("liveList", cb -> api.getLiveList(0, 3, 20, cb));
        check("catLive", cb -> api.getCatLiveAnchors(cb));
        check("banners", cb -> api.getAnchorBanners(cb));
        check("newAnchors", cb -> api.getNewAnchors(0, 4, cb));
        check("otherGame", cb -> api.getOtherGameAnchors(0, 10, cb));
        check("recGames", cb -> api.getRecommendGames(cb));
        check("hotGames", cb -> api.getHotGames(0, 0, cb));
        check("indexRec", cb -> api.getIndexRecommendVideos(0, cb));
        check("recVideos", cb -> api.getRecommendVideos(cb));
        check("recAct", cb -> api.getRecommendAct(cb));
        check("commentaries", cb -> api.getRecommendCommentaries(1, 2, cb));
        check("original", cb -> api.getOriginalComments(cb));
        check("peiwanBanners", cb -> api.getPeiwanBanners(cb));
        check("playGames", cb -> api.getPlayGames(cb));
        check("playGame", cb -> api.getPlayGame("1", cb));
        check("hall", cb -> api.loadHallPlayOrders("1", "1", "", "", "", 10, 0, cb));
        check("focusCount", cb -> api.getLiveFocusCount(cb));
        check("dollGames", cb -> api.getDollGameList(cb));
        check("dollBanner", cb -> api.getBannerList("video_game", cb));
        check("dollHouses", cb -> api.getDollHouseList("1", null, 10, 0, cb));
        check("version", cb -> api.checkVersion(cb));
        check("hotSearch", cb -> api.getHotSearchKeys(2, cb));
        check("gameInfo", cb -> api.getGameInfo(1L, 0, cb));
        check("gameList", cb -> api.getGameList(0, 0, cb));
        check("gameVideos", cb -> api.getGameList(1, 1L, 0, 0, 0, cb));
        check("top", cb -> api.getTopVideos(1L, "week", cb));
        check("search", cb -> api.searchByKeyword(3, "game", 0, 0, 0, cb));
        check("searchLive", cb -> api.searchByKeyword(7, "x", 0, 0, 0, cb));
        check("rootTools", cb -> api.getRootTools(cb));
        check("rechargeTypes", cb -> api.getRechargeTypes(cb));
        check("propGoods", cb -> api.getPropGoods(cb));
        System.out.println("SMOKE BAD " + bad);
    }
}
