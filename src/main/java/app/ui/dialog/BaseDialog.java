/*
 * Fills this dialog with the account registration view when Config.registerPending is set, and
 * with the login view otherwise.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.ralvalix.constant.Config;

public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        if (Config.registerPending) {
            new AccountRegisterDialog(activity, this);
        } else {
            new LoginDialog(activity, this);
        }
    }
}
