/*
 * Sends account requests through SdkApi.post and turns each answer into a listener call. Code 0
 * means success; any other code passes the server or error message to the failure method.
 * Successful logins and registrations go through signIn, which records the account in Config
 * before the token is handed on.
 */
package app.ui.api;

import android.app.Activity;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.callback.RegisterCallback;

import org.json.JSONObject;

import app.ui.dialog.LoginDialog;
import app.ui.dialog.PhoneRegisterDialog;

public class UserService {

    /**
     * Fields absent from data become "" or false. The token is returned, not stored.
     */
    private static String signIn(JSONObject data) {
        Config.userId = data.optString("uid");
        Config.userName = data.optString("uname");
        Config.isAdult = data.optBoolean("is_adult");
        return data.optString("token");
    }

    public static void login(Activity activity, String name, String pwd, LoginDialog.LoginListener listener) {
        SdkApi.post(activity, "/login", SdkApi.params("uname", name, "pwd", pwd), (code, msg, data) -> {
            if (code == 0) listener.onLoginSuccess(signIn(data));
            else listener.onLoginFailed(msg);
        });
    }

    public static void register(Activity activity, String name, String pwd, RegisterCallback callback) {
        SdkApi.post(activity, "/register", SdkApi.params("uname", name, "pwd", pwd), (code, msg, data) -> {
            if (code == 0) callback.onRegisterSuccess(signIn(data));
            else callback.onRegisterFailed(msg);
        });
    }

    public static void registerByPhone(Activity activity, String code, String data,
                                       PhoneRegisterDialog.RegisterListener listener) {
        // The lambda parameters are renamed because Java does not let them reuse the names of the
        // method's own parameters, code and data.
        SdkApi.post(activity, "/register_phone", SdkApi.params("code", code, "data", data), (answerCode, msg, user) -> {
            if (answerCode == 0) listener.onRegisterSuccess(signIn(user));
            else listener.onRegisterFailed(msg);
        });
    }

    public static void sendCode(Activity activity, String phone, String type, PhoneRegisterDialog.SendCodeListener listener) {
        SdkApi.post(activity, "/send_code", SdkApi.params("phone", phone, "type", type), (code, msg, data) -> {
            if (code == 0) listener.onSendSuccess(msg);
            else listener.onSendFailed(msg);
        });
    }
}
