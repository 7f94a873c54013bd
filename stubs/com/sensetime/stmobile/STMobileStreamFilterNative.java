/*
 * Stand-in for the SenseTime SDK's style filter (com.sensetime.stmobile); without a licence it is never
 * created (see STCommon).
 */
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {
    public int createInstance() {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int setStyle(String styleModelPath) {
        return STCommon.ST_E_HANDLE;
    }

    public int setParam(int type, float value) {
        return STCommon.ST_E_HANDLE;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyInstance() {
    }
}
