// Stand-in for Google Play Billing's ConsumeParams.
package com.android.billingclient.api;

/**
 * build() skips the real library's check that a purchase token was set.
 */
public class ConsumeParams {
    private String m_purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return m_purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams m_params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            m_params.m_purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return m_params;
        }
    }
}
