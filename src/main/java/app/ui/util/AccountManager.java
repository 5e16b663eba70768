/*
 * Captures a dialog's window as a PNG in the app's external Pictures directory, names the file
 * with the current milliseconds, and reports whether the write succeeded.
 */
package app.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AccountManager {

    public static boolean saveAccountScreenshot(Context context, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A view not yet laid out has zero size, and external storage may be unavailable; either
        // case returns false before any bitmap is made.
        if (view.getWidth() == 0 || view.getHeight() == 0 || dir == null) return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "account_" + System.currentTimeMillis() + ".png"))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
