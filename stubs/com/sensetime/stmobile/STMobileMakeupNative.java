/*
 * Stand-in for the SenseTime SDK's makeup (com.sensetime.stmobile); without a licence it is never created
 * (see STCommon).
 */
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileMakeupNative {
    public int createInstance() {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int width, int height, int textureOut) {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyInstance() {
    }
}
