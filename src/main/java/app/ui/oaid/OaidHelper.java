/*
 * Returns the device's ANDROID_ID from secure settings, or an empty string when none is set.
 */
package app.ui.oaid;

import android.content.Context;
import android.provider.Settings;

public class OaidHelper {

    public static String getOaid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
