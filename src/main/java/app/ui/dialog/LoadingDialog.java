/*
 * Keeps one shared progress dialog tied to the activity it was last shown for. show rebuilds the
 * dialog when the activity changes, dismissing the old one first if it is visible, then sets the
 * message and posts the actual show to the UI thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import app.ui.util.ResourceUtil;

public class LoadingDialog {
  private static Activity activity;
  
  private static Dialog dialog;
  
  public static void dismiss() {
    if (dialog != null && activity != null)
      dialog.dismiss(); 
  }
  
  /**
   * Requires show to have been called at least once; before that, dialog is null and this call
   * throws.
   */
  public static boolean isShowing() {
    return dialog.isShowing();
  }
  
  public static void show(Activity activity, String msg) {
    if (dialog != null && activity != LoadingDialog.activity && dialog.isShowing())
      dialog.dismiss(); 
    // 首次使用或宿主 Activity 变化时重新创建对话框
    if (dialog == null || activity != LoadingDialog.activity) {
      LoadingDialog.activity = activity;
      dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "yyrh_progress_dialog"));
      dialog.setContentView(ResourceUtil.getLayoutId(activity, "yyrh_dialog_progress"));
      dialog.setCancelable(false);
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      TextView textView = dialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
      textView.setText(msg);
    }
    // Always true after the block above, so the message text is set on every call, including reuse
    // with the same activity.
    if (dialog != null && activity == LoadingDialog.activity) {
      TextView textView = dialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
      textView.setText(msg);
    }
    activity.runOnUiThread(new Runnable() {

        public void run() {
          LoadingDialog.dialog.show();
        }
        });

  }
}
