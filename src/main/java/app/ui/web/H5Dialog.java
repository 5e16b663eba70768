/*
 * Opens a WebDialog with no callback, titled by the params' title entry, or with an empty title
 * when that entry is absent.
 */
package app.ui.web;

import android.app.Activity;

import java.util.HashMap;

import app.ui.dialog.web.WebDialog;

public class H5Dialog extends WebDialog {

    public H5Dialog(Activity activity, int theme, String url, HashMap<String, Object> params) {
        super(activity, theme, params.get("title") == null ? "" : String.valueOf(params.get("title")), url);
    }
}
