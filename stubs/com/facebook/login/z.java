// Stand-in for the Facebook SDK's login behaviour (shrunk name z).
package com.facebook.login;

public enum z {
    NATIVE_WITH_FALLBACK
}
