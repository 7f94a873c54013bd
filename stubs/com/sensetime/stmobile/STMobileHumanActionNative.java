/*
 * Stand-in for the SenseTime SDK's face and body detector (com.sensetime.stmobile); without a licence it
 * is never created and detects nothing (see STCommon).
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {
    public int createInstanceFromAssetFile(String modelName, int config, AssetManager assetManager) {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int addSubModelFromAssetFile(String modelName, AssetManager assetManager) {
        return STCommon.ST_E_HANDLE;
    }

    public STHumanAction humanActionDetect(byte[] imgData, int imageFormat, long detectConfig, int rotate, int imageWidth, int imageHeight) {
        return null;
    }

    public boolean[] getExpression(STHumanAction humanAction, int orientation, boolean needsMirroring) {
        return null;
    }

    public int reset() {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyInstance() {
    }
}
