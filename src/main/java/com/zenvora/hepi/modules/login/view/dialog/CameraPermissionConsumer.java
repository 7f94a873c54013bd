package com.zenvora.hepi.modules.login.view.dialog;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import b.f.a.a_2;

import c.b.q.d_2;

import com.zenvora.hepi.R;
import com.zenvora.hepi.gallery.CropHelper;
import com.zenvora.hepi.gallery.GalleryHelper;
import com.zenvora.hepi.util.ToastUtils;

/**
 * Handles the camera permission result. The camera opens only when permission.b is true and
 * dialog.f() is non-null.
 */
class CameraPermissionConsumer implements d_2<a_2> {

    final ChoosePhotoDialog dialog;

    CameraPermissionConsumer(ChoosePhotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(a_2 permission) throws Exception {
        if (permission.b) {
            if (dialog.f() != null) {
                // getActivity reads dialog.f() on every call instead of keeping the first value.
                // Because of that, onMessage skips the toast once it returns null.
                GalleryHelper.openCamera(dialog.f(), true, new CropHelper.CropCallback() {
                    @Override
                    public Activity getActivity() {
                        return dialog.f();
                    }

                    @Override
                    public void onPhotoResult(Uri uri) {
                        // A null uri shows the crop failure toast instead of calling the listener.
                        if (uri != null) {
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
                        // The crop failure toast also appears when no photoCallback is set.
                        if (uri != null && dialog.photoCallback != null) {
                            dialog.photoCallback.onPhotoSelected(uri);
                        } else {
                            ToastUtils.show(R.string.zues_crop_fail);
                        }

                    }
                });
            }

        } else if (!permission.c) {
            // 权限被拒绝时不做处理
        } else {
        }
    }
}
