package com.zenvora.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's native request-signature library (com.zenvora.utils.KSCore).
 * sign(text) gives the lowercase hex MD5 digest of the text, so a page url's "_wsign" follows its
 * sorted query parameters.
 */
public class KSCore {

    private static final KSCore instance = new KSCore();

    public static KSCore getInstance() {
        return instance;
    }

    public String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
