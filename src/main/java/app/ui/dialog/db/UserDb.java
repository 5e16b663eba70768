/*
 * Opens a local SQLite database that holds a user table with name, password and time text columns,
 * and runs single SQL statements against it.
 */
package app.ui.dialog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDb extends SQLiteOpenHelper {

    private UserDb(Context context) {
        super(context, "yyrh_user.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user(name text, pwd text, time text)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void execSql(Context context, String sql) {
        // Each call opens and closes its own helper, and the table is created on the first open.
        try (UserDb helper = new UserDb(context)) {
            helper.getWritableDatabase().execSQL(sql);
        }
    }
}
