/*
 * Static helpers that read device facts from Build, the screen layout configuration and the
 * display metrics and return them as strings; every call reads fresh values and nothing is cached.
 */
package app.miririx.com.miririx;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Reads the device values that the injected Adjust script reports.
 */
public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * "tablet" for a large or extra large screen, else "phone".
     */
    public static String getDevicePhoneOrTablet(Context context) {
        // Masking keeps only the size class; the size constants rise from small to xlarge, so >=
        // LARGE catches both large and xlarge, and an undefined size (0) counts as phone.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    /**
     * The screen's diagonal in inches, to one decimal.
     */
    public static String getDeviceScreenInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives inches per side, e.g. 1080 px at 480 dpi is 2.25
        // and 1920 px at 480 dpi is 4.0, so the diagonal is about 4.59 and formats as "4.6".
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        // Locale.US keeps a dot as the decimal mark whatever the device locale is.
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }
}
