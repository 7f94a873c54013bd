/*
 * Null checks. isNullOrEmpty also treats the literal text "null" as empty. requireNonNull puts
 * target's string form into the exception.
 */
package com.zenvora.hepi.util;

public class CheckUtils {
    public static boolean isNullOrEmpty(String str) {
        return null == str || str.isEmpty() || str.equals("null");
    }

    public static <T> T requireNonNull(T category, Object target) {
        if (null == category) {
            throw new NullPointerException(String.valueOf(target));
        } else {
            return category;
        }
    }
}
