// Stand-in for Adjust's web bridge, which no registry here serves: it keeps what the app hands it,
// and its default instance is the object the page reaches as "AdjustBridge".
package com.adjust.sdk.bridge;

import android.content.Context;
import android.webkit.WebView;

public class AdjustBridge {

    private static final AdjustBridge defaultInstance = new AdjustBridge();
    private static Context applicationContext;
    private static WebView webView;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static void setWebView(WebView view) {
        webView = view;
    }

    public static AdjustBridge getDefaultInstance() {
        return defaultInstance;
    }
}
