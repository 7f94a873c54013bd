/*
 * One captured frame as it is handed to the engine: its GL texture id, format, timestamp,
 * rotation, mirror flag and 4×4 texture transform. AgoraEngineManager.pushVideoFrame uses the
 * format and rotation to work out the width and height it reports.
 */
package com.zenvora.hepi.agora;

import android.opengl.Matrix;

import com.zenvora.hepi.camera.VideoCaptureFormat;

import java.util.Arrays;

public class VideoCaptureFrame {
    /**
     * All-zero until a constructor fills it with identity.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    public VideoCaptureFormat format;
    public int textureId = -1;
    public long timestamp;
    public int rotation;
    public boolean mirror;
    public float[] texMatrix;


    public VideoCaptureFrame(VideoCaptureFormat videoCaptureFormat, int textureId, byte[] img, float[] transformMatrix, long timestamp, int rotation, boolean mirrored) {
        this.format = videoCaptureFormat;
        this.textureId = textureId;
        this.timestamp = timestamp;
        this.rotation = rotation;
        this.mirror = mirrored;
        // A null matrix, or one that is not 16 floats, falls back to the shared static array,
        // reset to identity each time, so every such frame holds the same array.
        if (transformMatrix == null || transformMatrix.length != 16) {
            this.texMatrix = IDENTITY_MATRIX;
            Matrix.setIdentityM(texMatrix, 0);
        } else {
            this.texMatrix = transformMatrix;
        }
    }

    public String toString() {
        return "VideoCaptureFrame{mFormat=" + this.format + ", mRotation=" + this.rotation + ", mMirror=" + this.mirror + ", mTimeStamp=" + this.timestamp + ", mTextureId=" + this.textureId + ", mTexMatrix=" + Arrays.toString(this.texMatrix) + '}';
    }
}
