/*
 * Static entry points for picking or capturing an image. openGallery hands off to
 * RxGalleryFinalApi according to a numeric type. openCamera first asks for camera permission. When
 * it is granted, openCamera opens capture and configures the shared CropHelper singleton with the
 * caller's callback and crop flag. The host activity forwards its results through
 * onActivityResult, which passes them to that same CropHelper. release likewise acts on that
 * singleton.
 */
package com.zenvora.hepi.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.RxGalleryFinal;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.RxGalleryFinalApi;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import io.reactivex.functions.Consumer;

public class GalleryHelper {

    public static void openGallery(final Activity activity, int type, boolean limitType, RxBusResultDisposable<ImageRadioResultEvent> onMultiImageSelectedListener, IRadioImageCheckedListener simpleMultiImageSelectedListener, int width, int height){
        // Type 1 calls openGalleryRadioImgDefault with width and height and then registers the
        // second listener through onCropImageResult. Type 0 calls openRadioSelectImage, passing
        // limitType through. Any other type does nothing.
        switch (type){
            case 1:
                RxGalleryFinalApi.getInstance(activity).openGalleryRadioImgDefault(onMultiImageSelectedListener,width,height).onCropImageResult(simpleMultiImageSelectedListener);
                break;
            case 0:
                RxGalleryFinalApi.openRadioSelectImage(activity,onMultiImageSelectedListener,limitType);
                break;
            default:
                break;
        }
    }



    public static void openCamera(final Activity activity, final boolean crop, final CropHelper.CropCallback callback){
        new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // The body below runs only when the permission is granted; otherwise
                // nothing is set up.
                if (permission.granted) {
                    RxGalleryFinal.with(activity).openCamera(true);
                    CropHelper cropHelper = CropHelper.getInstance();
                    cropHelper.setCallback(callback, activity);
                    cropHelper.setCrop(crop);
                }
            }
        });
    }


    /**
     * Every result is handed to the CropHelper singleton that openCamera set up, whatever the
     * request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropHelper.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public static void release() {
        CropHelper.getInstance().release();
    }

}
