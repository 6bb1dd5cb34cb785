// Stand-in for the Google Play Billing Library, which Maven Central does not serve and whose
// service cannot be had here. Only the members that the game calls, under the library's names.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        /**
         * Returns the builder's own object, not a fresh one as in the library.
         */
        public BillingResult build() {
            return result;
        }
    }
}
