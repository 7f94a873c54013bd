/*
 * Stand-in for the SenseTime SDK's stickers (com.sensetime.stmobile); without a licence it is never
 * created (see STCommon).
 */
package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;

public class STMobileStickerNative {
    public int createInstance(Context context) {
        return STCommon.ST_E_INVALID_AUTH;
    }

    public int changeSticker(String path) {
        return STCommon.ST_E_HANDLE;
    }

    public int removeAllStickers() {
        return STCommon.ST_E_HANDLE;
    }

    public int getNeededInputParams() {
        return 0;
    }

    /**
     * Always 0 here; the SDK reports the detection actions the loaded sticker needs.
     */
    public long getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int frontRotate, int width, int height,
                              boolean needsMirroring, STStickerInputParams inputParams, int textureOut) {
        return STCommon.ST_E_HANDLE;
    }

    public void destroyInstance() {
    }
}
