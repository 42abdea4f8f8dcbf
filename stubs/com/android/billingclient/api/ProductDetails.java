// Stand-in for Google Play Billing's ProductDetails.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String m_productId;
    private final String m_productType;
    private final String m_title;
    private final String m_formattedPrice;

    ProductDetails(String productId, String productType, String title, String formattedPrice) {
        m_productId = productId;
        m_productType = productType;
        m_title = title;
        m_formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return m_productId;
    }

    public String getProductType() {
        return m_productType;
    }

    public String getTitle() {
        return m_title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(m_productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(m_productType)
                ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return m_formattedPrice;
        }
    }

    public class SubscriptionOfferDetails {
        public String getOfferToken() {
            // The token is built from the product id here, while the library's token comes from
            // the Play Store.
            return m_productId + ":offer";
        }
    }
}
