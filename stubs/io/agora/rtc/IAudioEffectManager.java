/*
 * Stand-in for Agora RTC's IAudioEffectManager (io.agora.rtc): plays sound effects; the stand-in has no
 * sound device, so a played effect is only accepted.
 */
package io.agora.rtc;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);
}
