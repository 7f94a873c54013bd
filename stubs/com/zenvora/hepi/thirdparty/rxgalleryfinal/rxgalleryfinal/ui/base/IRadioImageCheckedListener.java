/*
 * Stand-in for the RxGalleryFinal picker's IRadioImageCheckedListener: told of the cropped file.
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

    void cropAfter(Object outputFile);

    boolean isActivityFinish();
}
