/*
 * Abstract base for a camera source. Subclasses implement open, isOpened and setPreviewTexture and
 * fill in the protected size, id, orientation and format fields. Raw frames go out through
 * FrameCallback, and chooseBestSize gives subclasses a shared rule for picking a preview size.
 */
package com.zenvora.hepi.camera;

import android.graphics.SurfaceTexture;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CameraDevice {

    protected int width;
    protected int height;
    protected int cameraId;
    protected int orientation;
    protected VideoCaptureFormat format;
    public FrameCallback frameCallback;

    public void clearCallback(boolean flag) {
        frameCallback = null;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getOrientation() {
        return orientation;
    }

    public abstract boolean open(int width, int height, int fps);

    public abstract boolean isOpened();

    /**
     * At this level, release only drops the frame callback, so frames stop reaching the old
     * receiver.
     */
    public void release() {
        clearCallback(true);
    }

    protected static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Returns the size with the lowest score. Width counts directly and the gap between the height
     * and targetHeight counts separately, each cheap up to its threshold and steeper past it. With
     * a target of 720, 1280x720 scores 1280 + 0 = 1280 and 1920x1080 scores 1920 + 360 = 2280, so
     * the smaller size wins. An empty list makes Collections.min throw NoSuchElementException.
     */
    protected static Size chooseBestSize(List<Size> sizes, final int targetHeight) {
        return Collections.min(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                return score(a) - score(b);
            }

            int score(Size s) {
                return diff(s.width, 8000, 1, 4)
                        + diff(Math.abs(targetHeight - s.height), 5000, 1, 3);
            }

            // Linear cost with weight w0 below the threshold and weight w1 above it
            private int diff(int diff, int thresh, int w0, int w1) {
                // A width of 9000, past the 8000 threshold, costs 4 * 1000 + 8000 = 12000.
                return diff < thresh ? w0 * diff : w1 * (diff - thresh) + w0 * thresh;
            }
        });
    }


    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    public interface FrameCallback {
        void onFrame(byte[] bytes);
    }

    public abstract void setPreviewTexture(final SurfaceTexture texture);

}
