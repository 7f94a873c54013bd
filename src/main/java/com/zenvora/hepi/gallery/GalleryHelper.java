package com.zenvora.hepi.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import c.b.q.d_2;

import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.g.c_2;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.g.d.e_2;

public class GalleryHelper {

    /**
     * Type 1 and type 0 open different pickers; width and height are passed only for type 1,
     * limitType only for type 0; any other type does nothing.
     */
    public static void openGallery(final Activity activity, int type, boolean limitType, c_2<e_2> onMultiImageSelectedListener, com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.i.c.b_2 simpleMultiImageSelectedListener, int width, int height){
        switch (type){
            case 1:
                com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.b_2.a(activity).a(onMultiImageSelectedListener,width,height).a(simpleMultiImageSelectedListener);
                break;
            case 0:
                com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.b_2.a(activity,onMultiImageSelectedListener,limitType);
                break;
            default:
                break;
        }
    }



    public static void openCamera(final Activity activity, final boolean crop, final CropHelper.CropCallback callback){
        new b.f.a.b_2(activity).d(Manifest.permission.CAMERA).a(new d_2<b.f.a.a_2>() {
            @Override
            public void accept(b.f.a.a_2 permission) throws Exception {
                // The body below runs only when the b flag of the result is true; otherwise
                // nothing is set up.
                if (permission.b) {
                    com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.a_2.a(activity).a(true);
                    // Callback and crop flag live on the shared CropHelper, so onActivityResult
                    // and release act on them.
                    CropHelper cropHelper = CropHelper.getInstance();
                    cropHelper.setCallback(callback, activity);
                    cropHelper.setCrop(crop);
                }
            }
        });
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropHelper.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    public static void release() {
        CropHelper.getInstance().release();
    }

}
