/*
 * Plain holder for one capture mode's width, height, frame rate and pixel format, handed to
 * CameraCallback.onOpened. Only width and height have getters, and toString renders all four
 * fields for logging.
 */
package com.zenvora.hepi.camera;

public class VideoCaptureFormat {
    protected int width;
    protected int height;
    protected int frameRate;
    protected int pixelFormat;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public VideoCaptureFormat(int width, int height, int frameRate, int pixelFormat) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public String toString() {
        return "VideoCaptureFormat{" +
                "mPixelFormat=" + pixelFormat + "mFrameRate=" + frameRate +
                ", mWidth=" + width +
                ", mHeight=" + height + '}';
    }
}
