/*
 * Reports init success, backend refusal, connection error and the OAID lookup result.
 */
package com.ralvalix.sdk.callback;

public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFailed(String msg);

    void onGetOaid(boolean isSupport, String oaid);

    void onInitError(String msg);
}
