/*
 * Checks SDKEntry init against SdkServer in three cases. An accepted game code copies the
 * backend's flags into Config and reports success; a refused code reports the backend's message
 * and also shows it in an IosStyleDialog; a stopped server ends in an init error.
 */
package com.ralvalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ralvalix.constant.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.IosStyleDialog;

public class InitTest extends SdkTest {

    @Test
    public void initTakesTheBackendsSettings() {
        server.needAuth = true;
        init();
        assertTrue(events.toString(), events.contains("initSuccess:ok"));
        assertEquals("G1001", Config.gameCode);
        // showFloatMenu is true through SdkServer's default, and forceRealName stays false because
        // only needAuth was set.
        assertTrue(Config.needAuth && Config.showFloatMenu && !Config.forceRealName && Config.registerPending);
    }

    @Test
    public void refusedGameCodeFailsWithTheBackendsMessage() {
        server.gameCode = "G9999";
        init();
        assertTrue(events.toString(), events.contains("initFailed:未知的游戏"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IosStyleDialog && dialog.isShowing());
        assertEquals("未知的游戏", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void noBackendIsAnInitError() {
        // With the server already stopped, the request cannot connect, and onInitError carries the
        // exception text.
        server.stop();
        init();
        assertTrue(events.toString(), has("initError:java.net.ConnectException"));
    }
}
