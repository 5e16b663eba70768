/*
 * Builds the exit confirmation dialog, with its title, message and button labels looked up by name
 * among the app's string resources.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import app.ui.util.ResourceUtil;

public class ExitDialog {

    public static class Builder {
        private final Activity activity;
        private DialogInterface.OnClickListener confirmListener, cancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfirmListener(DialogInterface.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * A listener left unset is null, and that button then only closes the dialog. Each
         * resource name must exist in the app package, because the lookup gives id 0 for a missing
         * name.
         */
        public Dialog create() {
            return new AlertDialog.Builder(activity)
                    .setTitle(ResourceUtil.getStringId(activity, "yyrh_exit_tip"))
                    .setMessage(ResourceUtil.getStringId(activity, "yyrh_issure_exit"))
                    .setPositiveButton(ResourceUtil.getStringId(activity, "yyrh_sure"), confirmListener)
                    .setNegativeButton(ResourceUtil.getStringId(activity, "yyrh_cancel"), cancelListener)
                    .create();
        }
    }
}
