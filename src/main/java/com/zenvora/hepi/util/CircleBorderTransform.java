/*
 * Turns a loaded bitmap into a circular image with a stroked ring along its edge, as a Glide
 * bitmap transformation. transform hands the source to cropCircle, which cuts the largest centred
 * square, paints it through a shader as a filled circle and then strokes the border over its rim.
 * equals, hashCode and updateDiskCacheKey all depend on the same two inputs, border width and
 * colour, so Glide treats two transforms as interchangeable, in memory and on disk, only when both
 * values match.
 */
package com.zenvora.hepi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆形图片带边框
 */
public class CircleBorderTransform extends BitmapTransformation {

    /**
     * Carries the border colour and stroke width; the colour is read back from this paint for
     * equality, hashing and the cache key, so it is the single place the colour is kept.
     */
    private Paint borderPaint;
    private float borderWidth;
    /**
     * The class name, together with the border width and colour, is the input to hashCode and
     * the disk cache key, so instances with different borders yield different keys.
     */
    private final String ID = CircleBorderTransform.class.getName();

    public CircleBorderTransform(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output size comes only from the shorter side of
        // the source.
        Bitmap transform = cropCircle(pool, toTransform);
        return transform;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleBorderTransform)) {
            return false;
        }
        CircleBorderTransform other = (CircleBorderTransform) o;
        // Float.compare treats two NaN widths as equal and tells 0.0 from -0.0, which agrees with
        // the floatToIntBits value used in hashCode.
        return Float.compare(other.borderWidth, borderWidth) == 0
                && other.borderPaint.getColor() == borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        int h = 31 * ID.hashCode() + Float.floatToIntBits(borderWidth);
        return 31 * h + borderPaint.getColor();
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        // The output side is the shorter source side, centred: a 300x200 source gives size 200, x
        // = 50 and y = 0, so 50 px are dropped on the left and right.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        pool.get(size, size, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(
                new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centred on its path, so pulling the radius in by half the width keeps the
        // whole ring inside the bitmap; with size 200 and width 4 the ring runs from radius 96 to
        // 100.
        canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Key.CHARSET));
        // Eight bytes exactly: four for the float width followed by four for the int colour.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderWidth).putInt(borderPaint.getColor()).array());
    }
}
