/*
 * Wraps one BillingClient for in-app products. The constructor builds the client with this object
 * as its purchase listener and starts connecting at once, forwarding only a successful setup to
 * the BillingUpdatesListener. initiatePurchaseFlow looks up one product, reports the lookup to the
 * ProductLoadListener and launches the billing flow. The library then calls onPurchasesUpdated,
 * which passes successful purchases on; consumeAsync consumes one of them and reports back with
 * the purchase it was given. destroy ends the connection.
 */
package com.evveza.libgooglepay.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.evveza.libgooglepay.ProductLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one BillingClient connection: queries products, launches the purchase flow and consumes
 * what was bought, telling the BillingUpdatesListener of each step.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * onBillingClientSetupFinished fires only for an OK setup, never for a failed one or a
     * disconnect.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(Purchase purchase, BillingResult result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // setListener(this) routes every purchase update from the library to onPurchasesUpdated
        // below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection starts inside the constructor; a later disconnect is only logged, and
        // nothing here reconnects.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "setup finished, code " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    updatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * Each id becomes its own Product with the same type, all sent in one request, e.g. two ids
     * give a two-entry product list; the listener gets the library's answer unchanged.
     */
    public void queryProductDetailsAsync(String productType, List<String> productIds,
                                         ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(productType).build());
        }
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /**
     * Loads the product, then launches the billing flow with orderId as the obfuscated profile id
     * (read back from the purchase when it is consumed) and type as the obfuscated account id.
     */
    public void initiatePurchaseFlow(final String productId, final ProductLoadListener loadListener,
                                     final String orderId, final int type) {
        // Only INAPP products are looked up here.
        queryProductDetailsAsync(BillingClient.ProductType.INAPP, Collections.singletonList(productId),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // The load listener hears the code before the empty-list check, so it can
                        // see OK even when no product came back and no flow is launched.
                        loadListener.onSkuLoadResponse(productId, billingResult.getResponseCode());
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                            return;
                        }
                        BillingFlowParams.ProductDetailsParams product = BillingFlowParams.ProductDetailsParams
                                .newBuilder().setProductDetails(list.get(0)).build();
                        BillingFlowParams params = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(product))
                                .setObfuscatedProfileId(orderId)
                                .setObfuscatedAccountId(String.valueOf(type))
                                .build();
                        mBillingClient.launchBillingFlow(mActivity, params);
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null list, or any other code such as a cancel, is only logged and
        // never reaches the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.i(TAG, "purchases not updated, code " + billingResult.getResponseCode());
        }
    }

    public void consumeAsync(final Purchase purchase) {
        // Consuming by purchase token lets the same in-app product be bought again.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Called for every result code, with the Purchase captured here rather than the
                // token, so the listener has to check the result itself.
                mBillingUpdatesListener.onConsumeFinished(purchase, billingResult);
            }
        });
    }

    public void destroy() {
        mBillingClient.endConnection();
    }
}
