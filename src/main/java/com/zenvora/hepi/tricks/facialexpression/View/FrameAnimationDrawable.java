/*
 * Frame-by-frame animation drawable that installs itself on an ImageView, shows the view while
 * playing and hides it when stopped. start makes the view visible, begins polling through a
 * Handler and then starts the frame sequence. Each poll checks whether the last frame is current
 * and, once it is, hides the view and calls the end listener. stop and recycleFrames cancel the
 * polling, and recycleFrames also frees the frame bitmaps and detaches the drawable from the view.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zenvora.hepi.util.LogUtils;

public class FrameAnimationDrawable extends AnimationDrawable {

    private static final String TAG = FrameAnimationDrawable.class.getSimpleName();

    /**
     * Polling interval in ms. It is 0 until the first scheduleNextFrame fills it with the longest
     * frame duration, and that value is reused afterwards.
     */
    private int frameDelay;

    private View view;

    private Handler handler;

    private Runnable frameRunnable;

    private OnFrameAnimationEndListener endListener;

    public FrameAnimationDrawable(ImageView imageView) {
        this.view = imageView;
        if (imageView instanceof ImageView) {
            ImageView iv = (ImageView) imageView;
            iv.setImageDrawable(this);
        }
    }

    @Override
    public void start() {
        // Restarting a running animation first goes through stop, which hides the view and drops
        // the old Handler together with its pending poll.
        if (isRunning()) {
            stop();
            LogUtils.log(TAG, "start - isRunning: " + isRunning());
        }
        view.setVisibility(View.VISIBLE);
        scheduleNextFrame();
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        view.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Returns the longest single frame duration, not a sum: frames of 40, 60 and 50 ms give 60.
     * The result is also stored in frameDelay.
     */
    private int computeTotalDuration() {
        for (int i = 0; i < getNumberOfFrames(); i++) {
            if (frameDelay < getDuration(i)) {
                frameDelay = getDuration(i);
            }
        }
        return frameDelay;
    }

    private void scheduleNextFrame() {
        if (handler == null) {
            // Recreated here because stop nulls it; new Handler() binds to the calling thread's
            // looper, so start has to run on a thread that has one.
            handler = new Handler();
        }
        if (frameRunnable == null) {
            frameRunnable = new Runnable() {
                @Override
                public void run() {
                    // Compares the current drawable with the last frame by identity; until they
                    // match the poll reposts itself, so the end is noticed up to one interval
                    // after the last frame appears.
                    if (getFrame(getNumberOfFrames() - 1) != getCurrent()) {
                        scheduleNextFrame();
                    } else {
                        // The view is hidden at the end only when a listener is set; without one,
                        // polling just stops and the view stays visible.
                        if (endListener != null) {
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                            endListener.onAnimationEnd();
                        }
                    }
                }
            };
        }
        int delayTime = frameDelay == 0 ? computeTotalDuration() : frameDelay;
        handler.postDelayed(frameRunnable, delayTime);
    }

    public void setEndListener(OnFrameAnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public void recycleFrames() {
        stop();
        for (int i = 0; i < getNumberOfFrames(); i++) {
            Drawable frame = getFrame(i);
            // Only bitmap frames have their bitmaps recycled; other drawable types only lose their
            // callback.
            if (frame instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            frame.setCallback(null);
        }
        // Clearing the callbacks and the ImageView's drawable unhooks this drawable from the view;
        // the recycled bitmaps cannot be drawn again.
        setCallback(null);
        if (view != null) {
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                iv.setImageDrawable(null);
            }
        }
    }

    public interface OnFrameAnimationEndListener {
        void onAnimationEnd();
    }
}
