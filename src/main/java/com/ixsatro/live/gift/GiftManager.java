package com.ixsatro.live.gift;

import android.content.Context;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GiftNumDescResultList;
import com.ixsatro.common.http.rs.ProductResultList;
import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.common.model.Product;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Joined from com.ixsatro.gameshow.gift.GiftManager (the old copy stays out of the build): the gift
 * list is kept in the Product table, the gift number descriptions in memory; both are loaded from
 * the server when they are not there yet.
 */
public class GiftManager {
    private static final String TAG = GiftManager.class.getSimpleName();

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_9 = 9;

    private static List<GiftNumberDesc> giftNumberDescs = new ArrayList<GiftNumberDesc>();

    public Context context;
    private ApiClient requester;

    public GiftManager(Context context) {
        this.context = context;
    }

    public void setApiClient(ApiClient apiClient) {
        requester = apiClient;
    }

    public void setRequest(ApiClient apiClient) {
        setApiClient(apiClient);
    }

    public void setHttpManager(ApiClient apiClient) {
        setApiClient(apiClient);
    }

    public void loadGifts() {
        if (SugarRecord.count(Product.class) == 0) {
            requestProducts(requester);
        }

        if (giftNumberDescs.isEmpty()) {
            requestGiftNumbers(requester);
        }
    }

    public void load() {
        loadGifts();
    }

    public void loadGiftList() {
        loadGifts();
    }

    /**
     * A gift that is not in the list yet (one added on the server after the list was loaded) makes
     * the list load again.
     */
    public void prepareGift(long giftId) {
        if (findProduct(giftId) == null) {
            requestProducts(requester);
        }
    }

    public static void requestGiftNumbers(ApiClient rs) {
        if (rs == null) {
            return;
        }
        rs.getGiftNumberDescs(new Callback<GiftNumDescResultList>() {
            @Override
            public void onCallback(GiftNumDescResultList result) {
                if (result.isSuccess() && !result.isEmpty()) {
                    giftNumberDescs = new ArrayList<GiftNumberDesc>(result.getResult_data());
                }
            }
        });
    }

    public static void requestProducts(ApiClient rs) {
        if (rs == null) {
            return;
        }
        rs.getProductList(new Callback<ProductResultList>() {
            @Override
            public void onCallback(ProductResultList result) {
                if (result.isSuccess() && !result.isEmpty()) {
                    SugarRecord.deleteAll(Product.class);
                    SugarRecord.saveInTx(result.getResult_data().getResult());
                }
            }
        });
    }

    /**
     * The gifts that can be given (type 9 is not), by currency type, then by order index.
     */
    public List<Product> getProducts() {
        List<Product> gifts = new ArrayList<Product>();
        for (Product product : SugarRecord.listAll(Product.class)) {
            if (product.getCurrency_type() != TYPE_9) {
                gifts.add(product);
            }
        }
        Collections.sort(gifts, new Comparator<Product>() {
            @Override
            public int compare(Product a, Product b) {
                if (a.getCurrency_type() != b.getCurrency_type()) {
                    return a.getCurrency_type() < b.getCurrency_type() ? -1 : 1;
                }
                return a.getOrder_index() < b.getOrder_index() ? -1 : (a.getOrder_index() == b.getOrder_index() ? 0 : 1);
            }
        });
        return gifts;
    }

    /**
     * The free gifts (type 9) the user holds are counted per room: entering a show room
     * (gameshow.ui.LivingShowActivity) starts them at none.
     */
    public void clearAllFreeGifts(Context context) {
        for (Product product : SugarRecord.listAll(Product.class)) {
            if (product.getCurrency_type() == TYPE_9 && product.getQuantity() != 0) {
                product.setQuantity(0);
                product.save();
            }
        }
    }

    public List<GiftNumberDesc> getGiftNumberDescs() {
        return giftNumberDescs;
    }

    public Product getProduct(long giftId) {
        return findProduct(giftId);
    }

    public Product findProduct(long giftId) {
        return SugarRecord.findById(Product.class, giftId);
    }
}
