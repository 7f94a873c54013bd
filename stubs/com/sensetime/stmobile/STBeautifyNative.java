/*
 * Stand-in for the SenseTime SDK's beautify filter (com.sensetime.stmobile); without a licence it is
 * never created (see STCommon).
 */
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

public class STBeautifyNative {
    public int createInstance() {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int setParam(int type, float value) {
        return STCommon.ST_E_HANDLE;
    }

    public int processTexture(int textureIn, int width, int height, int rotate, STHumanAction humanActionInput,
                              int textureOut, STHumanAction humanActionOutput) {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyBeautify() {
    }
}
