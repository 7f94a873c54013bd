/*
 * Acts as the gallery result subscriber for ChoosePhotoDialog's album flow; the dialog argument is
 * not kept and onEvent takes no action, so the picked image reaches the dialog through
 * FileCropCallback.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

class GalleryCallback extends RxBusResultDisposable<ImageRadioResultEvent> {

    GalleryCallback(ChoosePhotoDialog dialog) {

    }

    @Override
    protected void onEvent(ImageRadioResultEvent selectItem) throws Exception {
    }
}
