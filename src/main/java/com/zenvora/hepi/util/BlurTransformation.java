package com.zenvora.hepi.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class BlurTransformation extends com.bumptech.glide.load.q.d.i {

    private Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap a(com.bumptech.glide.load.o.a0.e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        toTransform = super.a(pool, toTransform, outWidth, outHeight);
        // Blurs at half the target size with radius 25: a 200x100 target yields a 100x50 bitmap.
        return FileUtils.blurBitmap(context,toTransform,25f,(int)(0.5 * outWidth),(int)(0.5 * outHeight));
    }

    @Override
    public void a(MessageDigest messageDigest) {
    }
}
