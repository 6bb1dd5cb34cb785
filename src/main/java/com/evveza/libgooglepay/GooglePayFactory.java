/*
 * Runs Google Play in-app purchases through one BillingManager per instance and reports consumed
 * purchases to the engine through JNIHelper.payCallback. payCmd INIT stores the product id list
 * and replaces the shared init instance, while TRANS_COMPLETED releases finished instances. A
 * purchase waits for the billing client to become ready, registers its instance in factoryMap
 * under the order id and starts the flow. The listener consumes each updated purchase; a
 * successful consume sends the callback and sets isFinished, which is the flag destroy and
 * destroyAll require before releasing an instance.
 */
package com.evveza.libgooglepay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.evveza.constant.IJNIConst;
import com.evveza.libgooglepay.billing.BillingManager;
import com.evveza.util.JNIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayFactory {
    /**
     * Purchase instances keyed by order id; entries leave only once their instance is finished.
     */
    static private Map<String, GooglePayFactory> factoryMap = new ConcurrentHashMap<String, GooglePayFactory>();
    /**
     * Instance created by payCmd INIT, kept outside factoryMap and released separately in
     * destroyAll.
     */
    static private GooglePayFactory googlePayFactoryInit = null;

    /**
     * Product ids from the last initPoint call; querySkuDetails queries exactly these.
     */
    private static List<String> skuList;
    private static String GOOGLE_PAY_TAG = "GooglePay";
    private static Map<String, String> orderMap = new HashMap<>();
    /**
     * Set by isConnected to whether the client was ready; querySkuDetails runs only when it is
     * true.
     */
    private Boolean isInit = false;

    private BillingManager billingManager;
    private BillingUpdatesListenerImpl listener = new BillingUpdatesListenerImpl();
    private Activity activity;
    /**
     * Written by the billing listener and read by destroy and destroyAll; volatile makes that
     * write visible across threads.
     */
    private volatile boolean isFinished; // 是否完成支付
    /**
     * Milliseconds isConnected waits for the client, parsed from the connect_timeout string.
     */
    private int timeOut;
    private String orderNum;

    /**
     * new GooglePayFactory
     *
     * @param activity
     */
    public GooglePayFactory(Activity activity) {
        // The listener field is initialised before the constructor body runs, so BillingManager
        // receives a non-null listener.
        this.billingManager = new BillingManager(activity, listener);
        this.activity = activity;
        // The resource must hold an integer string, or this constructor throws
        // NumberFormatException.
        this.timeOut = Integer.parseInt(activity.getResources().getString(R.string.connect_timeout));
        this.orderNum = null;
    }

    public GooglePayFactory(Activity activity, String orderNum) {
        this.billingManager = new BillingManager(activity, listener);
        this.activity = activity;
        this.timeOut = Integer.parseInt(activity.getResources().getString(R.string.connect_timeout));
        this.orderNum = orderNum;
    }

    public void buyProductGetJsonPurchaseInfo(String productId, String orderId, int payCpsId) {
        doBuyProduct(productId, orderId, payCpsId);
    }

    /**
     * destroy
     */
    public void destroy() {
        // Removes only this instance from factoryMap.
        if (this.isFinished && isReady()) {
            // Nothing happens unless the purchase was consumed and the client is still ready.
            // Removing by value drops one matching entry, so an instance stored under two order
            // ids keeps one.
            Log.i(GOOGLE_PAY_TAG, "destroy()");
            billingManager.destroy();
            factoryMap.values().remove(this);
        }
    }

    /**
     * destroy all
     */
    public synchronized static void destroyAll() {

        // Unfinished instances are skipped and stay mapped until a later call finds them finished.
        Iterator<Map.Entry<String, GooglePayFactory>> iterator = factoryMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, GooglePayFactory> entry = iterator.next();
            GooglePayFactory gpf = entry.getValue();
            if (gpf.isFinished) {
                gpf.billingManager.destroy();
                iterator.remove();
                Log.i(GOOGLE_PAY_TAG, "destroy");
            }
        }

        if (googlePayFactoryInit != null) {
            // The init instance only finishes if a purchase is consumed through its own listener.
            if (googlePayFactoryInit.isFinished) {
                googlePayFactoryInit.billingManager.destroy();
                googlePayFactoryInit = null;
                Log.i(GOOGLE_PAY_TAG, "googlePayFactoryInit destroy");
            }
        }
    }


    /**
     * init
     *
     * @param activity
     * @param cmd
     * @param list
     */
    public static void payCmd(Activity activity, int cmd, List<String> list) {
        if (cmd == IJNIConst.PaySDK.INIT) {
            initPoint(list);
            if (googlePayFactoryInit != null) {
                // Releasing the previous manager first leaves only one init connection open from
                // this path.
                googlePayFactoryInit.billingManager.destroy();
            }
            googlePayFactoryInit = new GooglePayFactory(activity);
        } else if (cmd == IJNIConst.PaySDK.TRANS_COMPLETED) {
            destroyAll();
        }
    }

    /**
     * init point
     *
     * @param list
     */
    public static void initPoint(List<String> list) {
        // A fresh copy each time, so later changes to the caller's list do not reach skuList.
        skuList = new ArrayList<>();
        skuList.addAll(list);
    }

    /**
     * get billingManager
     */
    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * InAppPurchase start
     *
     * @param productId
     */
    private void doBuyProduct(final String productId, final String orderId, final int type) {
        Log.w(GOOGLE_PAY_TAG, "开始加載商品信息start：" + productId + "=isConnected==" + this.isConnected());
        // When the client never becomes ready, nothing is registered, no flow starts and no
        // callback is sent.
        if (this.isConnected()) {
            factoryMap.put(orderId, this);//这里支付失败也会put进去
            // type is the payCpsId passed to buyProductGetJsonPurchaseInfo.
            billingManager.initiatePurchaseFlow(productId, new ProductLoadListenerImpl(), orderId, type);
        }
    }

    /**
     * querySkuDetails interface
     */
    private void querySkuDetails() {
        if (isInit()) {
            billingManager.queryProductDetailsAsync(BillingClient.ProductType.INAPP, skuList,
                    new SkuDetailsResponseListenerImpl());
        }
    }

    /**
     * check Connected, busy-waiting up to timeOut milliseconds
     */
    private Boolean isConnected() {
        long now = System.currentTimeMillis();
        long timeout = now + timeOut;
        // Loops on the clock until ready or past the deadline, blocking the calling thread; e.g.
        // with timeOut 5000 and a client ready after 1200 ms it returns true after about 1200 ms,
        // and never ready gives false after 5000 ms.
        while (!isReady() && now < timeout) {
            now = System.currentTimeMillis();
        }
        isInit = isReady();
        return isReady();
    }

    private Boolean isInit() {
        return isInit;
    }

    public Boolean isReady() {
        // False when the manager or its client is null, or the client is not ready.
        if (billingManager != null && billingManager.getBillingClient() != null
                && billingManager.getBillingClient().isReady()) {
            return true;
        }
        return false;
    }

    public class ProductLoadListenerImpl implements ProductLoadListener {
        @Override
        public void onSkuLoadResponse(String productId, int result) {
            Log.i(GOOGLE_PAY_TAG, "listen load sku detail，result code " + result);
        }
    }

    public class SkuDetailsResponseListenerImpl implements ProductDetailsResponseListener {
        private int ret = -1;
        private Map<String, ProductDetails> productDetailsMap = new HashMap<>();

        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                                             List<ProductDetails> skuDetailsList) {
            // ret is -1 until a response arrives, 0 on OK and 1 on any other code; the map fills
            // only on OK.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (ProductDetails skuDetails : skuDetailsList) {
                    productDetailsMap.put(skuDetails.getProductId(), skuDetails);
                }
                ret = 0;
            } else {
                ret = 1;
            }
            Log.i(GOOGLE_PAY_TAG, "listen sku: " + skuDetailsList);
        }

        public Map<String, ProductDetails> getSkuDetailsMap() {
            return productDetailsMap;
        }

        public int getRet() {
            return ret;
        }
    }

    public class BillingUpdatesListenerImpl implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            Log.i(GOOGLE_PAY_TAG, "listen connect setup ");
        }

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            // A failed consume sends no callback and leaves isFinished false, so the instance is
            // kept by destroy and destroyAll.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(GOOGLE_PAY_TAG, "listen consume ok: " + purchase);
                Log.i(GOOGLE_PAY_TAG, "onConsumeFinished[[[[[ isFinished" + isFinished);
                String orderNumber = null;
                try {
                    JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                    // The order number comes from a field of the purchase JSON; on a parse error
                    // or missing key it stays null and the callback is still sent with null.
                    orderNumber = jsonObject.getString("obfuscatedProfileId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(GOOGLE_PAY_TAG, "onConsumeFinished[[[[[ orderNumber" + orderNumber);

                JNIHelper.payCallback(IJNIConst.PayType.GOOGLE, orderNumber, purchase.getOriginalJson());
                isFinished = true;
            }
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            Log.i(GOOGLE_PAY_TAG, "listen purchases: " + purchases);
            Log.i(GOOGLE_PAY_TAG, "onPurchasesUpdated[[[[[ isFinished" + isFinished);
            // Once finished, this instance consumes no further purchase updates.
            if (isFinished) return;

            for (Purchase purchase : purchases) {
                // Each purchase is consumed; the result comes back through onConsumeFinished.
                billingManager.consumeAsync(purchase);
            }
        }
    }
}
