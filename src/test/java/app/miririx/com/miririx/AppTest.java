/*
 * Robolectric tests of app start-up and of the two push services. They check that the running
 * Application is MiriRixApplication with Adjust and Facebook ready, that a push message posts one
 * notification that opens MainActivity, and that a refreshed token is logged and handed to
 * Facebook. The services are driven through startCommand, which the stub Firebase bases turn into
 * onMessageReceived and onTokenRefresh calls.
 */
package app.miririx.com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartConfiguresAdjustAndFacebook() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MiriRixApplication);
        assertTrue(Adjust.isEnabled());
        assertTrue(FacebookSdk.isInitialized());
        Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume, so the resumed callback must already have set the
        // shared foreground flag.
        assertTrue(ApplicationLifecycleManager.isAppInForeground());
    }

    @Test
    public void pushMessagePostsOneNotificationThatOpensMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MiririxMessagingService.class,
                new Intent().putExtra("title", "Hello").putExtra("body", "Your stay")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under id 0 with no tag, which is what getNotification(0) looks up.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your stay", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second message with no extras reuses id 0, so it replaces the first one rather than
        // adding a second; the service then falls back to an empty title and "StayHost" as the
        // text.
        Robolectric.buildService(MiririxMessagingService.class, new Intent()).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).size());
        notification = shadowOf(manager).getNotification(0);
        assertEquals("", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("StayHost", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenRefreshIsLoggedAndHandedToFacebook() throws Exception {
        Robolectric.buildService(MiririxInstanceIDService.class, new Intent().putExtra("token", "token-1"))
                .create().startCommand(0, 1);
        // Index 0 expects the token to be the first entry logged under the device_token tag.
        assertEquals("token-1", ShadowLog.getLogsForTag("device_token").get(0).msg);
        // The registration id getter is found by reflection and made accessible so the test can
        // read it; invoke gets null as its receiver because the method is static.
        Method registrationId = AppEventsLogger.class.getDeclaredMethod("getPushNotificationsRegistrationId");
        registrationId.setAccessible(true);
        assertEquals("token-1", registrationId.invoke(null));
    }
}
