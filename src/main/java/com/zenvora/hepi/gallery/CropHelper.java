/*
 * Singleton that turns an activity result into a photo or cropped uri for one registered callback.
 * setCallback and setCrop come before the camera request; onActivityResult then ends in a
 * cancellation, a crop result, or a camera photo that is either cropped or returned as is. release
 * clears the callback and activity so later results are ignored, while the crop flag is kept.
 */
package com.zenvora.hepi.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes the photo the camera returns (request 2011 or 2012) and, when crop is set, has the system
 * crop it (request 69); the result goes to the callback.
 */
public class CropHelper {

    private static final int REQUEST_CROP = 69;

    private static CropHelper instance;

    private CropCallback callback;
    private Activity activity;
    private boolean crop;

    public static synchronized CropHelper getInstance() {
        if (instance == null) {
            instance = new CropHelper();
        }
        return instance;
    }

    public void setCallback(CropCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before setCallback or after release are dropped silently.
        if (callback == null) {
            return;
        }
        // Any non-OK result, including a cancelled crop, ends with onComplete alone and no uri.
        if (resultCode != Activity.RESULT_OK) {
            callback.onComplete();
            return;
        }
        if (requestCode == REQUEST_CROP) {
            // The crop app's uri can be absent, so onCropResult may receive null.
            callback.onCropResult(data == null ? null : data.getData());
            callback.onComplete();
            return;
        }
        // Every request code other than 69 is treated as a camera photo.
        Uri photo = photoUri(data);
        // Once the crop starts, the result comes back as request 69, so onComplete is left for
        // that call.
        if (photo != null && crop && startCrop(photo)) {
            return;
        }
        // If crop was wanted but the photo is null or no app can crop, the uncropped photo,
        // possibly null, goes to onCropResult.
        if (crop) {
            callback.onCropResult(photo);
        } else {
            callback.onPhotoResult(photo);
        }
        callback.onComplete();
    }

    /**
     * The picture's uri, or the camera's small picture (extra "data") saved to the cache folder.
     */
    private Uri photoUri(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(bitmap instanceof Bitmap) || activity == null) {
            return null;
        }
        // The timestamp gives each capture its own file in the cache folder.
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            // The error goes to onMessage, and the null uri then flows on to the result callbacks.
            callback.onMessage(e.getMessage());
            return null;
        }
    }

    private boolean startCrop(Uri photo) {
        // Content uris pass unchanged; only file uris, such as the cached copy, are wrapped, under
        // the authority of package name plus ".fileProvider".
        if (activity != null && "file".equals(photo.getScheme())) {
            // Android 7 and later refuse a file uri in an intent: the cached picture goes out
            // through the app's file provider, which the read grant below opens to the crop app.
            photo = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider",
                    new File(photo.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(photo, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Returning false here makes onActivityResult fall back to delivering the uncropped photo.
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
        return true;
    }

    public void release() {
        callback = null;
        activity = null;
    }

    public interface CropCallback {
        Activity getActivity();

        void onPhotoResult(Uri uri);

        void onComplete();

        void onMessage(String msg);

        void onCropResult(Uri uri);
    }
}
