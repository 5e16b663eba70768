/*
 * Builds a one-message dialog with a single confirm view. Builder.create inflates the layout into
 * a new IosStyleDialog and sets the message text. A tap on the confirm view is passed to the
 * listener given to setListener, as BUTTON_POSITIVE.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.util.ResourceUtil;

public class IosStyleDialog extends Dialog {
  /**
   * These three fields are static, so each create call overwrites them and they always point at
   * the most recently built dialog.
   */
  private static IosStyleDialog dialogInstance;
  
  private static TextView confirm;
  
  private static TextView content;
  
  public IosStyleDialog(Context context, int theme) {
    super(context, theme);
  }
  
  public static class Builder {
    private DialogInterface.OnClickListener listener;
    
    private Context context;
    
    public Builder(Context context) {
      this.context = context;
    }
    
    public IosStyleDialog create(String message) {
      LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialogInstance = new IosStyleDialog(this.context, ResourceUtil.getStyleId(this.context, "yyrh_base_dialog"));
      View view = layoutInflater.inflate(ResourceUtil.getLayoutId(this.context, "yyrh_ios_style_dialog"), null);
      dialogInstance.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      confirm = dialogInstance.findViewById(ResourceUtil.getId(this.context, "confirm"));
      content = dialogInstance.findViewById(ResourceUtil.getId(this.context, "content"));
      content.setText(message);
      final IosStyleDialog dialog = dialogInstance;
      // The click handler reads the builder's listener field at click time. setListener may
      // therefore come before or after create, but it must come before the first tap, or the tap
      // throws NullPointerException.
      if (confirm != null)
        confirm.setOnClickListener(new View.OnClickListener() {
              public void onClick(View clickedView) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
              }
            }); 
      return dialogInstance;
    }
    
    public Builder setListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
      return this;
    }
  }
}
