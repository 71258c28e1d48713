/*
 * Tracks whether some activity of the app is on screen as one static flag, set true on each
 * onActivityResumed and false on each onActivityPaused, while the other callbacks do nothing. The
 * flag is only updated once an instance is registered with the Application, and it keeps no count,
 * so it holds whatever the last resume or pause set.
 */
package app.miririx.com.miririx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps, from the activity lifecycle callbacks, whether an activity of the app is in the
 * foreground: one is from its onResume until its onPause.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every caller reads one process-wide value; it starts false, so before any resume
     * the app counts as not in the foreground.
     */
    private static boolean appInForeground = false;

    public static boolean isAppInForeground() {
        return appInForeground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        appInForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        appInForeground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
