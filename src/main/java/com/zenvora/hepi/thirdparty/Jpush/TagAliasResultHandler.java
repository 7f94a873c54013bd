/*
 * Turns each push-service result into one log line keyed by the request's sequence number. Nothing
 * is stored or retried, and the Context arguments are not used.
 */
package com.zenvora.hepi.thirdparty.Jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.zenvora.hepi.util.LogUtils;

/**
 * Receives the results of the push service's tag, alias and mobile-number operations (PushReceiver
 * hands them on) and logs each one, success or its error code.
 */
public class TagAliasResultHandler {

    private static final String TAG = "TagAliasResultHandler";
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final TagAliasResultHandler instance = new TagAliasResultHandler();

    public static TagAliasResultHandler getInstance() {
        return instance;
    }

    public void onTagResult(Context context, JPushMessage message) {
        log("tags " + message.getTags(), message);
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        log("check tag " + message.getCheckTag() + " bound=" + message.getTagCheckStateResult(), message);
    }

    public void onAliasResult(Context context, JPushMessage message) {
        log("alias " + message.getAlias(), message);
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        log("mobile number " + message.getMobileNumber(), message);
    }

    private void log(String what, JPushMessage message) {
        // An error code of 0 marks success; any other code is logged with its number, and the
        // sequence ties the line to the call that asked for it.
        if (message.getErrorCode() == 0) {
            LogUtils.log(TAG, "sequence " + message.getSequence() + ": " + what + " done");
        } else {
            LogUtils.log(TAG, "sequence " + message.getSequence() + ": " + what + " failed, errorCode = " + message.getErrorCode());
        }
    }
}
