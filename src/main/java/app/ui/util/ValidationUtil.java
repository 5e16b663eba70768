/*
 * Generates random lowercase alphanumeric strings and offers simple string checks.
 */
package app.ui.util;

import java.security.SecureRandom;

public class ValidationUtil {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String CHARS = LETTERS + "0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String randomString(int length) {
        // The first character is always a letter and the rest are letters or digits; any length
        // below 2 still yields one letter.
        StringBuilder s = new StringBuilder().append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        while (s.length() < length) {
            s.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return s.toString();
    }

    public static boolean isEmpty(String s) {
        return CommonUtils.isEmpty(s);
    }

    public static boolean isAllDigits(String s) {
        // Only ASCII digits match, and an empty string gives false.
        return s.matches("[0-9]+");
    }
}
