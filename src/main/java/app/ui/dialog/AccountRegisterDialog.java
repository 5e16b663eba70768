/*
 * Builds the account-and-password registration screen inside a BaseDialog supplied by the caller,
 * replacing that dialog's content and sending every click through one onClick dispatcher. The
 * register button starts a three-second lockout, then validates the inputs locally before calling
 * UserService.register. Only a successful server reply dismisses the dialog and passes the
 * credentials and server result to SdkController for login. Other views switch the same BaseDialog
 * to the login or phone-registration screen, or open the agreement and privacy pages in a
 * WebDialog whose URLs are built from Config values.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkController;
import com.ralvalix.sdk.callback.RegisterCallback;

import app.ui.api.UserService;
import app.ui.dialog.web.WebDialog;
import app.ui.util.AccountManager;
import app.ui.util.ResourceUtil;
import app.ui.util.ToastMessage;
import app.ui.util.ValidationUtil;

public class AccountRegisterDialog implements View.OnClickListener {
    private Button backButton;
    private Button registerButton;
    private EditText accountInput;
    private EditText passwordInput;
    private CheckBox agreeCheckBox;
    private Button phoneButton;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private Context context;
    private BaseDialog dialog;

    public AccountRegisterDialog(Context context, BaseDialog dialog) {
        this.dialog = dialog;
        this.context = context;
        // The layout depends on Config.isLandscape, so both layouts must define every id looked up
        // below; a missing one leaves a null field, and the listener calls further down would
        // throw.
        String dialogLayout = Config.isLandscape ? "yyrh_register_dialog" : "yyrh_register_dialog_protrait";
        dialog.setContentView(ResourceUtil.getLayoutId(context, dialogLayout));
        this.backButton = dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
        this.registerButton = dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
        this.accountInput = dialog.findViewById(ResourceUtil.getId(context, "reg_account_edit"));
        this.passwordInput = dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
        this.agreeCheckBox = dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
        this.userAgreementText = dialog.findViewById(ResourceUtil.getId(context, "tv_user_agreement"));
        // setFlags replaces the paint's whole flag set, including anti-aliasing, which is why
        // anti-aliasing is switched back on right after the underline is set.
        this.userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.userAgreementText.getPaint().setAntiAlias(true);
        this.privacyPolicyText = dialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
        this.privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.privacyPolicyText.getPaint().setAntiAlias(true);
        this.privacyPolicyText.setOnClickListener(this);
        this.phoneButton = dialog.findViewById(ResourceUtil.getId(context, "reg_phone_btn"));
        // Both inputs start filled with values from ValidationUtil.randomString(7); register reads
        // whatever the fields hold when the button is clicked.
        this.accountInput.setText(ValidationUtil.randomString(7));
        this.passwordInput.setText(ValidationUtil.randomString(7));
        this.backButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.userAgreementText.setOnClickListener(this);
        this.phoneButton.setOnClickListener(this);
    }

    /**
     * Disables the button and blanks its label for 3000 ms at 1000 ms ticks, with
     * AccountCountdownTimer handling the display. The lockout runs whether or not the validation
     * or the request that follows succeeds.
     */
    private void startCountdown() {
        this.registerButton.setEnabled(false);
        this.registerButton.setText("");
        this.registerButton.setBackgroundResource(ResourceUtil.getColorId(this.context, "yyrh_black_color_40"));
        new AccountCountdownTimer(3000L, 1000L).start();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast:
     * agreement ticked, account not empty, account not only digits, password not empty, account
     * length, password length. For example "12345678" fails the digits check before its length is
     * looked at, while "abc1" passes that check and then fails with the account-length message.
     */
    private void register(String account, String password) {
        if (!this.agreeCheckBox.isChecked()) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_agree_protocol"))).show();
        } else if (ValidationUtil.isEmpty(account)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_account"))).show();
        } else if (ValidationUtil.isAllDigits(account)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_acount_not_only_number"))).show();
        } else if (ValidationUtil.isEmpty(password)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_pwd"))).show();
        } else if (account.length() >= 6 && account.length() <= 20) {
            if (password.length() < 6 || password.length() > 20) {
                new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_regist_pwd_error"))).show();
            } else {
                // this.context must be an Activity, or the cast throws ClassCastException. The
                // callback captures account and password so that login uses exactly the submitted
                // values.
                UserService.register((Activity)this.context, account, password, new RegisterCallback() {
                    public void onRegisterFailed(String msg) {
                        new ToastMessage(AccountRegisterDialog.this.context, "blue", msg).show();
                    }

                    public void onRegisterSuccess(String result) {
                        // The screenshot toast is shown only when saveAccountScreenshot returns
                        // true; dismissal and login go ahead either way.
                        if (AccountManager.saveAccountScreenshot(AccountRegisterDialog.this.context, AccountRegisterDialog.this.dialog)) {
                            new ToastMessage(context, "green", context.getString(ResourceUtil.getStringId(context, "yyrh_register_screen_tip"))).show();
                        }

                        // The dialog is dismissed and Config.registerPending is cleared before
                        // login starts. The ad callback then receives only the account name.
                        AccountRegisterDialog.this.dialog.dismiss();
                        Config.registerPending = false;
                        SdkController.getInstance(AccountRegisterDialog.this.context).handleLogin(AccountRegisterDialog.this.context, account, password, result);
                        SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess(account);
                    }
                });
            }
        } else {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_regist_account_error"))).show();
        }
    }

    public void onClick(View view)
    {
        int id = view.getId();
        if (id == ResourceUtil.getId(this.context, "reg_compete_btn"))
        {
            startCountdown();
            register(this.accountInput.getText().toString(), this.passwordInput.getText().toString());
        }
        else if (id == ResourceUtil.getId(this.context, "reg_back_btn"))
        {
            new LoginDialog(this.context, this.dialog);
        }
        else if (id == ResourceUtil.getId(this.context, "tv_user_agreement"))
        {
            String url = Config.baseUrl + "/protocol.html?gcp_code=" + Config.gcpCode + "&game_code=" + Config.gameCode;
            new WebDialog(this.context, ResourceUtil.getStyleId(this.context, "yyrh_base_dialog"), "用户服务协议", url).show();
        }
        else if (id == ResourceUtil.getId(this.context, "tv_private_policy"))
        {
            String url = Config.baseUrl + "/privacy_policy.html?gcp_code=" + Config.gcpCode + "&game_code=" + Config.gameCode;
            new WebDialog(this.context, ResourceUtil.getStyleId(this.context, "yyrh_base_dialog"), "", url).show();
        }
        else if (id == ResourceUtil.getId(this.context, "reg_phone_btn"))
        {
            // PhoneRegisterDialog's constructor calls setContentView on this same BaseDialog, so
            // the phone form replaces this layout in place.
            new PhoneRegisterDialog(this.context, this.dialog);
        }
    }

    /**
     * onTick shows the whole seconds left, using integer division: 2400 ms remaining displays 2.
     * onFinish re-enables the button, restores its colour and sets its label through the
     * resource-id overload of setText.
     */
    class AccountCountdownTimer extends CountDownTimer {
        public AccountCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            AccountRegisterDialog.this.registerButton.setEnabled(true);
            AccountRegisterDialog.this.registerButton.setBackgroundResource(ResourceUtil.getColorId(AccountRegisterDialog.this.context, "yyrh_btn1_color"));
            AccountRegisterDialog.this.registerButton.setText(ResourceUtil.getStringId(AccountRegisterDialog.this.context, "yyrh_register_success"));
        }

        public void onTick(long millisUntilFinished) {
            AccountRegisterDialog.this.registerButton.setText(millisUntilFinished / 1000L + "");
        }
    }
}
