/*
 * Holds a lazily created single instance. After initialization it sets Config.registerPending when
 * no username is saved in the yyrh preferences, and BaseDialog reads that flag to choose
 * registration over login.
 */
package app.ui.manager;

import android.app.Activity;
import android.content.Context;

import com.ralvalix.constant.Config;

import app.ui.util.CommonUtils;

public class StartupManager {
    private static StartupManager instance;

    public static StartupManager getInstance(Context context) {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public void onInitSuccess(Activity activity) {
        String name = activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).getString("username", "");
        Config.registerPending = CommonUtils.isBlank(name);
    }
}
