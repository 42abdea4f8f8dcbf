// Stand-in for Google Play Billing's Purchase, read from the store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String m_originalJson;
    private final String m_signature;
    private final JSONObject m_json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        m_originalJson = jsonPurchaseInfo;
        m_signature = signature;
        m_json = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * Only a single productId field is read, so the list always has one entry.
     */
    public List<String> getProducts() {
        return Collections.singletonList(m_json.optString("productId"));
    }

    public String getOrderId() {
        return m_json.optString("orderId");
    }

    public String getPurchaseToken() {
        return m_json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return m_json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public String getOriginalJson() {
        return m_originalJson;
    }

    public String getSignature() {
        return m_signature;
    }
}
