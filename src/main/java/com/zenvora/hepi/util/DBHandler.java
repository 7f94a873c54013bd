package com.zenvora.hepi.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The Handler of the database thread: BaseDBHelper's callback does the work of each message.
 */
public class DBHandler extends Handler {

    public DBHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
