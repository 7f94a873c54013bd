package com.zenvora.hepi.net;

import com.zenvora.hepi.util.LogUtils;

import org.json.JSONObject;

/**
 * The class form of ApiCallback, for callers that extend it and call super: each method only logs.
 */
public class ApiCallback2 implements ApiCallback {

    private static final String TAG = "ApiCallback2";

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String path, JSONObject response) {
        LogUtils.log(TAG, "onSuccess " + path);
    }

    @Override
    public void onFailure(int code, String message) {
        LogUtils.log(TAG, "onFailure " + code + " " + message);
    }
}
