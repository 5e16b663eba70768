/*
 * Contract through which a channel adapter such as BaseSDK reports init, login, payment, exit,
 * logout, OAID and real-name results to its caller. onGetChannelUid is the only member that
 * returns a value to the adapter.
 */
package com.valbetro.base;

import java.util.HashMap;

public interface ChannelSdkCallback {
    void onInitCallback(boolean isSuccess, String msg);

    void onSetChannelTagCallback(String channelTag);

    void onLoginChannelCallback(String channelOriginalData);

    void onLoginChannelSuccess(String msg);

    void onLoginChannelFail(String msg);

    void onGetOaidCallback(boolean isSupport, String oaid);

    void onExiGameCallback(boolean isExit, String msg);

    void onLogOutCallback(String msg);

    void onPayFinishCallback(boolean isSuccess, String msg);

    void onGetChannelRealNameCallback(boolean isNeedRealName, String name, String idcard);

    void onUploadUserRealNameInfo(String name, String idcard);

    void onPayExtParamCallback(HashMap<String, String> extParamHashMap, String msg);

    String onGetChannelUid();

}
