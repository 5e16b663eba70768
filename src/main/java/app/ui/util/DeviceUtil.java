/*
 * Returns "1" when the Build fields match common emulator markers and "0" otherwise; the activity
 * argument is not read.
 */
package app.ui.util;

import android.app.Activity;
import android.os.Build;

public class DeviceUtil {

    public static String getSimulatorId(Activity activity) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        return emulator ? "1" : "0";
    }
}
