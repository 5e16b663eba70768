/*
 * Registration outcome listener: a result string on success, a message string on failure.
 */
package com.ralvalix.sdk.callback;

public interface RegisterCallback {
    void onRegisterSuccess(String result);

    void onRegisterFailed(String msg);
}
