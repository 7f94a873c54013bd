/*
 * Opens one camera and configures an NV21 preview at a size picked from the camera's supported
 * sizes, recording the result in the inherited cameraId, orientation, width, height and format
 * fields. setPreviewTexture then starts the preview with two recycled frame buffers, and release
 * stops and frees the camera. open must succeed first: setPreviewTexture does nothing while camera
 * is null, and its buffer size comes from the width and height that open stores.
 */
package com.zenvora.hepi.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's front camera (the first camera when there is none) through android.hardware.Camera,
 * streaming its preview into the given texture and each NV21 frame to frameCallback. Fields: the
 * camera's index, its sensor orientation in degrees (by which the render rotates), and the preview's
 * (landscape) width and height.
 */
public class CameraDeviceImpl extends CameraDevice {

    private static final String TAG = "CameraDeviceImpl";

    private Camera camera;

    @Override
    public boolean open(int width, int height, int fps) {
        // A second open while the camera is held returns true without reconfiguring, so new width,
        // height or fps are ignored until release.
        if (camera != null) {
            return true;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // index stays 0 when no camera faces front, so the first camera is used; the loop
            // stops at the first front camera.
            int index = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    index = i;
                    break;
                }
            }
            // Read again because info holds whichever camera the loop checked last, which is not
            // index when no front camera exists.
            Camera.getCameraInfo(index, info);
            camera = Camera.open(index);
            Camera.Parameters parameters = camera.getParameters();
            List<Size> sizes = new ArrayList<>();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                sizes.add(new Size(size.width, size.height));
            }
            // The preview is landscape, so the surface's short side is the height aimed at.
            Size best = chooseBestSize(sizes, Math.min(width, height));
            parameters.setPreviewSize(best.width, best.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // Continuous video focus is set only when the camera lists it, since setParameters
            // rejects an unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            cameraId = index;
            orientation = info.orientation;
            // These are the chosen preview size, not the requested one, and setPreviewTexture
            // sizes its buffers from them.
            this.width = best.width;
            this.height = best.height;
            format = new VideoCaptureFormat(best.width, best.height, fps, ImageFormat.NV21);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "open failed: " + e);
            release();
            return false;
        }
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            // Two buffers, each handed back after its frame is delivered.
            int frameSize = width * height * 3 / 2;
            camera.addCallbackBuffer(new byte[frameSize]);
            camera.addCallbackBuffer(new byte[frameSize]);
            camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // Read once into a local so the field cannot turn null between the check and
                    // the call.
                    FrameCallback callback = frameCallback;
                    if (callback != null) {
                        callback.onFrame(data);
                    }
                    // Without handing the array back, both buffers stay taken and the camera drops
                    // every later frame.
                    cam.addCallbackBuffer(data);
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed: " + e);
        }
    }

    @Override
    public void release() {
        // The parent's release runs first, even when no camera is held.
        super.release();
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field makes isOpened false and lets the next open start over.
            camera = null;
        }
    }
}
