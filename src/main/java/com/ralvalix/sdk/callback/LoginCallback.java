/*
 * Listener told through a single string that a login has succeeded.
 */
package com.ralvalix.sdk.callback;

public interface LoginCallback {
    void onLoginSuccess(String token);
}
