/*
 * Stand-in for the RxGalleryFinal picker's camera entry: opens the system camera. Its result reaches
 * the activity's onActivityResult with TAKE_IMAGE_REQUEST_CODE, where the app's CropHelper takes it.
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class RxGalleryFinal {

    public static final int TAKE_IMAGE_REQUEST_CODE = 2011;

    private final Activity activity;

    private RxGalleryFinal(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinal with(Activity activity) {
        return new RxGalleryFinal(activity);
    }

    /**
     * The crop itself is the app's (CropHelper), so the flag only says the photo will be cropped.
     */
    public void openCamera(boolean crop) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_IMAGE_REQUEST_CODE);
    }
}
