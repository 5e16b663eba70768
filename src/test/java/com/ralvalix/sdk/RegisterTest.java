/*
 * Covers the two registration paths of the login window against SdkServer. Quick registration
 * opens with a generated 7-character account and refuses an unchecked agreement, an all-digit
 * account, a short password and a taken name, in that order. It then registers, saves a screenshot
 * to the app's Pictures folder and logs in. Phone registration validates the number, has the
 * server send a code and registers only with the exact code the server stored.
 */
package com.ralvalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterTest extends SdkTest {

    /**
     * Runs init before startLogin and returns the login window that opens.
     */
    private Dialog openLoginWindow() {
        init();
        controller.startLogin(activity);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void quickRegistrationChecksTheFormAndLogsTheNewAccountIn() {
        server.users.put("taken01", "secret1");
        Dialog dialog = openLoginWindow();
        // The form opens with a generated account 7 characters long.
        assertEquals(7, ((EditText) dialog.findViewById(R.id.reg_account_edit)).getText().length());
        dialog.findViewById(R.id.reg_compete_btn).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());
        // Submitting without the agreement shows a toast and disables the button; three seconds of
        // main-looper time enable it again.
        assertFalse(dialog.findViewById(R.id.reg_compete_btn).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.findViewById(R.id.reg_compete_btn).isEnabled());

        ((CheckBox) dialog.findViewById(R.id.cb_register)).setChecked(true);
        // Checks run in order (agreement, all-digit account, password length 6 to 20), so the
        // five-character 12345 fails only after the account passes.
        type(dialog, R.id.reg_account_edit, "1234567");
        dialog.findViewById(R.id.reg_compete_btn).performClick();
        assertEquals("账号不能全是数字", toast());
        type(dialog, R.id.reg_account_edit, "taken01");
        type(dialog, R.id.reg_pwd_edit, "12345");
        dialog.findViewById(R.id.reg_compete_btn).performClick();
        assertEquals("密码长度为6-20位", toast());
        type(dialog, R.id.reg_pwd_edit, "secret2");
        // taken01 is already in server.users, so SdkServer's putIfAbsent check fails and its
        // message becomes the toast.
        request(dialog, R.id.reg_compete_btn);
        assertEquals("账号已存在", toast());

        type(dialog, R.id.reg_account_edit, "player02");
        request(dialog, R.id.reg_compete_btn);
        assertEquals("账号密码已截图保存到相册", toast());
        // Exactly one image file lands in the app's external Pictures directory.
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        assertFalse(dialog.isShowing());
        assertEquals("secret2", server.users.get("player02"));
        // Registration reports the new name and also logs the account in.
        assertTrue(events.toString(), has("login:") && events.contains("register:player02"));
    }

    @Test
    public void phoneRegistrationNeedsTheCodeTheBackendSent() {
        Dialog dialog = openLoginWindow();
        dialog.findViewById(R.id.reg_phone_btn).performClick();
        // A six-digit number fails the local phone check before any request is sent.
        type(dialog, R.id.et_user_phone, "138001");
        dialog.findViewById(R.id.btn_get_code).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(dialog, R.id.et_user_phone, "13800138000");
        request(dialog, R.id.btn_get_code);
        assertEquals("验证码已发送", toast());
        // After a code is sent, the button stays disabled.
        assertFalse(dialog.findViewById(R.id.btn_get_code).isEnabled());

        // SdkServer keeps the six-digit code it generated in codes, keyed by phone number.
        String code = server.codes.get("13800138000");
        type(dialog, R.id.et_user_pwd, "secret3");
        // Appending a digit makes the code wrong, so the server rejects it.
        type(dialog, R.id.et_user_code, code + "0");
        ((CheckBox) dialog.findViewById(R.id.cb_register)).setChecked(true);
        request(dialog, R.id.et_reg_compete_btn);
        assertEquals("验证码错误", toast());

        // The failed attempt did not use up the code, because SdkServer removes a code only after
        // the check passes.
        type(dialog, R.id.et_user_code, code);
        request(dialog, R.id.et_reg_compete_btn);
        assertFalse(dialog.isShowing());
        // The app sends phone and password AES-encrypted with app_key; the server splits them at
        // the first bar, and the phone becomes the account name.
        assertEquals("secret3", server.users.get("13800138000"));
        assertTrue(events.toString(), has("login:") && events.contains("register:13800138000"));
    }
}
