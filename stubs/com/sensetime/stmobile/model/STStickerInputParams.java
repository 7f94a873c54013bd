/*
 * Stand-in for the SenseTime SDK's STStickerInputParams (com.sensetime.stmobile.model): the camera
 * quaternion and flags a sticker reads.
 */
package com.sensetime.stmobile.model;

public class STStickerInputParams {
    public float[] cameraQuaternion;
    public boolean isFrontCamera;
    public int customEvent;

    public STStickerInputParams(float[] cameraQuaternion, boolean isFrontCamera, int customEvent) {
        this.cameraQuaternion = cameraQuaternion;
        this.isFrontCamera = isFrontCamera;
        this.customEvent = customEvent;
    }
}
