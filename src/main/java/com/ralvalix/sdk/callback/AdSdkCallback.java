/*
 * Game-side listener for register, login, exit-game and payment-success notifications, payment
 * details arriving as a map.
 */
package com.ralvalix.sdk.callback;
import android.app.Activity;

import java.util.HashMap;

public interface AdSdkCallback {
    void onRegisterSuccess(String userName);

    void onLoginSuccess(String userName);

    void onExitGame(Activity activity);

    void onPaySuccess(HashMap<String, Object> params);
}
