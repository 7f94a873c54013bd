package com.zenvora.hepi.net;

import org.json.JSONObject;

/**
 * The result of one HttpManager call, on the main thread: onStart, then either onSuccess with the
 * request's path and the whole reply {code, message, data} (the caller reads code: 0 is success), or
 * onFailure when no reply came (code -1: no connection, cut off, unreadable) or the server refused the
 * call (the HTTP status, or the code and message of its body). Each method does nothing unless overridden.
 */
public interface ApiCallback {

    default void onStart() {
    }

    default void onSuccess(String path, JSONObject response) {
    }

    default void onFailure(int code, String message) {
    }
}
