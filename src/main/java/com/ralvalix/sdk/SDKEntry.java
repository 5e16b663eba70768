/*
 * Keeps the game's callbacks in one lazily created instance and connects them to ChannelSDK and
 * SdkController. init stores the callbacks, registers tCallBack with the channel SDK and starts
 * fetching the OAID. When the channel reports the OAID, it is saved to Config, passed to the game,
 * and then SdkController.initSdk starts. Exit and logout events from the channel go to exitCall
 * and SdkController, and most other channel events are ignored.
 */
package com.ralvalix.sdk;

import android.app.Activity;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.callback.AdSdkCallback;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.valbetro.base.ChannelSdkCallback;
import com.valbetro.sdk.ChannelSDK;

import java.util.HashMap;

public class SDKEntry {
    private static SDKEntry sdkInstance;
    public InitCallback initCall;
    public LoginCallback loginCall;
    public LogoutCallback logoutCall;
    public ExitCallback exitCall;
    public AdSdkCallback adSdkCallback;

    /**
     * Passed to ChannelSDK in init. Its methods read the callback fields, so those fields must be
     * set first, as init does.
     */
    public ChannelSdkCallback tCallBack = new ChannelSdkCallback() {
        public void onInitCallback(boolean isSuccess, String msg) {}

        public void onSetChannelTagCallback(String channelTag) {}

        public void onLoginChannelCallback(String channelOriginalData) {}

        public void onLoginChannelSuccess(String msg) {}

        public void onLoginChannelFail(String msg) {}

        public void onGetOaidCallback(boolean isSupport, String oaid) {
            // Stored before initSdk runs, so every request sent from then on carries it.
            Config.oaid = oaid;
            initCall.onGetOaid(isSupport, oaid);
            Activity activity = ChannelSDK.getInstance().getActivity();
            SdkController.getInstance(activity).initSdk(activity);
        }

        public void onExiGameCallback(boolean isExit, String msg) {
            exitCall.onExit(isExit);
        }

        public void onLogOutCallback(String msg) {
            SdkController.getInstance(ChannelSDK.getInstance().getActivity()).logout();
        }

        public void onPayFinishCallback(boolean isSuccess, String msg) {}

        public void onGetChannelRealNameCallback(boolean isNeedRealName, String name, String idcard) {}

        public void onUploadUserRealNameInfo(String name, String idcard) {}

        public void onPayExtParamCallback(HashMap<String, String> extParamHashMap, String msg) {}

        public String onGetChannelUid() {
            return "";
        }
    };

    public static SDKEntry getSdkInstance() {
        if (sdkInstance == null) {
            sdkInstance = new SDKEntry();
        }
        return sdkInstance;
    }

    public void init(Activity activity, boolean debug, InitCallback initCallback, LoginCallback loginCallback,
                     LogoutCallback logoutCallback, ExitCallback exitCallback, AdSdkCallback adCallback) {
        // Callbacks are stored before the channel SDK starts, because its callbacks may arrive
        // from that point on.
        initCall = initCallback;
        loginCall = loginCallback;
        logoutCall = logoutCallback;
        exitCall = exitCallback;
        adSdkCallback = adCallback;
        ChannelSDK.getInstance().SDKInit(activity, tCallBack);
        SdkController.getInstance(activity).initAndFetchOaid(activity, debug);
    }
}
