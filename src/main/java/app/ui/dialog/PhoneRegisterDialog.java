/*
 * Builds the phone-number registration screen in a caller-supplied BaseDialog, replacing its
 * content and routing every click through onClick. Requesting a code checks the number, calls
 * UserService.sendCode and, only on success, locks the code button for sixty seconds. Registering
 * validates phone, password and code, then encrypts the phone and password with Config.appKey. It
 * then locks the register button for three seconds and calls UserService.registerByPhone; on
 * success the dialog is dismissed and login passes to SdkController. The close button puts
 * AccountRegisterDialog's layout back into the same dialog, and the eye icon toggles password
 * visibility.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkController;

import app.ui.api.UserService;
import app.ui.dialog.web.WebDialog;
import app.ui.util.Encryptor;
import app.ui.util.ResourceUtil;
import app.ui.util.ToastMessage;
import app.ui.util.ValidationUtil;

public class PhoneRegisterDialog implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private ImageView eyeButton;
    private Button getCodeButton;
    private Button registerButton;
    private ImageView closeButton;
    private TextView privacyPolicyText;
    private TextView userAgreementText;
    private CheckBox agreeCheckBox;
    private BaseDialog dialog;
    private Context context;
    /**
     * Records whether the password is currently shown as plain text. Only the eye branch of
     * onClick reads or flips it, which keeps the field and the icon in step.
     */
    private boolean passwordVisible = false;

    /**
     * Callback for UserService.sendCode: success starts the code countdown and shows a toast,
     * while failure shows the returned message.
     */
    public interface SendCodeListener{
        void onSendSuccess(String msg);
        void onSendFailed(String msg);
    }

    /**
     * Callback for UserService.registerByPhone; the success argument is passed on to
     * SdkController.handleLogin as the server result.
     */
    public interface RegisterListener{
        void onRegisterSuccess(String msg);
        void onRegisterFailed(String msg);
    }

    public PhoneRegisterDialog(Context context, BaseDialog baseDialog) {
        this.context = context;
        this.dialog = baseDialog;
        // The layout depends on Config.isLandscape. Every id below must exist in both layouts,
        // because listeners are attached without null checks.
        baseDialog.setContentView(ResourceUtil.getLayoutId(context, Config.isLandscape ? "yyrh_phone_register_dialog" : "yyrh_phone_register_dialog_protrait"));
        this.phoneInput = baseDialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
        this.codeInput = baseDialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
        this.passwordInput = baseDialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
        this.getCodeButton = baseDialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
        this.registerButton = baseDialog.findViewById(ResourceUtil.getId(context, "et_reg_compete_btn"));
        this.eyeButton = baseDialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
        this.agreeCheckBox = baseDialog.findViewById(ResourceUtil.getId(context, "cb_register"));
        this.closeButton = baseDialog.findViewById(ResourceUtil.getId(context, "close_btn"));
        this.userAgreementText = baseDialog.findViewById(ResourceUtil.getId(context, "tv_user_agreement"));
        // setFlags overwrites the whole paint flag set, so anti-aliasing is turned back on after
        // the underline flag.
        this.userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.userAgreementText.getPaint().setAntiAlias(true);
        this.privacyPolicyText = baseDialog.findViewById(ResourceUtil.getId(context, "tv_private_policy"));
        this.privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.privacyPolicyText.getPaint().setAntiAlias(true);
        this.privacyPolicyText.setOnClickListener(this);
        this.eyeButton.setOnClickListener(this);
        this.getCodeButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.userAgreementText.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
    }

    /**
     * Locks the code button for 60000 ms at 1000 ms ticks. No new code can be requested until
     * CodeCountdownTimer finishes and re-enables the button.
     */
    private void startCodeCountdown() {
        this.getCodeButton.setEnabled(false);
        this.getCodeButton.setText("");
        this.getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(this.context, "yyrh_radius_main_color_1dp"));
        new CodeCountdownTimer(60000L, 1000L).start();
    }

    /**
     * Validation stops at the first failure, in this order: phone of at least 10 characters,
     * password of at least 6, code of at least 4, agreement box ticked. For example, a 10-digit
     * phone with a 5-character password fails on the password, and the code is never checked. Only
     * when all checks pass does the lockout start and the request go out.
     */
    private void register(final Activity activity) {
        String code = this.codeInput.getText().toString();
        String phone = this.phoneInput.getText().toString();
        final String password = this.passwordInput.getText().toString();
        // The length test runs first, so an empty phone already fails it with length 0.
        if (phone.length() < 10 || ValidationUtil.isEmpty(phone)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
        } else if (password.length() < 6 || ValidationUtil.isEmpty(password)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_regist_pwd_error"))).show();
        } else if (code.length() < 4 || ValidationUtil.isEmpty(code)) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_code"))).show();
        } else if (!this.agreeCheckBox.isChecked()) {
            new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_agree_protocol"))).show();
        } else {
            String encrypted;
            // If encryption throws, the stack trace is printed, the payload is set to an empty
            // value and the request below is still sent.
            try {
                // 手机号与密码以 "|" 拼接后加密
                encrypted = Encryptor.encrypt(Config.appKey, phone + "|" + password);
            } catch (Exception e) {
                e.printStackTrace();
                encrypted = "";
            }
            startRegisterCountdown();
            // Only the code and the encrypted payload are passed to the server call. Phone and
            // password stay in plain form here for the login call on success.
            UserService.registerByPhone(activity, code, encrypted, new RegisterListener() {

                public void onRegisterFailed(String msg) {
                    new ToastMessage(PhoneRegisterDialog.this.context, "blue", msg).show();
                }

                public void onRegisterSuccess(String result) {
                    PhoneRegisterDialog.this.dialog.dismiss();
                    // Login uses the phone number as the account name, and the ad callback also
                    // receives the phone number.
                    SdkController.getInstance(PhoneRegisterDialog.this.context).handleLogin(PhoneRegisterDialog.this.context, phone, password, result);
                    SDKEntry.getSdkInstance().adSdkCallback.onRegisterSuccess(phone);
                }
            });
        }
    }

    /**
     * type is passed unchanged to UserService.sendCode; onClick always supplies "register".
     */
    private void sendCode(Activity activity, String phone, String type) {
        UserService.sendCode(activity, phone, type, new SendCodeListener() {

            @Override
            public void onSendFailed(String msg) {
                new ToastMessage(PhoneRegisterDialog.this.context, "blue", msg).show();
            }

            @Override
            public void onSendSuccess(String msg) {
                PhoneRegisterDialog.this.startCodeCountdown();
                new ToastMessage(context, "green", context.getString(ResourceUtil.getStringId(context, "yyrh_send_code_success"))).show();
            }
        });
    }

    /**
     * 注册按钮倒计时
     */
    private void startRegisterCountdown() {
        this.registerButton.setEnabled(false);
        this.registerButton.setText("");
        this.registerButton.setBackgroundResource(ResourceUtil.getColorId(this.context, "yyrh_black_color_40"));
        new RegisterCountdownTimer(3000L, 1000L).start();
    }

    /**
     * onTick shows the whole seconds left, using integer division: 42500 ms remaining displays 42.
     * onFinish re-enables the button, restores the yyrh_radius_green_3dp background and sets the
     * label through the resource-id overload of setText.
     */
    class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            PhoneRegisterDialog.this.getCodeButton.setEnabled(true);
            PhoneRegisterDialog.this.getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(PhoneRegisterDialog.this.context, "yyrh_radius_green_3dp"));
            PhoneRegisterDialog.this.getCodeButton.setText(ResourceUtil.getStringId(PhoneRegisterDialog.this.context, "yyrh_get_phone_code"));
        }

        public void onTick(long millisUntilFinished) {
            PhoneRegisterDialog.this.getCodeButton.setText(millisUntilFinished / 1000L + "");
        }
    }

    /**
     * Works like CodeCountdownTimer, but for the register button over three seconds. onFinish
     * re-enables the button whether or not the registration request has answered.
     */
    class RegisterCountdownTimer extends CountDownTimer {

        public RegisterCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            PhoneRegisterDialog.this.registerButton.setEnabled(true);
            PhoneRegisterDialog.this.registerButton.setBackgroundResource(ResourceUtil.getColorId(PhoneRegisterDialog.this.context, "yyrh_btn1_color"));
            PhoneRegisterDialog.this.registerButton.setText(ResourceUtil.getStringId(PhoneRegisterDialog.this.context, "yyrh_register_success"));
        }

        public void onTick(long millisUntilFinished) {
            PhoneRegisterDialog.this.registerButton.setText(millisUntilFinished / 1000L + "");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The code request checks only the phone length, not the agreement box. Both this branch
        // and the register branch cast context to Activity, so it must be one.
        if (id == ResourceUtil.getId(this.context, "btn_get_code")) {
            String phone = this.phoneInput.getText().toString();
            if (phone.length() < 10) {
                new ToastMessage(context, "blue", context.getString(ResourceUtil.getStringId(context, "yyrh_pls_input_right_phone"))).show();
            } else {
                sendCode((Activity)this.context, phone, "register");
            }
        } else if (id == ResourceUtil.getId(this.context, "et_reg_compete_btn")) {
            register((Activity)this.context);
        } else if (id == ResourceUtil.getId(this.context, "close_btn")) {
            // Building AccountRegisterDialog on the same BaseDialog swaps the account form back
            // in, and its constructor refills the inputs with newly generated values.
            new AccountRegisterDialog(this.context, this.dialog);
        } else if (id == ResourceUtil.getId(this.context, "tv_user_agreement")) {
            String url = Config.baseUrl + "/protocol.html?gcp_code=" + Config.gcpCode + "&game_code=" + Config.gameCode;
            new WebDialog(this.context, ResourceUtil.getStyleId(this.context, "yyrh_base_dialog"), "用户服务协议", url).show();
        } else if (id == ResourceUtil.getId(this.context, "tv_private_policy")) {
            String url = Config.baseUrl + "/privacy_policy.html?gcp_code=" + Config.gcpCode + "&game_code=" + Config.gameCode;
            new WebDialog(this.context, ResourceUtil.getStyleId(this.context, "yyrh_base_dialog"), "", url).show();
        } else if (id == ResourceUtil.getId(this.context, "down_eye_btn")) {
            // HideReturnsTransformationMethod shows the password as plain text, and
            // PasswordTransformationMethod masks it again. The flag and the icon change together,
            // so the next click takes the other branch.
            if (!this.passwordVisible) {
                this.passwordVisible = true;
                this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.eyeButton.setImageResource(ResourceUtil.getImageId(this.context, "yyrh_eye_open"));
            } else {
                this.passwordVisible = false;
                this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.eyeButton.setImageResource(ResourceUtil.getImageId(this.context, "yyrh_eye_close"));
            }
        }
    }
}
