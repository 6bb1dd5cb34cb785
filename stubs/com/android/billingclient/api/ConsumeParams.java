// Stand-in for the Google Play Billing Library, which Maven Central does not serve and whose
// service cannot be had here. Only the members that the game calls, under the library's names.
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Accepts a missing token, which the library's build() rejects.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
