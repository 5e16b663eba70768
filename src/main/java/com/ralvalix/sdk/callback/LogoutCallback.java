/*
 * No-argument listener notified once a logout has completed.
 */
package com.ralvalix.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();
}
