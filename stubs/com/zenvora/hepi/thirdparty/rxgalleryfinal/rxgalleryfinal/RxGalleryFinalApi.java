/*
 * Stand-in for the RxGalleryFinal picker's API (not served by the registries here). It opens the
 * system's image picker from a small fragment of its own, copies the chosen image into the cache
 * folder (centre-cropped and scaled to the asked size, where one is given) and hands the file to the
 * listeners.
 */
package com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.RxBusResultDisposable;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import com.zenvora.hepi.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RxGalleryFinalApi {

    static final int PICK_IMAGE_REQUEST_CODE = 2012;

    private final Activity activity;
    private PickerFragment picker;

    private RxGalleryFinalApi(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        return new RxGalleryFinalApi(activity);
    }

    /**
     * One image, cropped to width x height.
     */
    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> result, int width, int height) {
        picker = open(activity, result, width, height);
        return this;
    }

    public RxGalleryFinalApi onCropImageResult(IRadioImageCheckedListener listener) {
        if (picker != null) {
            picker.cropListener = listener;
        }
        return this;
    }

    /**
     * One image as it is.
     */
    public static void openRadioSelectImage(Context context, RxBusResultDisposable<ImageRadioResultEvent> result, boolean limitType) {
        open((Activity) context, result, 0, 0);
    }

    private static PickerFragment open(Activity activity, RxBusResultDisposable<ImageRadioResultEvent> result, int width, int height) {
        PickerFragment fragment = new PickerFragment();
        fragment.result = result;
        fragment.width = width;
        fragment.height = height;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "rx_gallery_picker").commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        return fragment;
    }

    public static class PickerFragment extends Fragment {

        RxBusResultDisposable<ImageRadioResultEvent> result;
        IRadioImageCheckedListener cropListener;
        int width;
        int height;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                    || data == null || data.getData() == null) {
                return;
            }
            File file = copy(data.getData());
            if (file == null) {
                if (cropListener != null) {
                    cropListener.cropAfter(null);
                }
                return;
            }
            if (result != null) {
                result.deliver(new ImageRadioResultEvent(file.getAbsolutePath()));
            }
            if (cropListener != null) {
                cropListener.cropAfter(file);
            }
        }

        private File copy(Uri uri) {
            File out = new File(requireContext().getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return null;
                }
                if (width > 0 && height > 0) {
                    float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                            Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
                    bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2,
                            (scaled.getHeight() - height) / 2, width, height);
                }
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                return out;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
