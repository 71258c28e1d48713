/*
 * Forwards each refreshed Firebase instance-ID token to the Facebook app-events logger for push
 * registration, logging it first; any exception is caught and logged.
 */
package app.miririx.com.miririx;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MiririxInstanceIDService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        try {
            // Keeps concurrent refreshes on one service instance from interleaving.
            synchronized (this)
            {
                final String token = FirebaseInstanceId.getInstance().getToken();
                Log.d("device_token",token);
                AppEventsLogger.setPushNotificationsRegistrationId(token);
            }
        }
        catch(Exception e)
        {
            Log.e("Facebook","Failed to complete token refresh", e);
        }
    }
}
