/*
 * Builds a confirmation dialog for the account last saved in the "yyrh" preferences. Its positive
 * button logs in again with the saved name and password, and its negative button hands control to
 * the caller's switch listener. The saved password is decrypted with Config.appKey before use.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.SdkController;

import app.ui.api.UserService;
import app.ui.util.Encryptor;
import app.ui.util.ToastMessage;

public class AccountConfirmDialog {

    public interface ActionListener {
        void onAction();
    }

    public static class Builder {
        private final Activity activity;
        private DialogInterface.OnClickListener switchListener;
        private ActionListener actionListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            switchListener = listener;
            return this;
        }

        public Builder setActionListener(ActionListener listener) {
            actionListener = listener;
            return this;
        }

        /**
         * Preferences are read when create is called, not when the button is pressed. A later
         * change to the saved account therefore needs a new dialog.
         */
        public Dialog create() {
            SharedPreferences sp = activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
            String name = sp.getString("username", "");
            String password = savedPassword(sp.getString("password", ""));
            return new AlertDialog.Builder(activity)
                    .setMessage(name)
                    .setPositiveButton("进入游戏", (dialog, which) -> UserService.login(activity, name, password,
                            new LoginDialog.LoginListener() {
                                public void onLoginSuccess(String token) {
                                    SdkController.getInstance(activity).handleLogin(activity, name, password, token);
                                    // actionListener is called without a null check, so
                                    // setActionListener must be called before a login can succeed.
                                    actionListener.onAction();
                                }

                                public void onLoginFailed(String msg) {
                                    new ToastMessage(activity, "blue", msg).show();
                                }
                            }))
                    .setNegativeButton("切换账号", switchListener)
                    .create();
        }

        /**
         * Decryption throws on a value that is not Base64 AES ciphertext matching this key, and
         * the stored string is then used as it is.
         */
        private static String savedPassword(String saved) {
            try {
                return Encryptor.decrypt(Config.appKey, saved);
            } catch (Exception e) {
                return saved; // 旧版本明文保存的密码
            }
        }
    }
}
