/*
 * Stand-in for the maker's kascend.core.utils.EncodeUtils: encode turns a password into the form the
 * server keeps and login compares, the same MD5 hex as EncryptUtils.encrypt.
 */
package kascend.core.utils;

public class EncodeUtils {

    public static String encode(String text) {
        return EncryptUtils.encrypt(text);
    }
}
