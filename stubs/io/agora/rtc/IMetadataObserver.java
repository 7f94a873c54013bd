/*
 * Stand-in for Agora RTC's IMetadataObserver (io.agora.rtc): metadata sent and received with video frames.
 */
package io.agora.rtc;

public interface IMetadataObserver {
    int VIDEO_METADATA = 0;

    int getMaxMetadataSize();

    byte[] onReadyToSendMetadata(long timeStampMs);

    void onMetadataReceived(byte[] buffer, int uid, long timeStampMs);
}
