/*
 * Wraps the backend's form-POST endpoints. post merges the caller's fields with game and device
 * identifiers from Config, sends them on a worker thread and hands the parsed JSON answer back on
 * the main thread through Result. init, pay and queryOrder are built on post. pay opens the
 * returned payment page, and when that dialog closes it asks SdkController to check the order; the
 * success path of that check ends in queryOrder notifying the game's AdSdkCallback. The shared
 * Config fields must be filled before any request, because post reads them on every call.
 */
package app.ui.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ralvalix.constant.Config;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.SdkController;
import com.ralvalix.sdk.callback.InitCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.ui.dialog.LoadingDialog;
import app.ui.dialog.web.WebDialog;
import app.ui.util.CommonUtils;
import app.ui.util.ResourceUtil;
import app.ui.util.ToastMessage;

public class SdkApi {

    /** code and msg are the answer's; without a readable answer code is -1, msg says why and data is null. */
    public interface Result {
        void onResult(int code, String msg, JSONObject data);
    }

    /**
     * Arguments alternate key, value, key, value, so params("a","1","b","2") gives {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
     * its last value.
     */
    public static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static void post(Activity activity, String path, HashMap<String, Object> params, Result result) {
        // Copying leaves the caller's map unchanged. The identifiers are put last, so a caller
        // field with the same name is overwritten.
        HashMap<String, Object> form = new HashMap<>(params);
        form.putAll(params("game_code", Config.gameCode, "gcp_code", Config.gcpCode, "oaid", Config.oaid,
                "simulator_id", Config.simulatorId));
        // buildUrl yields the base URL, the path, '?' and the encoded fields joined by '&'.
        // Splitting at the first '?' gives the endpoint to connect to and the body to send; for
        // example, /login with uname=a becomes endpoint base/login and body uname=a&game_code=...,
        // with fields in HashMap order.
        String url = CommonUtils.buildUrl(path + "?", form);
        int query = url.indexOf('?');
        // With a null activity no loading dialog is shown, as in queryOrder; the dismiss call on
        // the main thread still runs.
        if (activity != null) {
            LoadingDialog.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_loading")));
        }
        Handler ui = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, query)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(url.substring(query + 1).getBytes("UTF-8"));
                }
                // An HTTP error status of 400 or above makes getInputStream throw. Server errors
                // and network failures therefore both end in the catch, with the exception text as
                // the answer.
                answer = new String(connection.getInputStream().readAllBytes(), "UTF-8");
            } catch (Exception e) {
                answer = String.valueOf(e);
            }
            String text = answer;
            // Parsing and the callback run on the main looper, so a Result may touch views. Text
            // that is not a JSON object, such as the exception text, yields code -1 with null
            // data.
            ui.post(() -> {
                LoadingDialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    result.onResult(-1, text, null);
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // A parsed answer always gets non-null data (an empty object when absent) and code
                // -1 when code is missing. Callers may therefore read data without a check
                // whenever code is 0.
                result.onResult(json.optInt("code", -1), json.optString("msg"), data == null ? new JSONObject() : data);
            });
        }).start();
    }

    public static void init(Activity activity, InitCallback callback) {
        post(activity, "/init", new HashMap<>(), (code, msg, data) -> {
            // Null data marks a failed or unreadable request, which is handled apart from a server
            // refusal with a nonzero code.
            if (data == null) {
                callback.onInitError(msg);
            } else if (code == 0) {
                // Flags missing from the answer default to false.
                Config.needAuth = data.optBoolean("need_auth");
                Config.forceRealName = data.optBoolean("force_real_name");
                Config.showFloatMenu = data.optBoolean("show_float_menu");
                callback.onInitSuccess(msg);
            } else {
                callback.onInitFailed(msg);
            }
        });
    }

    public static void pay(String orderInfo, Activity activity, String... payParams) {
        HashMap<String, Object> params = params("uid", Config.userId, "order_info", orderInfo);
        // Extra pay values become pay_param1, pay_param2 and so on; pay(o, a, "x", "y") sends
        // pay_param1=x and pay_param2=y.
        for (int i = 0; i < payParams.length; i++) {
            params.put("pay_param" + (i + 1), payParams[i]);
        }
        post(activity, "/pay", params, (code, msg, data) -> {
            if (code != 0) {
                new ToastMessage(activity, "blue", msg).show();
                return;
            }
            // code is 0 here, so data is non-null.
            String orderId = data.optString("order_id");
            new WebDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_base_dialog"), "支付",
                    data.optString("pay_url"), new WebDialog.Callback() {
                public void onResult(String webCallbackDetail) {
                }

                // Runs whenever the payment dialog is dismissed, whether by the close button, the
                // back key or a page result. It hands the order id and the same request fields on
                // to the order check.
                public void onClosed() {
                    SdkController.getInstance(activity).queryOrderDelayed(orderId, params);
                }
            }).show();
        });
    }

    public static void queryOrder(String orderId, HashMap<String, Object> params) {
        // No activity is passed, so the check runs without a loading dialog.
        post(null, "/query_order", params("order_id", orderId), (code, msg, data) -> {
            // Only a successful answer whose status is exactly "paid" reaches the game, and what
            // it receives is the fields of the pay request.
            if (code == 0 && "paid".equals(data.optString("status"))) {
                SDKEntry.getSdkInstance().adSdkCallback.onPaySuccess(params);
            }
        });
    }
}
