/*
 * The resource-id form looks up its string and calls the text form, which checks for empty text,
 * then checks the thread, then shows the toast.
 */
package com.zenvora.hepi.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvora.hepi.app.AppContext;

/**
 * Short toasts with the app context, shown on the main thread whatever thread asks.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread the same call is posted to the main looper, where it passes this
        // check and shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text));
            return;
        }
        Toast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppContext.getInstance().getContext().getString(resId));
    }
}
