// Stand-in for Google Mobile Ads' AdError.
package com.google.android.gms.ads;

public class AdError {
    private final String m_message;

    /**
     * The code and domain are dropped, while the library keeps both.
     */
    public AdError(int code, String message, String domain) {
        m_message = message;
    }

    public String getMessage() {
        return m_message;
    }
}
