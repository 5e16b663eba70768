/*
 * Drives the game-facing services of SdkController (payment, logout, exit, real-name status and H5
 * pages) against SdkServer, with the dialogs Robolectric records. Each test first runs init or
 * login from SdkTest, then checks the callbacks recorded in events, the dialog ShadowDialog saw
 * last and the static Config fields. Payment goes through the pay helper, which opens the order
 * page and closes it again, so the order's status in server.orders is what decides whether a pay
 * report follows.
 */
package com.ralvalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvalix.constant.Config;
import com.valbetro.sdk.ChannelSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import app.ui.dialog.BaseDialog;
import app.ui.dialog.web.WebDialog;
import app.ui.web.H5Dialog;

public class GameServicesTest extends SdkTest {

    /**
     * Opens the pay page for a new order and closes it; markPaid switches every order the server
     * holds to paid before the page closes, and the test below shows that this is what lets a pay
     * report through.
     */
    private void pay(boolean markPaid) {
        // The twelve p strings come back in the pay report, where the test finds p12 as
        // pay_param12.
        controller.submitPayOrder("60 钻石", activity, "p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10", "p11", "p12");
        await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().contains("/pay.html?order_id="));
        // replaceAll reaches the order without knowing its id, which only the page URL carries.
        if (markPaid) server.orders.replaceAll((order, status) -> "paid");
        page.findViewById(R.id.web_close).performClick();
        idle();
        // Advances the main looper's clock by five seconds so that work posted with a delay after
        // closing also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void payReportsAnOrderOnlyOnceItIsPaid() throws InterruptedException {
        login();
        pay(false);
        // The sleep and the idle give a background reply time to arrive before asserting that no
        // report came.
        Thread.sleep(1000);
        idle();
        assertFalse(has("pay:"));
        pay(true);
        await(() -> has("pay:"));
        String report = events.get(events.size() - 1);
        assertTrue(report, report.contains("order_info=60 钻石") && report.contains("pay_param12=p12")
                && report.contains("uid=" + Config.userId));
    }

    @Test
    public void logoutClearsTheUserAndReopensTheLoginWindow() {
        login();
        controller.logout();
        assertTrue(events.contains("logout") && Config.userId.isEmpty() && Config.userName.isEmpty());
        // Logout also removes the float menu, so the content view is left with no children.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        controller.startLogin(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseDialog);
    }

    @Test
    public void exitAsksFirst() {
        init();
        controller.showExitDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog; no exit event follows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || has("exit"));
        controller.showExitDialog(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(events.toString(), events.contains("exitGame") && events.contains("exit:true"));
    }

    @Test
    public void realNameInfoFollowsThePagesResult() {
        // With needAuth set in the init reply, handleLogin opens a WebDialog verification page,
        // which the test answers below.
        server.needAuth = true;
        init();
        String[] answer = new String[1];
        controller.loadRealNameMsg(activity, (isRealName, msg) -> answer[0] = isRealName + msg);
        // Worked value: isRealName false plus an empty message gives "false", because startGame
        // reset every Config string to empty.
        assertEquals("false", answer[0]);
        controller.handleLogin(activity, "player01", "secret1", "token1");
        ((WebDialog) ShadowDialog.getLatestDialog()).onResult("已实名");
        idle();
        controller.loadRealNameMsg(activity, (isRealName, msg) -> answer[0] = isRealName + msg);
        assertEquals("true已实名", answer[0]);
    }

    @Test
    public void h5PageOpensOnlyWithAUrl() {
        init();
        HashMap<String, Object> params = new HashMap<>();
        // A url of a single space counts as missing, so no H5Dialog opens.
        params.put("url", " ");
        controller.showWebDialog(activity, params);
        assertFalse(ShadowDialog.getLatestDialog() instanceof H5Dialog);
        params.put("url", Config.baseUrl + "/event.html");
        // The title parameter fills the web_title text, and the url is loaded into the WebView
        // unchanged.
        params.put("title", "活动");
        controller.showWebDialog(activity, params);
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("活动", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals(Config.baseUrl + "/event.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void channelAdapterExitAndLogoutReachTheGame() {
        init();
        // The channel adapter's exit uses SDKEntry's tCallBack and shows the same confirm
        // AlertDialog, whose title and message text are checked.
        ChannelSDK.getInstance().SDKExit(activity, SDKEntry.getSdkInstance().tCallBack);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(events.contains("exit:true"));
        // SDKLogout reaches the game's LogoutCallback synchronously: no idle is needed before the
        // check.
        ChannelSDK.getInstance().SDKLogout();
        assertTrue(events.contains("logout"));
    }
}
