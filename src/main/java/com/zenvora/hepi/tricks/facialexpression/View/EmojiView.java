/*
 * Shows one emoji image that flies from the right edge of the screen to just past the left edge,
 * then removes itself. bind loads the emoji's image file at a size taken from the screen width and
 * builds a linear translationX animator. Adding the view to a parent starts that animator in
 * onAttachedToWindow. When the animation ends or is cancelled, the view removes itself from its
 * parent, and the resulting detach reports to the listener passed to bind.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.tricks.Base.TricksPaths;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;

import java.io.File;

public class EmojiView extends AppCompatImageView {

    private LinearInterpolator interpolator;

    private ObjectAnimator animator;

    private boolean running = false;

    private Context context;

    private EmojiInfo emojiInfo;

    /**
     * Shared by every instance and overwritten by each bind with 16% of the screen width, e.g.
     * 1080 px wide gives (int) 172.8 = 172; prepareAnimator reads it for both the end position and
     * the extra time.
     */
    public static int emojiSize = 120;

    private OnEmojiDetachListener detachListener;

    public interface OnEmojiDetachListener {
        void onDetached(EmojiView emojiView);
    }

    /**
     * The parent is cast to ViewManager, which ViewGroup implements; removing an attached view
     * here leads to onDetachedFromWindow and so to the detach listener.
     */
    private void detachSelf() {
        if (getParent() != null) {
            ViewManager vg = (ViewManager) getParent();
            vg.removeView(this);
        }
    }

    /**
     * Cancels a running flight, which also removes the view, and drops context so a later bind
     * returns at once; the listener is cleared only after the cancel.
     */
    public void release() {
        cancelAnimator();
        context = null;
        detachListener = null;
    }

    /**
     * Does nothing until prepareAnimator has created the animator, so bind has to come before the
     * view is attached. Cancel and end both lead to detachSelf; the running flag set here is what
     * cancelAnimator checks.
     */
    public void startAnimator() {
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    running = false;
                    detachSelf();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    running = false;
                    detachSelf();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    running = true;
                }
            });
            animator.start();
        }
    }

    public void cancelAnimator() {
        if (animator != null && running) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fires on any detach, whether from detachSelf after the flight or from the parent itself
        // being removed.
        if (detachListener != null) {
            detachListener.onDetached(this);
        }
    }

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void bind(int dir, int index, EmojiInfo emoji, OnEmojiDetachListener listener) {
        // After release has nulled context, bind ignores the call.
        if (emoji == null || context == null) {
            return;
        }
        this.emojiInfo = emoji;
        this.detachListener = listener;
        // Set before the image load and prepareAnimator, since both use the new size.
        emojiSize = (int) (ScreenUtils.getScreenWidth() * 0.16f);
        File file = new File(TricksPaths.staticPath, dir + File.separator + emoji.emojiName + ".png");
        ImageLoader.loadWithOptions(context, file, new RequestOptions().override(emojiSize, emojiSize), this);
        prepareAnimator(emoji.duration, 0);
        setTag(index);
    }

    public void prepareAnimator(long duration, float translateXOffset) {
        int screenWidth = ScreenUtils.getScreenWidth();
        double totalLength = screenWidth;
        // extra time so the emoji moves fully off the left edge at the same speed
        long extra = Math.round(emojiSize / (totalLength / duration));
        // Example: width 1080, duration 3000 ms and size 172 give a speed of 0.36 px/ms and extra
        // round(172 / 0.36) = 478, so the animator runs for 3478 ms.
        duration += extra;
        // An existing animator is kept when the offset is zero, so a repeated bind with offset 0
        // leaves its start point and duration unchanged.
        if (animator == null || translateXOffset != 0) {
            // Starts offset pixels left of the right edge and ends one emoji width past the left
            // edge, so the image leaves the screen completely.
            animator = ObjectAnimator.ofFloat(this, "translationX", screenWidth - translateXOffset, -emojiSize);
            if (interpolator == null) {
                interpolator = new LinearInterpolator();
            }
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
        }
    }

}
