/*
 * Runs MainActivity under Robolectric as a launch would and prints what happens instead of
 * asserting: the first URL loaded, the user agent, and what resume and a finished page load into
 * the WebView. A push notification and a token refresh can follow. System properties choose the
 * input; with none set, it starts from a plain MAIN intent and only the activity part runs.
 */
package app.miririx.com.miririx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as the host (see the README):
 * mvn -q test -Dtest=Launch [-Dlink=...] [-Dtitle=... -Dbody=...] [-Dtoken=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        String link = System.getProperty("link");
        // A link property becomes a VIEW intent on that URI, the way a deep link arrives.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        WebView webView = controller.get().findViewById(R.id.webView);
        // Read right after create, before start and resume, so it is the page the activity chose
        // on its own.
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("Loaded: " + url);
        System.out.println("User agent: " + webView.getSettings().getUserAgentString());
        controller.start().resume();
        System.out.println("On resume the page got:\n" + shadowOf(webView).getLastLoadedUrl());
        // onPageFinished is called by hand with the first URL; the script the client injects in
        // reply then shows as the last loaded URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        System.out.println("On page finished the page got:\n" + shadowOf(webView).getLastLoadedUrl());

        // Either property alone is enough, and a missing one goes in as a null extra.
        if (System.getProperty("title") != null || System.getProperty("body") != null) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
            push.putExtra("title", System.getProperty("title")).putExtra("body", System.getProperty("body"));
            Robolectric.buildService(MiririxMessagingService.class, push).create().startCommand(0, 1);
            NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 is the id the messaging service posts under.
            Notification notification = shadowOf(manager).getNotification(0);
            System.out.println("Notification 0: " + notification.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
        }
        if (System.getProperty("token") != null) {
            Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", System.getProperty("token"));
            Robolectric.buildService(MiririxInstanceIDService.class, refresh).create().startCommand(0, 1);
            // Prints every entry logged under the device_token tag during this run.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("device_token")) {
                System.out.println("Logged " + item.tag + ": " + item.msg);
            }
        }
    }
}
