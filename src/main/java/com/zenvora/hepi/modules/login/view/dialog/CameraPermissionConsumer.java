/*
 * Receives the camera permission result that ChoosePhotoDialog.takePhotoFromCamera subscribes once
 * storage permission is granted, and on a grant opens the camera with cropping through
 * GalleryHelper. The anonymous CropHelper.CropCallback sends each outcome back to the dialog: a
 * URI goes to dialog.photoCallback, a null URI shows the crop-fail toast, and messages become
 * short toasts while an activity is present.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import com.zenvora.hepi.R;
import com.zenvora.hepi.gallery.CropHelper;
import com.zenvora.hepi.gallery.GalleryHelper;
import com.zenvora.hepi.util.ToastUtils;

/**
 * Handles the camera permission result. The camera opens only when permission.granted is true and
 * dialog.getActivity() is non-null.
 */
class CameraPermissionConsumer implements Consumer<Permission> {

    /**
     * The owning dialog, read for its current activity and for its photoCallback at the moment a
     * result arrives.
     */
    final ChoosePhotoDialog dialog;

    CameraPermissionConsumer(ChoosePhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        // A denied result falls through to the empty branches below, so a refusal gives no visible
        // response whether or not the rationale flag is set.
        if (permission.granted) {
            if (dialog.getActivity() != null) {
                // getActivity reads dialog.getActivity() on every call instead of keeping the first value.
                // Because of that, onMessage skips the toast once it returns null.
                GalleryHelper.openCamera(dialog.getActivity(), true, new CropHelper.CropCallback() {
                    @Override
                    public Activity getActivity() {
                        return dialog.getActivity();
                    }

                    @Override
                    public void onPhotoResult(Uri uri) {
                        if (uri != null) {
                            // Unlike onCropResult, this branch passes the URI on without checking
                            // photoCallback for null.
                            dialog.photoCallback.onPhotoSelected(uri);
                        } else {
                            ToastUtils.show(R.string.zues_crop_fail);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onMessage(String msg) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCropResult(Uri uri) {
                        // A missing listener is handled the same way as a failed crop: both show
                        // the crop-fail toast and deliver nothing.
                        if (uri != null && dialog.photoCallback != null) {
                            dialog.photoCallback.onPhotoSelected(uri);
                        } else {
                            ToastUtils.show(R.string.zues_crop_fail);
                        }

                    }
                });
            }

        } else if (!permission.shouldShowRequestPermissionRationale) {
            // 权限被拒绝时不做处理
        } else {
        }
    }
}
