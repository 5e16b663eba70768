/*
 * Small helpers for string checks, key lookup in a properties file under assets, and building
 * request URLs from Config.baseUrl.
 */
package app.ui.util;

import android.content.Context;

import com.ralvalix.constant.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

public class CommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Unlike isEmpty, this also treats a string of only whitespace as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A missing or unreadable file and a missing key both give an empty string.
     */
    public static String readAssetConfig(Context context, String file, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }

    public static String readConfig(Context context, String key) {
        return readAssetConfig(context, "YyrhConfig.cnf", key);
    }

    public static String buildUrl(String path, Map<String, ?> params) {
        // Keys and values are URL-encoded as UTF-8 and joined with '&', and a null value becomes
        // the text null. With base B, path "/x?" and {a="1 2"}, the result is B/x?a=1+2.
        StringBuilder url = new StringBuilder(Config.baseUrl).append(path);
        String separator = "";
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
