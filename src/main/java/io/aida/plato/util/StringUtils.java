package io.aida.plato.util;

import android.util.Patterns;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isValidEmail(String s) {
        return isNotBlank(s) && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }
}
