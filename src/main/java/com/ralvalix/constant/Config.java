/*
 * Keeps process-wide settings and session state in static fields. init fills the game codes, base
 * URL and app key from the asset config and records the orientation, while other classes store the
 * OAID, the user and the flags here.
 */
package com.ralvalix.constant;

import android.app.Activity;
import android.content.res.Configuration;

import app.ui.util.CommonUtils;

public class Config {
    public static boolean isLandscape, registerPending, isDebug, needAuth, isAdult, forceRealName, showFloatMenu;
    public static String baseUrl = "", gameCode = "", gcpCode = "", appKey = "", oaid = "", realNameMsg = "",
            userName = "", userId = "", loginState = "", simulatorId = "";

    public static void init(Activity activity) {
        gameCode = CommonUtils.readConfig(activity, "game_code");
        gcpCode = CommonUtils.readConfig(activity, "gcp_code");
        baseUrl = CommonUtils.readConfig(activity, "base_url");
        appKey = CommonUtils.readConfig(activity, "app_key");
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
