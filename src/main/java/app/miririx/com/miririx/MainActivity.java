/*
 * Hosts the app in one WebView that opens the configured base site, or a deep link to that same
 * host, and passes link handling to MiriRixWebClient. onCreate must resolve the deep link before
 * initWebView, because initWebView loads whatever url holds at that moment. The Adjust bridge is
 * attached to the WebView and exposed to page script, and the shouldGoBack flag is shared with the
 * web client to tell back navigation apart from link taps.
 */
package app.miririx.com.miririx;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.bridge.AdjustBridge;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Null until onCreate finds the view, which is why onResume checks it before use.
     */
    private WebView webView;
    private boolean shouldGoBack = false;
    /**
     * Starts as the base site and is replaced only by a deep link that passes isSiteUrl.
     */
    private String url = BuildConfig.CONFIG_BASE_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initWebView, since that method loads url once and never reads it again.
        checkDeepLinkingUrl();
        webView = findViewById(R.id.webView);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ApplicationLifecycleManager.isAppInForeground() && webView != null) {
            // Runs on every resume where the check passes; the script only fires a jQuery event
            // when the page defines both Adjust and jQuery, and does nothing otherwise.
            webView.loadUrl("javascript: " + getAdjustLaunchEventJavascriptString());
        }
    }

    private String getAdjustLaunchEventJavascriptString() {
        StringBuilder sb = new StringBuilder();
        sb.append("if (typeof Adjust !== 'undefined') {\n");
        sb.append("    if (typeof jQuery != 'undefined') {\n");
        sb.append("      $(document).trigger('adjust.app.reloaded');\n");
        sb.append("    }\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Accepts the intent's data only when it points at the base host over http or https. For
     * example, a link with scheme miririx is rewritten to https and kept, while one with scheme
     * miririxapp becomes httpsapp and is rejected by isSiteUrl. Whenever an intent exists, its
     * data is passed to Adjust, even when that data is null.
     */
    private void checkDeepLinkingUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String deepLinkingUrl = data.toString();
                String miriRix = "miririx";
                if (deepLinkingUrl != null && !deepLinkingUrl.isEmpty()) {
                    String candidateUrl;
                    if (deepLinkingUrl.startsWith(miriRix)) {
                        // replaceFirst treats its first argument as a regular expression, and this
                        // one has no special characters.
                        candidateUrl = deepLinkingUrl.replaceFirst(miriRix, "https");
                    } else {
                        candidateUrl = deepLinkingUrl;
                    }
                    if (isSiteUrl(candidateUrl)) {
                        url = candidateUrl;
                    } else {
                        Log.w(TAG, "Ignoring deep link outside of site : " + candidateUrl);
                    }
                }
            }
            Adjust.appWillOpenUrl(data);
        }
    }

    /**
     * Package-private so MiriRixWebClient can reuse the same host and scheme rule. The host
     * comparison ignores case, and a URL with no host, such as a tel or mailto link, yields false.
     */
    boolean isSiteUrl(String candidateUrl) {
        Uri target = Uri.parse(candidateUrl);
        String baseHost = Uri.parse(BuildConfig.CONFIG_BASE_URL).getHost();
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost)
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only reports the new link to Adjust; unlike onCreate, it neither changes url nor loads a
        // page.
        Uri uri = intent.getData();
        Adjust.appWillOpenUrl(uri);
    }

    private void initWebView() {
        AdjustBridge.setWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Built from the device's build values and the app version so the site can recognise
        // requests from the app.
        String customUserAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL  + " Build/" + Build.DISPLAY + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Crosswalk/14.43.343.24 Mobile Safari/537.36 gonative Android-v" + BuildConfig.VERSION_NAME;
        webView.getSettings().setUserAgentString(customUserAgent);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MiriRixWebClient(this));
        // Registered before the first load so the script injected when a page finishes can reach
        // AdjustBridge.
        webView.addJavascriptInterface(AdjustBridge.getDefaultInstance(), "AdjustBridge");
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while loading web page : " + url);
            Toast.makeText(this, "Error occurred while loading web page. Please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down of back is consumed here; every other key event falls through
                // to the default handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if (webView.canGoBack()){
                        // The next shouldOverrideUrlLoading call before the page finishes clears
                        // this flag and returns true without handling that URL.
                        shouldGoBack = true;
                        webView.goBack();
                    } else{
                        // With no history left, back closes the activity.
                        finish();
                    }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isShouldGoBack() {
        return shouldGoBack;
    }

    public void setShouldGoBack(boolean shouldGoBack) {
        this.shouldGoBack = shouldGoBack;
    }
}
