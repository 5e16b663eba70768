/*
 * Receives a verified flag and message; before verification tests see false with nothing.
 */
package com.ralvalix.sdk.callback;

public interface RealNameMsgCallback {
    void onLoadRealNameMsg(boolean isRealName, String realNameMsg);
}
