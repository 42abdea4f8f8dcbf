/*
 * Wraps Google Play Billing behind one shared instance, and Init must run before any other call
 * because the client is null until then. Init builds the client and connects, and a good
 * connection sends PurchaseConnected and refreshes the unconsumed-purchase flag. Products are
 * looked up by id: GetItemDatas caches the details for PurchaseFromNative, while StartPurchaseV2
 * looks up and buys in one step. Both buying paths go through LaunchBillingFlow. Store results
 * arrive in onPurchasesUpdated as Purchase events, and ConsumeItem consumes a token and then
 * rechecks what is still owned.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Singleton over Google Play Billing; each outcome goes to the script as one event. */
public class PurchaseAdapter implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "PurchaseAdapter";

    /**
     * Created on first use; the synchronized getter keeps two threads from each making one.
     */
    private static PurchaseAdapter s_instance = null;

    private Activity m_activity = null;
    private BillingClient m_billingClient = null;
    /** Details fetched by GetItemDatas, by product id, for PurchaseFromNative. */
    private final Map<String, ProductDetails> m_productDetails = new HashMap<>();
    /**
     * True when the last purchase query found at least one PURCHASED item. It stays false until a
     * query answers, and GetHasConsumeItem reads it without waiting for one.
     */
    private boolean m_hasConsumeItem = false;

    public static synchronized PurchaseAdapter GetInstance() {
        if (s_instance == null) {
            s_instance = new PurchaseAdapter();
        }
        return s_instance;
    }

    /**
     * The adapter listens both for purchase updates and for the connection state, so all store
     * callbacks land in this class.
     */
    public void Init(Activity activity) {
        m_activity = activity;
        m_billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        m_billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only an OK setup reports a connection; any other code is logged and nothing retries.
            OnConnected();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        OnDisconnected();
    }

    public void OnConnected() {
        AppActivity.sendEventToJsGame("PurchaseConnected", null);
        HasConsumeItem();
    }

    public void OnDisconnected() {
        AppActivity.sendEventToJsGame("PurchaseDisconnected", null);
        // Reconnects at once on every disconnect, with no delay or limit.
        m_billingClient.startConnection(this);
    }

    public void GetItemDatas(List<String> skuList) {
        // Looks up in-app products only. Each returned product is cached by id and replaces any
        // earlier details for the same id.
        QueryProductDetails(skuList, BillingClient.ProductType.INAPP, (billingResult, productDetailsList) -> {
            JSONArray items = new JSONArray();
            try {
                for (ProductDetails details : productDetailsList) {
                    m_productDetails.put(details.getProductId(), details);
                    // A JSONException ends the loop early; the items added so far are still sent
                    // below.
                    items.put(new JSONObject()
                            .put("id", details.getProductId())
                            .put("title", details.getTitle())
                            .put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                }
            } catch (JSONException e) {
                Log.e(TAG, "GetItemDatas " + e.getMessage());
            }
            // The result is "success" only for an OK response, so an OK response with no matching
            // products sends success with an empty items array.
            AppActivity.sendEventToJsGame("ItemDatas", ResultName(billingResult), "items", items);
        });
    }

    /**
     * Returns false without launching when Init has not run, the client is not ready, or
     * GetItemDatas never returned this id. It returns true only when the store sheet opened with
     * OK; userId goes to the store as the account id.
     */
    public boolean PurchaseFromNative(String itemCode, String userId) {
        ProductDetails details = m_productDetails.get(itemCode);
        return m_billingClient != null && m_billingClient.isReady() && details != null
                && LaunchBillingFlow(details, userId);
    }

    public void StartPurchaseV2(String productId, String productType, String orderId) {
        QueryProductDetails(Collections.singletonList(productId), productType, (billingResult, productDetailsList) -> {
            // An unknown id or a failed query leaves the list empty and sends fail with the
            // query's response code.
            if (productDetailsList.isEmpty()) {
                AppActivity.sendEventToJsGame("Purchase", "fail", "productId", productId, "code", billingResult.getResponseCode());
                return;
            }
            // The order id becomes the account id on the flow, and the boolean result is not used
            // here.
            LaunchBillingFlow(productDetailsList.get(0), orderId);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated " + code);
        // With OK and a null list nothing is sent. Items still in another state, such as pending,
        // are skipped too.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    SendPurchase(purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel sends no code; every other response is sent as fail with its raw code.
            AppActivity.sendEventToJsGame("Purchase", "cancel");
        } else {
            AppActivity.sendEventToJsGame("Purchase", "fail", "code", code);
        }
    }

    public void ConsumeItem(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The event carries the token the store echoes back with the response code. Rechecking
        // afterwards lets m_hasConsumeItem reflect the consumption.
        m_billingClient.consumeAsync(params, (billingResult, token) -> {
            AppActivity.sendEventToJsGame("Consume", ResultName(billingResult),
                    "purchaseToken", token, "code", billingResult.getResponseCode());
            HasConsumeItem();
        });
    }

    public void HasConsumeItem() {
        // Only refreshes the flag; nothing is sent to the script.
        QueryUnconsumedPurchases(false);
    }

    public boolean GetHasConsumeItem() {
        return m_hasConsumeItem;
    }

    public void CheckPurchase() {
        // Also sends every owned unconsumed purchase as a Purchase success event, in the same form
        // onPurchasesUpdated uses.
        QueryUnconsumedPurchases(true);
    }

    /** Flags owned purchases not yet consumed; with send, each goes to the script as a new one. */
    private void QueryUnconsumedPurchases(boolean send) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        m_billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // The flag is reset before the scan, so an answer with no purchased items clears it.
            m_hasConsumeItem = false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    m_hasConsumeItem = true;
                    if (send) {
                        SendPurchase(purchase);
                    }
                }
            }
        });
    }

    /**
     * Builds one Product entry per id, all of the given type, and sends them as a single query.
     */
    private void QueryProductDetails(List<String> productIds, String productType, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        m_billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    /** A subscription is bought through its first offer. */
    private boolean LaunchBillingFlow(ProductDetails details, String accountId) {
        BillingFlowParams.ProductDetailsParams.Builder productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Only subscriptions have offer details, so in-app products skip the offer token.
        if (details.getSubscriptionOfferDetails() != null) {
            productParams.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()))
                .setObfuscatedAccountId(accountId)
                .build();
        // Opens the store sheet over the activity stored by Init.
        BillingResult result = m_billingClient.launchBillingFlow(m_activity, params);
        Log.d(TAG, "launchBillingFlow " + result.getResponseCode());
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    private static void SendPurchase(Purchase purchase) {
        // Only the purchase's first product id is sent.
        AppActivity.sendEventToJsGame("Purchase", "success",
                "productId", purchase.getProducts().get(0),
                "purchaseToken", purchase.getPurchaseToken(),
                "orderId", purchase.getOrderId(),
                "originalJson", purchase.getOriginalJson(),
                "signature", purchase.getSignature());
    }

    /**
     * Maps OK to "success" and every other response code to "fail".
     */
    private static String ResultName(BillingResult billingResult) {
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "success" : "fail";
    }
}
