/*
 * Builds a short toast whose view is a padded label with white text on a background color parsed
 * from a color name or a #RRGGBB string.
 */
package app.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class ToastMessage {
    private final Toast toast;

    public ToastMessage(Context context, String color, String msg) {
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise.
        view.setBackgroundColor(Color.parseColor(color));
        view.setPadding(30, 15, 30, 15);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }
}
