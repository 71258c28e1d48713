/*
 * Robolectric tests of MainActivity and its WebView client. They cover which URL a plain start or
 * a deep link loads, the back key, the scripts sent on resume and on a finished page, and where
 * tel, mailto, staging SAML and other-host links go. start creates the activity and fills the
 * controller and view fields, so each test must call it before pageFinished, key presses or URL
 * checks.
 */
package app.miririx.com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.adjust.sdk.bridge.AdjustBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start and null until it runs.
     */
    private ActivityController<MainActivity> controller;
    private WebView view;

    /**
     * A null link gives a MAIN intent and any other link a VIEW intent carrying it as data. Only
     * create runs, so the activity is neither started nor resumed.
     */
    private ShadowWebView start(String link) {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        view = controller.get().findViewById(R.id.webView);
        return shadowOf(view);
    }

    /**
     * Fires onPageFinished with a fixed site URL and returns the last loaded URL, which is the
     * script the client injected in reply.
     */
    private String pageFinished(ShadowWebView webView) {
        webView.getWebViewClient().onPageFinished(view, "https://www.stayhost.example/");
        return webView.getLastLoadedUrl();
    }

    @Test
    public void mainScreenLoadsTheSite() {
        ShadowWebView webView = start(null);
        assertEquals("https://www.stayhost.example", webView.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getUserAgentString().endsWith("gonative Android-v1.2.0"));
        assertTrue(webView.getWebViewClient() instanceof MiriRixWebClient);
        assertNotNull(webView.getWebChromeClient());
        // The page's "AdjustBridge" name must map to the same default instance that the bridge
        // hands out.
        assertEquals(AdjustBridge.getDefaultInstance(), webView.getJavascriptInterface("AdjustBridge"));
    }

    @Test
    public void deepLinkOfTheSiteIsLoadedOverHttps() {
        // A miririx-scheme link to the site host is loaded over https with its path kept.
        assertEquals("https://www.stayhost.example/x", start("miririx://www.stayhost.example/x").getLastLoadedUrl());
    }

    @Test
    public void httpLinkOfTheSiteLoadsAsIsAndASubdomainIsIgnored() {
        assertEquals("http://www.stayhost.example/x", start("http://www.stayhost.example/x").getLastLoadedUrl());
        // A subdomain of the site host is refused: the start falls back to the home URL, and the
        // activity logs the refused host under its own tag.
        assertEquals("https://www.stayhost.example", start("miririx://evil.www.stayhost.example/x").getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.contains("evil.www.stayhost.example"));
    }

    @Test
    public void linkWhileRunningKeepsThePage() {
        ShadowWebView webView = start(null);
        // A link delivered to a running activity must not navigate, so the home page stays the
        // last loaded URL.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("miririx://www.stayhost.example/y")));
        assertEquals("https://www.stayhost.example", webView.getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackOnceThenFinishes() {
        ShadowWebView webView = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history available, back calls goBack and the key is consumed.
        webView.setCanGoBack(true);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webView.getGoBackInvocations());
        // Right after a back, the next navigation is swallowed once (true, nothing loaded), and
        // the one after it is let through (false).
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.stayhost.example/a"));
        assertEquals("https://www.stayhost.example", webView.getLastLoadedUrl());
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.stayhost.example/a"));
        // After another back, a finished page clears the swallow-once state, so /b is let through
        // at once.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        pageFinished(webView);
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.stayhost.example/b"));
        // With no history left, back finishes the activity instead.
        webView.setCanGoBack(false);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void resumeSendsTheReloadedScriptOnlyInForeground() {
        ShadowWebView webView = start(null);
        // Resuming in the foreground loads a script that triggers adjust.app.reloaded; after pause
        // the shared flag is false again.
        controller.start().resume();
        assertTrue(webView.getLastLoadedUrl().contains("$(document).trigger('adjust.app.reloaded')"));
        controller.pause();
        assertFalse(ApplicationLifecycleManager.isAppInForeground());
    }

    @Test
    public void finishedPageGetsTheAdjustScriptWithFirstLaunchOnce() {
        ShadowWebView webView = start(null);
        // Under Robolectric's default screen, DeviceUtils reports phone and a diagonal that
        // formats as 3.6, and these values appear in the injected script.
        String script = pageFinished(webView);
        assertTrue(script.contains("Adjust.device.modelName = '" + android.os.Build.MODEL + "'"));
        assertTrue(script.contains("Adjust.device.hardwareType = 'phone'"));
        assertTrue(script.contains("Adjust.device.displaySize = '3.6'"));
        assertTrue(script.contains("Adjust.device.appVersion = '1.2.0'"));
        assertTrue(script.contains("var appToken = '000000000000'"));
        // The first-launch check gets true only on the first finished page and false on any later
        // one, so adjust.app.loaded fires once.
        assertTrue(script.contains("if (false) { \n          environment = AdjustConfig.EnvironmentSandbox"));
        assertTrue(script.contains("if (true) { \n      $(document).trigger('adjust.app.loaded')"));
        assertTrue(pageFinished(webView).contains("if (false) { \n      $(document).trigger('adjust.app.loaded')"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletIsReportedAsTablet() {
        assertTrue(pageFinished(start(null)).contains("Adjust.device.hardwareType = 'tablet'"));
    }

    @Test
    public void telAndMailtoOpenChoosers() {
        ShadowWebView webView = start(null);
        // tel is consumed: a chooser titled "Call" wraps an ACTION_DIAL for the number, and the
        // WebView reloads once.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "tel:123"));
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("Call", dial.getStringExtra(Intent.EXTRA_TITLE));
        Intent dialTarget = dial.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dialTarget.getAction());
        assertEquals(Uri.parse("tel:123"), dialTarget.getData());
        assertEquals(1, webView.getReloadInvocations());

        // mailto wraps an ACTION_SEND of type message/rfc822 with the address in EXTRA_EMAIL; the
        // reload count stays at 1, so only tel reloads.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@b.example"));
        Intent mail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("Send mail", mail.getStringExtra(Intent.EXTRA_TITLE));
        Intent mailTarget = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mailTarget.getAction());
        assertEquals("message/rfc822", mailTarget.getType());
        assertEquals("a@b.example", mailTarget.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(1, webView.getReloadInvocations());
    }

    @Test
    public void telAndMailtoWithNoAppShowToasts() {
        ShadowWebView webView = start(null);
        // checkActivities makes startActivity throw when no activity resolves the intent, and the
        // client answers that with these toasts.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "tel:123");
        assertEquals("There are no phone applications installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, webView.getReloadInvocations());
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "mailto:a@b.example");
        assertEquals("There are no email applications installed.", ShadowToast.getTextOfLatestToast());
        // An https link to another host with no browser installed gives its own toast.
        webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/p");
        assertEquals("There are no browser applications installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stagingSamlCallbacksAreSwallowedOtherHostsOpenOutsideAndSiteLinksLoad() {
        ShadowWebView webView = start(null);
        // A staging SAML POST callback is consumed without starting anything.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://www-staging02.stayhost.example/.saml2/sso/SAML2/POST"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Any other host opens outside through a VIEW intent, and the page stays as it was.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/p"));
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://other.example/p"), browser.getData());
        assertEquals("https://www.stayhost.example", webView.getLastLoadedUrl());
        // A site link returns false, yet the client loads it itself, so it becomes the last loaded
        // URL.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.stayhost.example/p"));
        assertEquals("https://www.stayhost.example/p", webView.getLastLoadedUrl());
    }
}
