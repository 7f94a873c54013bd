package com.zenvora.hepi.thirdparty.sensetime.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sensetime.stmobile.STMobileAuthentificationNative;
import com.zenvora.hepi.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Checks the SenseTime licence shipped in the assets as SenseME.lic. Without the file, or when the
 * SDK gives no activation code for it, the licence is refused and the SDK creates no instances.
 */
public class LicenseChecker {

    private static final String LICENSE_NAME = "SenseME.lic";

    public static boolean checkLicense(Context context) {
        String license;
        try (InputStream in = context.getAssets().open(LICENSE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            license = out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.log("LicenseChecker", "no licence: " + e);
            return false;
        }
        String activeCode = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, license, license.length());
        return !TextUtils.isEmpty(activeCode);
    }
}
