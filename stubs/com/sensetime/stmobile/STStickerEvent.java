/*
 * Stand-in for the SenseTime SDK's sticker events (com.sensetime.stmobile). The SDK creates the instance
 * with a sticker instance; without a licence none is created, so there is none (see STCommon).
 */
package com.sensetime.stmobile;

public class STStickerEvent {

    public interface StickerEventListener {
        void onPackageEvent(String packageName, int packageID, int event, int displayedFrame);

        void onAnimationEvent(String materialName, int materialID, int event, int displayedFrame, int position, long animationEvent);

        void onKeyFrameEvent(String materialName, int frameIndex);
    }

    private static STStickerEvent instance;

    private StickerEventListener listener;

    public static STStickerEvent getInstance() {
        return instance;
    }

    public void setStickerEventListener(StickerEventListener listener) {
        this.listener = listener;
    }
}
