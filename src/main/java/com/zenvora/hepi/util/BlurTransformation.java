/*
 * A Glide bitmap transformation that first center-crops to the target size, then blurs a half-size
 * copy at radius 25. All instances compare equal and write the same class-ID cache key, so Glide
 * treats them as one transformation whichever context was passed in.
 */
package com.zenvora.hepi.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class BlurTransformation extends CenterCrop {

    private static final String ID = "com.zenvora.hepi.util.BlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        toTransform = super.transform(pool, toTransform, outWidth, outHeight);
        // For a 400x300 target the crop is 400x300, and the blur runs on and returns a 200x150
        // bitmap.
        return FileUtils.blurBitmap(context,toTransform,25f,(int)(0.5 * outWidth),(int)(0.5 * outHeight));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
