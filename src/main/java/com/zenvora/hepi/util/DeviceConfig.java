/*
 * Holds storage path constants built from the external storage root and, in a static initializer
 * that runs once when the class is first used, fills deviceInfo with Build properties and the
 * Android ID, all as strings. commonParams is created empty and nothing in this class fills it.
 * Because the paths are computed in static field initializers, they are fixed for the life of the
 * process.
 */
package com.zenvora.hepi.util;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.hepi.app.AppContext;

import java.util.HashMap;

/**
 * 手机设备信息和配置路径常量管理类
 */
public class DeviceConfig {
    //系统根目录自动获取
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String APP_DIR = ROOT_DIR + "/youxi";
    public static final String HEPI_DIR = ROOT_DIR + "/youxi/hepi/";
    public static final String WEBVIEW_CACHE_DIR = HEPI_DIR + "/webview_cache/";

    public static HashMap<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * Parameters sent with every API request.
     */
    public static HashMap<String, String> commonParams = new HashMap<String, String>();
    static{
        // 外部存储上的缩略图缓存目录和下载目录
        String thumbCacheDir = HEPI_DIR + ".thumbcache/";
        String downloadDir = HEPI_DIR + "download/";

        deviceInfo.put("device_board", Build.BOARD);
        deviceInfo.put("device_brand", Build.BRAND);

        // SUPPORTED_ABIS exists from API 21; index 0 is the preferred ABI, and the second entry
        // falls back to an empty string when the device lists only one.
        if (Build.VERSION.SDK_INT >= 21) {
            deviceInfo.put("device_cpuabi", Build.SUPPORTED_ABIS[0]);
            deviceInfo.put("device_cpuabi2", Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[1] : "");
        } else {
            // Before API 21 the two older fields supply the primary and secondary ABI.
            deviceInfo.put("device_cpuabi", Build.CPU_ABI);
            deviceInfo.put("device_cpuabi2", Build.CPU_ABI2);
        }

        deviceInfo.put("device_devicename", Build.DEVICE);
        deviceInfo.put("device_display", Build.DISPLAY);
        deviceInfo.put("device_finger", Build.FINGERPRINT);
        deviceInfo.put("device_hardware", Build.HARDWARE);
        deviceInfo.put("device_versionid", Build.ID);

        deviceInfo.put("device_model", Build.MODEL);
        deviceInfo.put("device_manufacturer", Build.MANUFACTURER);
        deviceInfo.put("device_product", Build.PRODUCT);
        deviceInfo.put("device_tags", Build.TAGS);
        deviceInfo.put("device_type", Build.TYPE);
        deviceInfo.put("device_user", Build.USER);
        deviceInfo.put("device_release", Build.VERSION.RELEASE);
        // Converted to text so every value in the map stays a String.
        deviceInfo.put("device_api_int", "" + Build.VERSION.SDK_INT);
        deviceInfo.put("device_serial", Build.SERIAL);
        deviceInfo.put("device_host", Build.HOST);

        deviceInfo.put("device_codename", Build.VERSION.CODENAME);
        deviceInfo.put("device_incremental", Build.VERSION.INCREMENTAL);
        // The Android ID needs the application context; if that lookup throws, device_id is simply
        // left out of the map and the failure is reported to Bugly instead of breaking class
        // initialization.
        try {
            ContentResolver cr = AppContext.getInstance().getContext().getContentResolver();
            String android_id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            deviceInfo.put("device_id", android_id);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("Get android id failed."));
        }
    }
}
