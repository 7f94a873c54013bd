package com.zenvora.hepi.bean;

/**
 * The camera frame size sent to the game engine beside the detection result (JSON key "camera").
 */
public class CameraParams {

    private int width;
    private int height;

    public CameraParams(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
