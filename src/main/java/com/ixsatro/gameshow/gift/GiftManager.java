/*
 * Manages gift data and gift animations. loadGifts fills the local Product and GiftNumberDesc
 * tables from the server through the ApiClient only when they are empty, and later lookups read
 * those tables through the model classes' static query methods. showGiftAnimation finds the
 * product that was sent, filters it by currency type and count, and starts an image load whose
 * listener receives this manager, which exposes the container, animation ids, animation listener
 * and main-thread handler. setRequester must be called before loadGifts, and setContainer before
 * any animation.
 */
package com.ixsatro.gameshow.gift;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.http.ResultListener;
import com.ixsatro.gameshow.model.GiftNumberDesc;
import com.ixsatro.gameshow.model.Product;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.List;

public class GiftManager {
    private static final String TAG = GiftManager.class.getSimpleName();

    public static final boolean DEBUG = false;
    public static final String GIFT_KEY = "gift";

    public static final String GIFT_KEY_FORMAT = "#@gift_%d_%d_%d_@#";
    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String GIFT_KEY_PREFIX = "#@gift_";
    public static final String GIFT_KEY_SUFFIX = "_@#";
    /**
     * TYPE_9 products are left out of listGifts and never animate, TYPE_1 products never animate,
     * and isTopYbProduct ranks only type 2.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_9 = 9;

    public Context context;
    private ApiClient requester;


    public GiftManager(Context context) {
        this.context = context;
    }

    public void onAttach(Context context) {
    }

    public void setRequester(ApiClient apiClient) {
        requester = apiClient;
    }

    public ApiClient getRequester() {
        return requester;
    }

    /**
     * The two checks are independent, so each empty table triggers its own request, and a null
     * requester makes either request throw.
     */
    public void loadGifts() {
        if (Product.count(Product.class) == 0) {
            requestProducts(requester);
        }

        List<GiftNumberDesc> result = listGiftNumberDescs();
        if (null == result || result.isEmpty()) {
            requestGiftNumbers(requester);
        }
    }

    public static void requestGiftNumbers(ApiClient rs) {
        rs.loadGiftNumberDescs(new GiftNumberDescListener());
    }


    public static void requestProducts(ApiClient rs) {
        rs.loadProducts(0, (String) null, (ResultListener) new ProductListListener());
    }

    /**
     * FULL_FETCH lets the pipeline go to the network, and the same request fills both the decoded
     * bitmap cache and the disk cache; a null or empty URL is skipped.
     */
    public static void preloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            imagePipeline.prefetchToBitmapCache(imageRequest, null);
            imagePipeline.prefetchToDiskCache(imageRequest, null);
        }
    }

    public List<Product> listGifts() {
        List<Product> gifts = Product.find(Product.class, "CURRENCYTYPE !=? order by CURRENCYTYPE ASC, ORDERINDEX ASC ", String.valueOf(GiftManager.TYPE_9));
        return gifts;
    }

    public boolean isTopYbProduct(Product product) {
        boolean result = false;
        // CAST orders NEEDYB numerically, so "100" ranks above "99", and the limit of 1 keeps only
        // the highest; on a tie, only the row SQLite returns first can match.
        List<Product> topYbproducts = Product.find(Product.class, "CURRENCYTYPE = 2", null, null, "CAST(NEEDYB AS INT)  DESC", "1");
        if (null != topYbproducts && !topYbproducts.isEmpty()) {
            Product top = topYbproducts.get(0);
            if (!TextUtils.isEmpty(product.getNeed_yb()) && product.getNeed_yb().equals(top.getNeed_yb())
                    && product.getId() == top.getId()) {
                result = true;
            }
        }
        return result;
    }

    public List<GiftNumberDesc> listGiftNumberDescs() {
        List<GiftNumberDesc> result = GiftNumberDesc.listAll(GiftNumberDesc.class);
        return result;
    }

    int[] anims_id = {R.anim.octopus1, R.anim.octopus2, R.anim.octopus3, R.anim.octopus4};
    private static final long DELAY_MILLIS = 1 * 1000;

    Animation.AnimationListener mAnimationListener = new GiftAnimationListener(this);

    RelativeLayout container;

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void showGiftAnimation(int giftId, int giftNumber) {
        if (giftNumber > 0 && giftId > 0) {
            Product product = findProduct(giftId);
            if (null != product) {
                int currencyType = product.getCurrency_type();
                // The count must reach the product's threshold: with start_play_gift_num 10,
                // sending 9 shows nothing and sending 10 loads the image.
                if (currencyType != GiftManager.TYPE_9 && currencyType != GiftManager.TYPE_1 && giftNumber >= product.getStart_play_gift_num()) {
                    if (null != container) {
                        String imageUrl = product.getImage();
                        ImageLoaderHelper.getInstance().loadImage(imageUrl, new GiftImageLoadListener(this));
                    }
                }
            }
        }
    }


    /**
     * Built on the main looper, so the messages it handles run on the UI thread whichever thread
     * creates the manager.
     */
    Handler handler = new GiftAnimationHandler(this, Looper.getMainLooper());


    public Product findProduct(long giftId) {
        return Product.findById(Product.class, giftId);
    }

    public static interface GiftCallback {
        void onStart();

        void onProgress(long progress);

        void onError(long errorCode);
    }

}
