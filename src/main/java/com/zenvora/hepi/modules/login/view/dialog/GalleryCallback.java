package com.zenvora.hepi.modules.login.view.dialog;

import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.g.c_2;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.g.d.e_2;

/**
 * Selected items are not handled here. The picked image reaches the dialog through
 * FileCropCallback.
 */
class GalleryCallback extends c_2<e_2> {

    GalleryCallback(ChoosePhotoDialog dialog) {

    }

    @Override
    protected void b(e_2 selectItem) throws Exception {
    }
}
