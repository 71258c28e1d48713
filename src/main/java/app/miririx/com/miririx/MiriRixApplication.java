/*
 * Process-wide setup: it stores itself as a static instance, configures Adjust for production or
 * sandbox from the build's debug flag, attaches the Adjust bridge to the application context,
 * registers the lifecycle tracker and starts the Facebook SDK. It also holds the initialLaunch
 * flag that the web client reads and clears to mark the first page load of the process.
 */
package app.miririx.com.miririx;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.bridge.AdjustBridge;
import com.facebook.FacebookSdk;

public class MiriRixApplication extends Application {

    private static MiriRixApplication instance;
    /**
     * True until MiriRixWebClient builds its first page script, then false for the rest of the
     * process.
     */
    private boolean initialLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance is non-null afterwards, because MiriRixWebClient dereferences
        // it without a check.
        instance = this;
        initializeAdjust();
    }

    private void initializeAdjust() {
        String appToken = this.getString(R.string.adjust_app_token);
        // DEBUG is false in this build, so production is chosen and the log level below becomes
        // ERROR.
        String environment = BuildConfig.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(this, appToken, environment);

        if (BuildConfig.DEBUG) {
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config.setLogLevel(LogLevel.ERROR);
        }

        // Attribution changes are received but ignored.
        config.setOnAttributionChangedListener(attribution -> {
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(com.adjust.sdk.AdjustEventSuccess eventSuccessResponseData) {
                Log.d("Adjust", "Adjust Event Success : " + eventSuccessResponseData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(com.adjust.sdk.AdjustEventFailure eventFailureResponseData) {
                Log.e("Adjust", "Adjust Event Failed : " + eventFailureResponseData.toString());
            }
        });

        Adjust.onCreate(config);
        AdjustBridge.setApplicationContext(this);
        // Registered during application creation so ApplicationLifecycleManager sees activities
        // from the first one on.
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());

        FacebookSdk.sdkInitialize(this);
        com.facebook.appevents.AppEventsLogger.activateApp( this );
    }

    public boolean isInitialLaunch() {
        return initialLaunch;
    }

    public void setInitialLaunch(boolean initialLaunch) {
        this.initialLaunch = initialLaunch;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static MiriRixApplication getInstance() {
        return instance;
    }
}
