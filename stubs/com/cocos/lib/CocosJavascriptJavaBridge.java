// Stand-in for the Cocos engine's bridge to the script side. There is no script engine: the script
// text is logged under TAG, where a run or a test reads it.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    private static final String TAG = "CocosJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
