/*
 * Routes every link the WebView tries to open, and injects setup script after each page load.
 * Links to the base host load in place, phone and mail links go to chooser dialogs, other hosts
 * open in an external viewer, staging identity provider callbacks are swallowed, and the first
 * link after a back press is consumed outright. After each page finishes, a script fills
 * Adjust.device with device values, creates the web Adjust config with the same token and
 * environment as the native side, and fires an app-loaded event on the process's first page.
 */
package app.miririx.com.miririx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

public class MiriRixWebClient extends WebViewClient {

    private static final String TAG = MiriRixWebClient.class.getSimpleName();
    /**
     * Serves as the Context for intents and toasts, and as the holder of the back flag and the
     * site rule.
     */
    private MainActivity mainActivity;

    public MiriRixWebClient(MainActivity mainActivity) {
        super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // The back key's page has loaded, so no later link tap is taken for its navigation.
        mainActivity.setShouldGoBack(false);
        String jsString = getJavascriptString();
        // Runs on every finished page, including pages reached by back, so the web Adjust setup is
        // repeated for each page.
        view.loadUrl("javascript: " + jsString);
        Log.d(TAG, "onPageFinished url : " + url);
        Log.d(TAG, "executed javascript : " + jsString);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // A true result tells the WebView not to load the URL itself; only the same-site branch
        // changes it.
        boolean shouldOverrideUrl = true;

        // MainActivity sets this flag on the back key. It is consumed by one call at most, and
        // cleared when the page finishes.
        if(mainActivity.isShouldGoBack()) {
            mainActivity.setShouldGoBack(false);
        } else if(url.startsWith("tel:")) {
            Intent telDialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                mainActivity.startActivity(Intent.createChooser(telDialIntent, "Call"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mainActivity, "There are no phone applications installed.", Toast.LENGTH_SHORT).show();
            }
            // Reloads the current page after the dial attempt, whether or not a dialer was found.
            view.reload();
        } else if(url.startsWith("mailto:")) {
            // Everything after the prefix, including any query part, becomes the single recipient
            // address.
            String emailUrl = url.substring("mailto:".length());
            Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailUrl });
            try {
                mainActivity.startActivity(Intent.createChooser(mailIntent, "Send mail"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mainActivity, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (url.contains("https://www-staging.stayhost.example/.saml2/sso/SAML2/POST") || url.contains("https://www-staging02.stayhost.example/.saml2/sso/SAML2/POST")) {
            // Staging identity provider callbacks are consumed without loading
        } else if (!mainActivity.isSiteUrl(url)) {
            // Pages of other hosts open outside the app, away from the AdjustBridge interface and
            // the injected script.
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mainActivity, "There are no browser applications installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Both the false result and the explicit loadUrl ask the WebView to load this
            // same-site URL.
            shouldOverrideUrl = false;
            view.loadUrl(url);
        }
        return shouldOverrideUrl;
    }

    private String getJavascriptString() {

        String modelName = DeviceUtils.getDeviceModel();
        String modelSeries = DeviceUtils.getDeviceModel();
        String hardwareType = DeviceUtils.getDevicePhoneOrTablet(mainActivity);
        String manufacturer = DeviceUtils.getDeviceManufacturer();
        String displaySize = DeviceUtils.getDeviceScreenInches(mainActivity);
        String appVersion = BuildConfig.VERSION_NAME;

        boolean isDebug = BuildConfig.DEBUG;
        boolean runFirstTime = false;
        // Reads and then clears the application flag, so only the first script built in the
        // process has runFirstTime true; this relies on getInstance having been set.
        if (MiriRixApplication.getInstance().isInitialLaunch()) {
            runFirstTime = true;
            MiriRixApplication.getInstance().setInitialLaunch(false);
        }

        // Uses the same resource token as the native Adjust config, so both sides report to one
        // app.
        String appToken = mainActivity.getString(R.string.adjust_app_token);

        StringBuilder sb = new StringBuilder();
        sb.append("if (typeof Adjust !== 'undefined') {\n");
        sb.append("    Adjust.device.modelName = '%s';\n");
        sb.append("    Adjust.device.modelSeries = '%s';\n");
        sb.append("    Adjust.device.hardwareType = '%s';\n");
        sb.append("    Adjust.device.manufacturer = '%s';\n");
        sb.append("    Adjust.device.displaySize = '%s';\n");
        sb.append("    Adjust.device.appVersion = '%s';\n");
        sb.append("");
        sb.append("        var appToken = '%s';\n");
        sb.append("        var environment = AdjustConfig.EnvironmentProduction;\n");
        // Both of the first two %b placeholders take isDebug, giving sandbox and verbose logging
        // in debug builds, and production and error logging otherwise.
        sb.append("        if (%b) { \n");
        sb.append("          environment = AdjustConfig.EnvironmentSandbox;\n");
        sb.append("        } \n");
        sb.append("        var adjustConfig = new AdjustConfig(AdjustBridge, appToken, environment);\n");
        sb.append("        if (%b) { \n");
        sb.append("          adjustConfig.setLogLevel(AdjustConfig.LogLevelVerbose);\n");
        sb.append("        } else {\n");
        sb.append("          adjustConfig.setLogLevel(AdjustConfig.LogLevelError);\n");
        sb.append("        } \n");
        sb.append("        Adjust.onCreate(adjustConfig);\n");
        sb.append("    if (typeof jQuery != 'undefined') {\n");
        sb.append("        $(document).trigger('adjust.bridge.loaded', Adjust.device);\n");
        sb.append("    }\n");
        // The third %b takes runFirstTime, so this event fires only on the first page of the
        // process.
        sb.append("    if (%b) { \n");
        sb.append("      $(document).trigger('adjust.app.loaded');\n");
        sb.append("     } \n");
        sb.append("}\n");

        // Arguments match the placeholders in order: six device strings, the token, isDebug twice,
        // then runFirstTime. Locale.US keeps the formatting the same whatever the device locale
        // is.
        return String.format(Locale.US, sb.toString(),modelName, modelSeries, hardwareType, manufacturer, displaySize,
                appVersion, appToken, isDebug, isDebug, runFirstTime);
    }
}
