/*
 * Base class of every SDK test: it implements all the callback interfaces itself and turns each
 * call into a string in events, such as exit:true, which the tests then search. Before each test
 * it resets Config's public static fields and SdkController's singleton by reflection, starts a
 * fresh SdkServer and builds an Activity; after the test, the server is stopped. The init and
 * login helpers bring the SDK to a known state, while await, idle and request keep the Robolectric
 * main looper running until background requests finish.
 */
package com.ralvalix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.callback.AdSdkCallback;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.dialog.LoadingDialog;
import server.SdkServer;

/** The game: starts the stand-in backend, builds a plain Activity and records every SDK callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest implements InitCallback, LoginCallback, LogoutCallback, ExitCallback, AdSdkCallback {
    /**
     * Callbacks in arrival order; tests read the last entries or match prefixes.
     */
    protected final List<String> events = new ArrayList<>();
    protected SdkServer server;
    protected Activity activity;
    protected SdkController controller;

    @Before
    public void startGame() throws Exception {
        // Config fields are static and would outlive a test, so each becomes false or an empty
        // string; a public field of another type would make set throw.
        for (Field field : Config.class.getFields()) {
            field.set(null, field.getType() == boolean.class ? (Object) false : "");
        }
        // Clearing the private static instance makes getInstance build a new controller bound to
        // this test's activity.
        Field instance = SdkController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A new server per test starts with empty users, codes and orders.
        server = new SdkServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = SdkController.getInstance(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void init() {
        // The test object fills all five callback parameters.
        SDKEntry.getSdkInstance().init(activity, false, this, this, this, this, this);
        // initSuccess, initFailed and initError all start with init, so any outcome ends the wait.
        await(() -> has("init"));
    }

    /** Logs the saved account in through the confirm dialog, as startLogin does on a later start. */
    protected void login() {
        server.users.put("player01", "secret1");
        // With both name and password saved, startLogin shows the confirm prompt instead of the
        // login form.
        activity.getSharedPreferences("yyrh", Context.MODE_PRIVATE).edit()
                .putString("username", "player01").putString("password", "secret1").commit();
        init();
        controller.startLogin(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> has("login:"));
    }

    /**
     * Polls the condition, running due main-looper tasks between 10 ms sleeps, and fails with the
     * event list after 10 seconds.
     */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("still waiting; events " + events, System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        // Runs only the tasks already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the dialog and waits for the request it sends. */
    protected void request(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // A request shows LoadingDialog while it runs; if none ever shows, the wait ends at once.
        await(() -> !LoadingDialog.isShowing());
    }

    protected boolean has(String prefix) {
        // Prefix match, since most events carry a value after the colon.
        return events.stream().anyMatch(event -> event.startsWith(prefix));
    }

    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    public void onInitSuccess(String msg) { events.add("initSuccess:" + msg); }

    public void onInitFailed(String msg) { events.add("initFailed:" + msg); }

    /**
     * Only the support flag is recorded; the oaid value is dropped.
     */
    public void onGetOaid(boolean isSupport, String oaid) { events.add("oaid:" + isSupport); }

    public void onInitError(String msg) { events.add("initError:" + msg); }

    /**
     * This one method serves both LoginCallback and AdSdkCallback, so a single login can add two
     * login events.
     */
    public void onLoginSuccess(String tokenOrName) { events.add("login:" + tokenOrName); }

    public void onLogoutSuccess() { events.add("logout"); }

    public void onExit(boolean isExit) { events.add("exit:" + isExit); }

    public void onRegisterSuccess(String userName) { events.add("register:" + userName); }

    public void onExitGame(Activity game) { events.add("exitGame"); }

    /**
     * Records the map's toString, so tests look for key=value text inside it.
     */
    public void onPaySuccess(HashMap<String, Object> params) { events.add("pay:" + params); }
}
