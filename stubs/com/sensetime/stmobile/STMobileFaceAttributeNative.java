/*
 * Stand-in for the SenseTime SDK's face attributes (com.sensetime.stmobile); without a licence it is
 * never created (see STCommon).
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.sensetime.stmobile.model.STFaceAttribute;
import com.sensetime.stmobile.model.STMobile106;

public class STMobileFaceAttributeNative {
    public int createInstanceFromAssetFile(String modelName, AssetManager assetManager) {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int detect(byte[] image, int format, int width, int height, STMobile106[] faces, STFaceAttribute[] attributes) {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyInstance() {
    }
}
