package com.ixsatro.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Product;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gift list the app loads at start (GameShowService's GIFT_COMMAND) from the stand-in API
 * server (stubs/servers.sh start), as the live room's gift dialog then reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

    @Test
    public void loadGiftsKeepsTheServersGiftsInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GiftManager loader = new GiftManager(app);
        loader.setApiClient(ApiClient.getInstance(app));
        loader.loadGifts();

        // Another manager (the live room's) sees what the start loaded.
        GiftManager room = new GiftManager(app);
        long end = System.currentTimeMillis() + 10000;
        while ((room.getProducts().isEmpty() || room.getGiftNumberDescs().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Product> gifts = room.getProducts();
        assertFalse("no gifts within 10 s", gifts.isEmpty());
        for (int i = 1; i < gifts.size(); i++) {
            assertTrue(gifts.get(i - 1).getOrder_index() <= gifts.get(i).getOrder_index());
        }
        Product first = gifts.get(0);
        assertEquals(first.getName(), room.getProduct(first.getId()).getName());
        assertFalse(room.getGiftNumberDescs().isEmpty());
    }
}
