/*
 * Lays out one centered TextView per menu item in list order, in LinearLayout's default horizontal
 * direction. Taps are reported to the listener with the item's position and label.
 */
package app.ui.dialog.floatmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FloatMenuView extends LinearLayout {

    public interface OnMenuClickListener {
        void onMenuClick(int index, String label);
        void dismiss();
    }

    public FloatMenuView(Context context, List<FloatMenuItem> items, boolean showBadge, OnMenuClickListener listener) {
        super(context);
        for (int i = 0; i < items.size(); i++) {
            FloatMenuItem item = items.get(i);
            TextView cell = new TextView(context);
            // With showBadge on, the badge follows the label after a space.
            cell.setText(showBadge ? item.label + " " + item.badge : item.label);
            cell.setTextColor(item.labelColor);
            cell.setBackgroundColor(item.bgColor);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(20, 10, 20, 10);
            // The icon, when present, is drawn above the text.
            cell.setCompoundDrawablesWithIntrinsicBounds(null,
                    item.icon == null ? null : new BitmapDrawable(context.getResources(), item.icon), null, null);
            // A per-iteration copy of i is needed because the click lambda may only capture
            // effectively final values.
            int index = i;
            cell.setOnClickListener(view -> listener.onMenuClick(index, item.label));
            addView(cell);
        }
    }
}
