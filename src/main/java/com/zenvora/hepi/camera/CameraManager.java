/*
 * Process-wide singleton that drives one CameraDevice, sending open, close and startPreview
 * through a single-thread executor so they run one at a time in call order. Results arrive
 * asynchronously: openCamera reports through CameraCallback on the executor thread. startPreview
 * needs an open queued ahead of it so that the camera exists. isOpened and getCachedValue read the
 * camera directly on the caller's thread.
 */
package com.zenvora.hepi.camera;

import android.graphics.SurfaceTexture;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraManager {
    private CameraDevice camera;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static volatile CameraManager instance = new CameraManager();
    // 1000 = closed, 1001 = closing, 1002 = opened
    private int state = 1000;
    private int cachedValue = 0;
    private ExecutorService executor;

    public interface CameraCallback {
        void onOpened(int previewWidth, int previewHeight, VideoCaptureFormat format);

        void onError();
    }


    private CameraManager() {
        Log.e("CameraManager", "VideoManager ");
        executor = Executors.newSingleThreadExecutor();
    }


    public static CameraManager getInstance() {
        return instance;
    }

    private void openCamera(final int width, final int height, CameraCallback cameraStatusCallback) {
        Log.e("CameraManager", "open  surfaceWidth = " + width + " height = " + height);

        if (null == camera) {
            // The device is created once and kept after close, so later opens reuse the same
            // instance.
            camera = new CameraDeviceImpl();
        }

        // The frame rate is fixed at 30, and the callbacks below run on the executor thread, not
        // the caller's.
        boolean isOpened = camera.open(width, height, 30);
        // Records the sensor orientation even when open fails, so getCachedValue still has a value.
        cachedValue = camera.getOrientation();
        Log.e("CameraManager", "isOpened = " + isOpened);

        if (isOpened) {
            state = 1002;
            if (cameraStatusCallback != null) {

                cameraStatusCallback.onOpened(camera.width, camera.height, camera.format);
            }
        } else {
            if (cameraStatusCallback != null) {
                cameraStatusCallback.onError();
            }
        }

    }

    public boolean isOpened() {
        if (camera != null) {
            return camera.isOpened();
        }
        return false;
    }

    /**
     * Returns at once; the outcome arrives through cameraStatusCallback after any earlier queued
     * tasks finish.
     */
    public void open(final int width, final int height, final CameraCallback cameraStatusCallback) {
        Log.e("CameraManager", "open mCurStatus=" + state + " cameraStutasCallback = " + cameraStatusCallback);

        Runnable openRunnable = new Runnable() {
            @Override
            public void run() {
                openCamera(width, height, cameraStatusCallback);
            }
        };
        executor.execute(openRunnable);

    }

    public void close() {
        Log.e("CameraManager", "close ");
        Runnable closeRunnable = new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    // state moves to closing and back to closed only when a camera exists, so
                    // closing before any open leaves it untouched.
                    state = 1001;
                    camera.release();
                    state = 1000;
                }
            }
        };
        executor.execute(closeRunnable);

    }

    public void startPreview(final SurfaceTexture texture, final CameraDevice.FrameCallback callback) {

        final Runnable startPreviewRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("CameraManager", "startPreviewimpl listener = " + String.valueOf(callback));
                // If this runs before any open task, camera is still null and the request is only
                // logged and dropped.
                if (camera != null) {

                    camera.setFrameCallback(callback);
                    camera.setPreviewTexture(texture);
                } else {
                    Log.e("CameraManager", "camera not allocated or already deallocated");
                }

            }
        };
        executor.execute(startPreviewRunnable);
    }


    public int getCachedValue() {
        // Once any open has run, this returns the live device orientation. cachedValue is reached
        // only before that, when it is still 0.
        if (null != camera) {
            return camera.getOrientation();
        }
        return cachedValue;
    }
}
