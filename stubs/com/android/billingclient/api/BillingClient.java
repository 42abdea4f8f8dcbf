// Stand-in for Google Play Billing's BillingClient. It answers unpaid: the connection succeeds, the
// catalogue is empty, nothing is owned and a flow ends in USER_CANCELED. Only a test's own call
// may add a product or pay for the next flow, whose purchase is then owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> s_catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> s_owned = new LinkedHashMap<>();
    private static boolean s_nextFlowPaid = false;

    private PurchasesUpdatedListener m_listener;
    private boolean m_ready = false;

    public static void addProduct(String productId, String productType, String title, String formattedPrice) {
        s_catalogue.put(productId, new ProductDetails(productId, productType, title, formattedPrice));
    }

    public static void payNextFlow() {
        s_nextFlowPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient m_client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_client.m_listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build checks nothing here and ignores the context, while the library's build throws when
         * the context or the purchases listener is missing.
         */
        public BillingClient build() {
            return m_client;
        }
    }

    /**
     * Always reports OK at once on the caller's thread, where the library binds to the Play Store
     * service and answers later.
     */
    public void startConnection(BillingClientStateListener listener) {
        m_ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return m_ready;
    }

    /**
     * Answers before returning, unlike the library's asynchronous query.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.m_productList) {
            ProductDetails details = s_catalogue.get(product.m_productId);
            if (details != null && details.getProductType().equals(product.m_productType)) {
                found.add(details);
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * No purchase screen is shown: only payNextFlow decides the outcome, which is posted to the
     * main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = s_nextFlowPaid;
        s_nextFlowPaid = false;
        final ProductDetails details = params.m_productDetailsParamsList.get(0).m_productDetails;
        final String accountId = params.m_obfuscatedAccountId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!paid) {
                m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            try {
                String token = UUID.randomUUID().toString();
                JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                        .put("productId", details.getProductId()).put("purchaseToken", token)
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("obfuscatedAccountId", accountId);
                Purchase purchase = new Purchase(json.toString(), "");
                s_owned.put(token, purchase);
                m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } catch (JSONException e) {
                m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Answers before returning, where the library consumes asynchronously.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = s_owned.remove(params.getPurchaseToken()) != null;
        listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : s_owned.values()) {
            if (s_catalogue.get(purchase.getProducts().get(0)).getProductType().equals(params.m_productType)) {
                purchases.add(purchase);
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }
}
