/*
 * Shows a URL in a titled dialog with JavaScript turned on, and exposes itself to the page as the
 * object yyrh so the page can report a result through onResult. A report stores the detail in
 * Config.realNameMsg, passes it to the callback and closes the dialog. Any dismissal then runs
 * callback.onClosed.
 */
package app.ui.dialog.web;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvalix.constant.Config;

import app.ui.util.ResourceUtil;

public class WebDialog extends Dialog {
    private final WebView webView;
    private final Callback callback;

    public interface Callback {
        void onResult(String webCallbackDetail);
        void onClosed();
    }

    public WebDialog(Context context, int theme, String title, String url) {
        this(context, theme, title, url, null, false);
    }

    public WebDialog(Context context, int theme, String title, String url, Callback callback) {
        this(context, theme, title, url, callback, false);
    }

    public WebDialog(Context context, int theme, String title, String url, Callback callback, boolean force) {
        super(context, theme);
        this.callback = callback;
        setContentView(ResourceUtil.getLayoutId(context, "yyrh_web_dialog"));
        // With force set, the back key and outside taps no longer cancel the dialog, but the close
        // button still dismisses it.
        setCancelable(!force);
        ((TextView) findViewById(ResourceUtil.getId(context, "web_title"))).setText(title);
        findViewById(ResourceUtil.getId(context, "web_close")).setOnClickListener(view -> dismiss());
        webView = findViewById(ResourceUtil.getId(context, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "yyrh");
        webView.loadUrl(url);
        if (callback != null) setOnDismissListener(dialog -> callback.onClosed());
    }

    @JavascriptInterface
    public void onResult(String detail) {
        // Bridge calls arrive on a WebView background thread, so the work is moved to the UI
        // thread before it touches the dialog.
        webView.post(() -> {
            Config.realNameMsg = detail;
            if (callback != null) callback.onResult(detail);
            dismiss();
        });
    }
}
