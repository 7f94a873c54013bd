/*
 * Stand-in for the SenseTime SDK's licence check (com.sensetime.stmobile). No licence of this app is
 * valid here, so no activation code is ever generated (see STCommon).
 */
package com.sensetime.stmobile;

import android.content.Context;

public class STMobileAuthentificationNative {
    public static String generateActiveCodeFromBuffer(Context context, String licenseBuffer, int licenseSize) {
        return null;
    }
}
