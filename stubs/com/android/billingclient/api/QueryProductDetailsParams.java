// Stand-in for Google Play Billing's QueryProductDetailsParams.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> m_productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryProductDetailsParams m_params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            m_params.m_productList = productList;
            return this;
        }

        /**
         * Nothing is checked here, while the library's build throws on an empty list or on mixed
         * product types.
         */
        public QueryProductDetailsParams build() {
            return m_params;
        }
    }

    public static class Product {
        String m_productId;
        String m_productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final Product m_product = new Product();

            public Builder setProductId(String productId) {
                m_product.m_productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                m_product.m_productType = productType;
                return this;
            }

            public Product build() {
                return m_product;
            }
        }
    }
}
