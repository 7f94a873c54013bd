/*
 * Stand-in for the RxGalleryFinal picker's ImageRadioResultEvent: the one image picked.
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {

    private final String originalPath;

    public ImageRadioResultEvent(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
