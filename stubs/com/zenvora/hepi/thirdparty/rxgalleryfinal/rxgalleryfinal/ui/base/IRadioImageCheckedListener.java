/*
 * Stand-in for the RxGalleryFinal picker's IRadioImageCheckedListener: told of the cropped file;
 * isActivityFinish says whether the picker closes after the crop (this stand-in's always does).
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

    void cropAfter(Object outputFile);

    boolean isActivityFinish();
}
