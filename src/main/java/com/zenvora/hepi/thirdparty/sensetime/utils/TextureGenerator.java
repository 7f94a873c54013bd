package com.zenvora.hepi.thirdparty.sensetime.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Creates GL textures; must run on the GL thread.
 */
public class TextureGenerator {

    /**
     * The external texture the camera preview is streamed into.
     */
    public static int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        bindWithParams(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        return textures[0];
    }

    /**
     * Fills textures with new empty RGBA textures of width x height on the given target.
     */
    public static void createTextures(int width, int height, int[] textures, int target) {
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            bindWithParams(target, texture);
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    private static void bindWithParams(int target, int texture) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
