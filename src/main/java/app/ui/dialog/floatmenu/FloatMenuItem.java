/*
 * Holds one menu cell's label, colors, optional icon and badge text; FloatMenuView reads these
 * fields directly within the package.
 */
package app.ui.dialog.floatmenu;

import android.graphics.Bitmap;

public class FloatMenuItem {
    final String label;
    final int labelColor;
    final int bgColor;
    final Bitmap icon;
    final String badge;

    public FloatMenuItem(String label, int labelColor, int bgColor, Bitmap icon, String badge) {
        this.label = label;
        this.labelColor = labelColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.badge = badge;
    }
}
