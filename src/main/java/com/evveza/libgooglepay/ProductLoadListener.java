package com.evveza.libgooglepay;

/**
 * Callback for product load results; the implementation here only logs them.
 */
public interface ProductLoadListener {
    /**
     * sku load result
     *
     * @param productId 商品id
     * @param result    结果码
     */
    void onSkuLoadResponse(String productId, int result);
}
