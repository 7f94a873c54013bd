/*
 * Receives the cropped file from the album flow that ChoosePhotoDialog.pickFromAlbum opens, turns
 * it into a file URI and hands it to the dialog's listener, showing the crop-fail toast when no
 * File arrives.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.net.Uri;

import com.zenvora.hepi.R;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;

import java.io.File;

class FileCropCallback implements IRadioImageCheckedListener {

    final ChoosePhotoDialog dialog;

    FileCropCallback(ChoosePhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void cropAfter(Object outputFile) {
        // Any output that is not a File, null included, takes the crop-fail branch.
        if (outputFile != null && outputFile instanceof File) {
            dialog.getActivity();
            String file = ((File) outputFile).getAbsolutePath();
            LogUtils.log(ChoosePhotoDialog.TAG, "file: " + file);
            Uri uri = Uri.parse("file:///" + file);
            dialog.photoCallback.onPhotoSelected(uri);
        } else {
            ToastUtils.show(R.string.zues_crop_fail);
        }
    }

    @Override
    public boolean isActivityFinish() {
        // Always reports true to the gallery, whatever state the dialog's activity is in.
        return true;
    }
}
