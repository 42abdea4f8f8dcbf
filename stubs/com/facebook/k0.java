// Stand-in for the Facebook SDK's init class (shrunk name k0): nothing to set up here.
package com.facebook;

import android.content.Context;

public class k0 {
    public static void M(Context context) {
    }
}
