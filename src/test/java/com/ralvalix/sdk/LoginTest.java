/*
 * Exercises the login window and the saved-account flow of SdkController against SdkServer. A
 * first start shows the quick-register form, while a username saved in the "yyrh"
 * SharedPreferences raises an AlertDialog confirming that account instead. Account login checks
 * its input locally, then asks the backend, and on success stores the name and a password value in
 * both the preferences and the yyrh_user.db table. Other tests cover forced real-name verification
 * inside handleLogin and the float menu that appears after login.
 */
package com.ralvalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralvalix.constant.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.web.WebDialog;

public class LoginTest extends SdkTest {

    /**
     * Reads the URL that the dialog's WebView last loaded, as the Robolectric shadow recorded it.
     */
    private static String url(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void firstStartOpensQuickRegistrationAndASavedAccountIsConfirmed() {
        init();
        controller.startLogin(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseDialog && dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.reg_account_edit));

        // commit writes synchronously, so the next startLogin already sees the saved name.
        activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit().putString("username", "player01").commit();
        controller.startLogin(activity);
        // The confirm dialog's message is the saved username itself.
        assertEquals("player01", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void accountLoginSavesTheAccountAndHandsOnTheToken() {
        server.users.put("player01", "secret1");
        init();
        controller.startLogin(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // reg_back_btn leaves the registration form for the account form that holds login_btn.
        dialog.findViewById(R.id.reg_back_btn).performClick();
        dialog.findViewById(R.id.login_btn).performClick();
        // An empty account is refused locally with a toast, before any request is sent.
        assertEquals("请输入账号", toast());
        ((EditText) dialog.findViewById(R.id.login_account_edit)).setText("player01");
        ((EditText) dialog.findViewById(R.id.login_pwd_edit)).setText("wrong1");
        request(dialog, R.id.login_btn);
        // The server's failure message becomes the toast, and the window stays open with no login
        // event.
        assertEquals("账号或密码错误", toast());
        assertTrue(dialog.isShowing() && !has("login:"));

        ((EditText) dialog.findViewById(R.id.login_pwd_edit)).setText("secret1");
        request(dialog, R.id.login_btn);
        assertFalse(dialog.isShowing());
        // The second-to-last event carries the token: SdkServer tokens are random UUID strings of
        // 36 characters, so this event is 42 characters including the "login:" prefix.
        assertEquals(36, events.get(events.size() - 2).length() - "login:".length());
        SharedPreferences prefs = activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        assertEquals("player01", prefs.getString("username", ""));
        // The stored password differs from the typed one, and the SQLite user row holds that same
        // stored value.
        assertNotEquals("secret1", prefs.getString("password", ""));
        // try-with-resources closes the cursor and the database even when an assertion fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("yyrh_user.db").getPath(), null, 0);
             Cursor users = db.rawQuery("select name, pwd from user", null)) {
            assertTrue(users.moveToFirst());
            assertEquals("player01/" + prefs.getString("password", ""), users.getString(0) + "/" + users.getString(1));
        }
        // Clearing events means the await below can only be satisfied by the new login.
        events.clear();
        controller.startLogin(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> has("login:"));
    }

    @Test
    public void savedAccountEntersTheGameOrSwitchesAccount() {
        login();
        assertEquals("player01", Config.userName);
        controller.startLogin(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseDialog && dialog.isShowing());
    }

    @Test
    public void forcedRealNameCompletesTheLoginOnlyWithAResult() {
        server.needAuth = true;
        // With both flags set, handleLogin opens the bind page ending in smrz=1 before it finishes
        // the login.
        server.forceRealName = true;
        init();
        // userName is set first so that the test can see cancelling clear it.
        Config.userName = "player01";
        controller.handleLogin(activity, "player01", "secret1", "token1");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(url(page).contains("/user_info_bind.html?") && url(page).endsWith("&smrz=1"));
        // Closing the page without a result cancels the login: userName is emptied and no login
        // event fires.
        page.findViewById(R.id.web_close).performClick();
        idle();
        assertEquals("", Config.userName);
        assertFalse(has("login:"));

        controller.handleLogin(activity, "player01", "secret1", "token1");
        ((WebDialog) ShadowDialog.getLatestDialog()).onResult("已实名");
        await(() -> has("login:"));
        assertEquals("已实名", Config.realNameMsg);
        // One login reports both the token and the user name.
        assertTrue(events.contains("login:token1") && events.contains("login:player01"));
    }

    @Test
    public void floatMenuOpensUserCentreSwitchesAccountAndFollowsTheActivity() {
        login();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Layout the test relies on: the menu is the content view's first child, its child 0
        // toggles it and its child 1 holds the three items.
        ViewGroup menu = (ViewGroup) content.getChildAt(0);
        ViewGroup items = (ViewGroup) menu.getChildAt(1);
        assertEquals(View.GONE, items.getVisibility());
        menu.getChildAt(0).performClick();
        assertEquals(3, items.getChildCount());
        // Item 0 opens the user centre list page and collapses the item list again.
        items.getChildAt(0).performClick();
        assertTrue(url(ShadowDialog.getLatestDialog()).contains("/list.html?"));
        assertEquals(View.GONE, items.getVisibility());

        // Pausing hides the menu and resuming shows it, so the menu follows the activity's
        // lifecycle.
        controller.onActivityPause(activity);
        assertEquals(View.GONE, menu.getVisibility());
        controller.onActivityResume(activity);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Item 1 logs out and removes the menu from the content view.
        items.getChildAt(1).performClick();
        assertTrue(events.contains("logout") && content.getChildCount() == 0);
        // After buildFloatMenu adds the menu again, item 2 also removes it from the content view.
        controller.buildFloatMenu(activity);
        menu = (ViewGroup) content.getChildAt(0);
        menu.getChildAt(0).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(2).performClick();
        assertEquals(0, content.getChildCount());
    }
}
