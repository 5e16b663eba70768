/*
 * Puts the login layout into a BaseDialog and wires its buttons. The register button swaps in the
 * registration view, and the login button checks the fields and calls UserService.login. On
 * success the dialog closes and SdkController receives the name, password and token; on failure
 * the message is shown as a toast.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ralvalix.sdk.SdkController;

import app.ui.api.UserService;
import app.ui.util.CommonUtils;
import app.ui.util.ResourceUtil;
import app.ui.util.ToastMessage;

public class LoginDialog {

    public interface LoginListener {
        void onLoginSuccess(String token);
        void onLoginFailed(String msg);
    }

    public LoginDialog(Context context, BaseDialog dialog) {
        dialog.setContentView(ResourceUtil.getLayoutId(context, "yyrh_login_dialog"));
        EditText accountInput = dialog.findViewById(ResourceUtil.getId(context, "login_account_edit"));
        EditText passwordInput = dialog.findViewById(ResourceUtil.getId(context, "login_pwd_edit"));
        dialog.findViewById(ResourceUtil.getId(context, "login_register_btn")).setOnClickListener(
                view -> new AccountRegisterDialog(context, dialog));
        dialog.findViewById(ResourceUtil.getId(context, "login_btn")).setOnClickListener(view -> {
            // Only the account name is trimmed; the password is sent exactly as typed.
            String name = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            // The account is checked first, so when both fields are empty only the missing-account
            // hint is shown.
            String missing = CommonUtils.isEmpty(name) ? "yyrh_band_need_account"
                    : CommonUtils.isEmpty(password) ? "yyrh_band_need_pwd" : null;
            if (missing != null) {
                new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, missing))).show();
                return;
            }
            // The cast requires the context passed to the constructor to be an Activity.
            UserService.login((Activity) context, name, password, new LoginListener() {
                public void onLoginSuccess(String token) {
                    dialog.dismiss();
                    SdkController.getInstance(context).handleLogin(context, name, password, token);
                }

                public void onLoginFailed(String msg) {
                    new ToastMessage(context, "blue", msg).show();
                }
            });
        });
    }
}
