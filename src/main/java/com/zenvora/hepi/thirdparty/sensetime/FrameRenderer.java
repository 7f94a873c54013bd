/*
 * Frame state is created lazily on the GL thread. initFrameBuffer must run before preProcess can
 * return anything but -1, and each shader program is compiled on its first draw.
 * adjustTextureBuffer and adjustImageScaling only rewrite the coordinate buffers that later
 * preProcess and drawFrame calls read, so they take effect from the next frame. The texture
 * returned by preProcess is owned here; destroy, or initFrameBuffer with a new size, deletes it.
 */
package com.zenvora.hepi.thirdparty.sensetime;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zenvora.hepi.thirdparty.sensetime.utils.TextureGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL side of SensetimeCameraRender: preProcess draws the camera's external texture, turned upright
 * and mirrored, into a 2D texture of the frame buffer size, which the effects take as input;
 * drawFrame draws a 2D texture to the screen, scaled to fill it and cropped at the centre. Every
 * method but the constructor runs on the GL thread.
 */
public class FrameRenderer {

    /**
     * Passes positions through unchanged and hands the texture coordinate to the fragment shader,
     * so all placement and rotation come from the vertex arrays.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    /**
     * The camera supplies an external OES texture, which needs this extension and the
     * samplerExternalOES type; a sampler2D cannot read it.
     */
    private static final String FRAGMENT_SHADER_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    private static final String FRAGMENT_SHADER_2D = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * covering the whole viewport in clip space.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates matching CUBE corner by corner. This table maps the bottom-left corner
     * to (0,1) and the top-left corner to (0,0), so texture row t=0 is drawn at the top.
     */
    private static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * The other tables move the same corners around; for example, ROTATED_90 gives the bottom-left
     * corner (1,1) and the top-right corner (0,0).
     */
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private final FloatBuffer cubeBuffer = floatBuffer(CUBE);
    /**
     * Kept separate from cubeBuffer because adjustImageScaling rescales only the screen quad; the
     * frame buffer pass always fills its target.
     */
    private final FloatBuffer screenCubeBuffer = floatBuffer(CUBE);
    /**
     * Stays unrotated until adjustTextureBuffer is called. textureBuffer is not rewritten by any
     * method here, so drawFrame shows its input as stored.
     */
    private final FloatBuffer cameraTextureBuffer = floatBuffer(TEXTURE_NO_ROTATION);
    private final FloatBuffer textureBuffer = floatBuffer(TEXTURE_NO_ROTATION);

    private int oesProgram;
    private int screenProgram;
    private int[] frameBuffers;
    private int[] frameTextures;
    private int frameWidth;
    private int frameHeight;

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct and in native byte order, as Android's glVertexAttribPointer requires for
        // client-side arrays; position(0) makes reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Texture coordinates for the camera image: rotated by orientation (degrees) and flipped.
     */
    public void adjustTextureBuffer(int orientation, boolean flipVertical, boolean flipHorizontal) {
        // Any angle other than 90, 180 or 270, including -90 or 360, falls back to no rotation.
        // clone keeps the shared tables unchanged when the loop below flips values.
        float[] coords = (orientation == 90 ? TEXTURE_ROTATED_90 : orientation == 180 ? TEXTURE_ROTATED_180
                : orientation == 270 ? TEXTURE_ROTATED_270 : TEXTURE_NO_ROTATION).clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                // A flip mirrors within the 0..1 range, so horizontal turns x = 0.25 into 0.75; it
                // applies on top of the chosen rotation.
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        // clear resets position and limit before the eight new values are written, and position(0)
        // rewinds the buffer for draw.
        cameraTextureBuffer.clear();
        cameraTextureBuffer.put(coords).position(0);
    }

    /**
     * Scales the screen quad so an imageWidth x imageHeight picture fills the surface, keeping its
     * ratio; the overflow is cut off equally on both sides.
     */
    public void adjustImageScaling(int surfaceWidth, int surfaceHeight, int imageWidth, int imageHeight) {
        // Example: a 1280x720 image on a 1080x1920 surface gives ratio = max(0.84375, 2.667) =
        // 2.667, scaleX = 1280*2.667/1080 ≈ 3.16 and scaleY = 720*2.667/1920 = 1.0. The quad then
        // reaches past both sides, and about two thirds of the width is cropped.
        float ratio = Math.max(surfaceWidth / (float) imageWidth, surfaceHeight / (float) imageHeight);
        float scaleX = imageWidth * ratio / surfaceWidth;
        float scaleY = imageHeight * ratio / surfaceHeight;
        float[] cube = new float[CUBE.length];
        for (int i = 0; i < cube.length; i += 2) {
            cube[i] = CUBE[i] * scaleX;
            cube[i + 1] = CUBE[i + 1] * scaleY;
        }
        screenCubeBuffer.clear();
        screenCubeBuffer.put(cube).position(0);
    }

    /**
     * (Re)creates the frame buffer preProcess draws into.
     */
    public void initFrameBuffer(int width, int height) {
        // A size change drops the old buffer and texture, while the same size keeps them, so
        // calling this on every frame does no GL work.
        if (frameBuffers != null && (frameWidth != width || frameHeight != height)) {
            destroyFrameBuffers();
        }
        if (frameBuffers == null) {
            frameWidth = width;
            frameHeight = height;
            frameBuffers = new int[1];
            frameTextures = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            TextureGenerator.createTextures(width, height, frameTextures, GLES20.GL_TEXTURE_2D);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[0], 0);
            // Unbound right away, so later draws go to the screen until preProcess binds the frame
            // buffer again.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Draws the camera texture into the frame buffer and returns its 2D texture; with a buffer, the
     * pixels are also read into it. Before initFrameBuffer, -1.
     */
    public int preProcess(int cameraTextureId, ByteBuffer buffer) {
        // -1 serves as "no texture" here and in drawFrame, so a frame that arrives before setup
        // draws nothing.
        if (frameBuffers == null || cameraTextureId == -1) {
            return -1;
        }
        if (oesProgram == 0) {
            oesProgram = loadProgram(FRAGMENT_SHADER_OES);
        }
        // The viewport must match the frame buffer, not the surface, or the image would fill only
        // part of it; it is left at this size on return.
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId, cubeBuffer, cameraTextureBuffer);
        if (buffer != null) {
            // Read while the frame buffer is still bound, so the pixels are this frame's output.
            // The buffer needs frameWidth * frameHeight * 4 bytes from its current position.
            GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        // Binding 0 sends later draws, such as drawFrame, back to the window surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTextures[0];
    }

    /**
     * Draws a 2D texture to the current surface with the scaling of adjustImageScaling.
     */
    public void drawFrame(int textureId) {
        if (textureId == -1) {
            return;
        }
        if (screenProgram == 0) {
            screenProgram = loadProgram(FRAGMENT_SHADER_2D);
        }
        draw(screenProgram, GLES20.GL_TEXTURE_2D, textureId, screenCubeBuffer, textureBuffer);
    }

    public void destroy() {
        destroyFrameBuffers();
        // Resetting the ids to 0 lets the lazy checks recompile the programs if drawing resumes
        // after destroy.
        if (oesProgram != 0) {
            GLES20.glDeleteProgram(oesProgram);
            oesProgram = 0;
        }
        if (screenProgram != 0) {
            GLES20.glDeleteProgram(screenProgram);
            screenProgram = 0;
        }
    }

    private void destroyFrameBuffers() {
        if (frameTextures != null) {
            GLES20.glDeleteTextures(1, frameTextures, 0);
            frameTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    private void draw(int program, int target, int textureId, FloatBuffer cube, FloatBuffer coords) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // Rewound before each use because glVertexAttribPointer reads from the buffer's current
        // position.
        cube.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        coords.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
    }

    private static int loadProgram(String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Deleting after linking only marks the shaders; GL frees them when the program is
        // deleted, so destroy needs to delete only the programs.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
