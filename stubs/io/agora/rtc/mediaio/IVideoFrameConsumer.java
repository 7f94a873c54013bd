/*
 * Stand-in for Agora RTC's IVideoFrameConsumer (io.agora.rtc.mediaio): takes the frames a video source pushes.
 */
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
    void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix);
}
