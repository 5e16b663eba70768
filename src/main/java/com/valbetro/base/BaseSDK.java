/*
 * Default channel SDK adapter whose hooks mostly do nothing until a subclass overrides them.
 * SDKInit keeps the activity and callback that the getters return. SDKLogout and SDKGetOaid report
 * back through that stored callback. SDKExit instead shows a confirmation dialog and answers
 * through the callback it is given.
 */
package com.valbetro.base;

import app.ui.util.ResourceUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvalix.constant.RoleInfo;

import java.util.HashMap;

public class BaseSDK {
    private Activity mActivity;
    private ChannelSdkCallback callback;

    protected BaseSDK() {

    }

    public final Activity getActivity() {
        return mActivity;
    }

    public final ChannelSdkCallback getSdkCallback() {
        return callback;
    }

    /**
     * Must run before SDKLogout or SDKGetOaid, because both call the stored callback directly and
     * would throw NullPointerException if it were still null.
     */
    public void SDKInit(Activity activity, ChannelSdkCallback sdkCallback) {
        mActivity = activity;
        callback = sdkCallback;
    }

    public void SDKInitSuccess(String msg) {

    }

    public void SDKInitFail(String msg) {

    }

    /**
     * The callback parameter hides the field set by SDKInit. The default body does nothing, so no
     * login result is ever reported unless a subclass sends one.
     */
    public void SDKLogin(Activity activity, ChannelSdkCallback callback) {

    }

    public void SDKLoginChannelSuccess(String channelOriginalData) {

    }

    public void SDKLoginChannelFail(String msg) {

    }

    public String SDKGetOrderExt() {
        return "";
    }

    /**
     * Default logout only reports a fixed message and keeps no session state of its own.
     */
    public void SDKLogout() {
        getSdkCallback().onLogOutCallback("game logout");
    }

    /**
     * The four texts are looked up by resource name through ResourceUtil from the given activity.
     * If a name is missing from the app's resources, the lookup or getString fails before any
     * dialog appears.
     */
    public void SDKExit(final Activity activity, final ChannelSdkCallback sdkCallback) {
        String title = activity.getString(ResourceUtil.getStringId(activity,"yyrh_exit_tip"));
        String content = activity.getString(ResourceUtil.getStringId(activity,"yyrh_issure_exit"));
        String sure = activity.getString(ResourceUtil.getStringId(activity,"yyrh_sure"));
        String noSure = activity.getString(ResourceUtil.getStringId(activity,"yyrh_cancel"));
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) { //确定按钮的响应事件
                        sdkCallback.onExiGameCallback(true, "");
                    }
                })
                .setNegativeButton(noSure, null)
                .show();
    }

    public void SDKPay(Activity activity, HashMap<String, Object> hashMap, ChannelSdkCallback callback){

    }

    public void SDKUploadInfo(String type, Activity activity, String serverId, String serverName, String name, String level, String power, String roleId, String addr, String vip, String gold, String diamond, String order, String extra){

    }

    public void SDKUploadInfo(String type, Activity activity, RoleInfo roleInfo){

    }

    public void SDKUserCenter(Activity activity, ChannelSdkCallback sdkCallback, String clientId){

    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onGetChannelRealNameInfo(Activity activity){

    }

    /**
     * The default reports no OAID support, which is false with an empty value.
     */
    public void SDKGetOaid() {
        getSdkCallback().onGetOaidCallback(false, "");
    }

    public void setSDKLogoutListener(Activity activity,ChannelSdkCallback callback){

    }

}
