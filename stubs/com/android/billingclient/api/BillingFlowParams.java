// Stand-in for Google Play Billing's BillingFlowParams.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    List<ProductDetailsParams> m_productDetailsParamsList;
    String m_obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams m_params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            m_params.m_productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            m_params.m_obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Nothing is checked here, while the library's build throws when no product details were
         * given.
         */
        public BillingFlowParams build() {
            return m_params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails m_productDetails;
        String m_offerToken;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams m_params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                m_params.m_productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                m_params.m_offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                return m_params;
            }
        }
    }
}
