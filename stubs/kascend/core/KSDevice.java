/*
 * Stand-in for the maker's kascend.core.KSDevice: a device id made once per install (a random UUID)
 * and kept in the app's preferences.
 */
package kascend.core;

import android.content.SharedPreferences;

import com.zenvora.hepi.app.AppContext;

import java.util.UUID;

public class KSDevice {

    private static final KSDevice INSTANCE = new KSDevice();
    private String deviceId;

    public static KSDevice getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ks_device", 0);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }
}
