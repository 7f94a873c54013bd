/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry here serves: a push service is
 * not rebuilt. Only the members the app calls; the registration id is one made on this device, and
 * reports to the push service go nowhere.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {

    private static boolean started;

    /** Starts the push service; until then there is no registration id, as with the real SDK. */
    public static void init(Context context) {
        started = true;
    }

    public static String getRegistrationID(Context context) {
        if (!started) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "stub-" + (androidId == null ? context.getPackageName() : androidId);
    }

    /** Tells the push service that a notification was opened: there is none here. */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }
}
