// Stand-in for Google Play Billing's QueryPurchasesParams.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String m_productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams m_params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            m_params.m_productType = productType;
            return this;
        }

        /**
         * Builds even without a product type, which the library refuses.
         */
        public QueryPurchasesParams build() {
            return m_params;
        }
    }
}
