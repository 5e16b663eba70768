/*
 * Listener told with one boolean whether the player chose to exit.
 */
package com.ralvalix.sdk.callback;

public interface ExitCallback {
    void onExit(boolean isExit);
}
