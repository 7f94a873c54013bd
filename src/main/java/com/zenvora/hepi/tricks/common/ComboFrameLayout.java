/*
 * Shows an animated combo badge that pairs a coloured tag image with a digit-image counter. The
 * public entry points are showCombo and setComboType. Each one sets the visibility and then posts
 * a message to a Handler, so the badge and counter are updated later on the handler's thread.
 * ButterKnife fills the two child views from the inflated layout. On detach, pending messages are
 * dropped, the handler is released and any running animation is cancelled, so later calls post
 * nothing.
 */
package com.zenvora.hepi.tricks.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;

/**
 * Combo动画效果
 */
public class ComboFrameLayout extends FrameLayout {

    /**
     * Assigned by ButterKnife.bind in initView from the inflated layout. The handler callbacks use
     * them without a null check.
     */
    public ComboNumView mNumbView;
    public ImageView mComboType;

    /**
     * Created on the constructing thread's Looper. It is set to null on detach, which turns
     * showCombo and setComboType into visibility-only calls.
     */
    private Handler mHandler;

    /**
     * Time of the last combo bump that was animated. A value of 0 means no combo has been animated
     * yet.
     */
    private long lastComboTime = 0;
    private LayoutInflater inflater;
    /**
     * Holds only the latest set, so cancelAnimation stops just the most recently started
     * animation.
     */
    private AnimatorSet animatorSet;

    public ComboFrameLayout(Context context) {
        this(context, null);
    }

    public ComboFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the digit cache, drops queued messages and cancels the animation before the
        // references are released.
        super.onDetachedFromWindow();
        inflater = null;
        if (mNumbView != null) {
            mNumbView.clearCache();
            mNumbView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        cancelAnimation();
    }

    private void initView() {
        View rootView = inflater.inflate(R.layout.layout_combo, this, false);
        addView(rootView);
        // Binding must happen before the handler runs, because both cases dereference the bound
        // views.
        ButterKnife.bind(this, rootView);

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: // 显示连击数
                        Object obj = msg.obj;
                        if (obj != null && obj instanceof Integer) {
                            int comboType = (int) obj;
                            int imageRes = 0;

                            // Picks the tag colour from the combo count: 5 gives blue, 15 gives
                            // orange, and 25 or any other value gives red.
                            if (comboType > 0 && comboType < 10) {
                                imageRes = R.drawable.ic_combo_blue;
                            } else if (comboType >= 10 && comboType < 20) {
                                imageRes = R.drawable.ic_combo_orange;
                            } else {
                                imageRes = R.drawable.ic_combo_red;
                            }
                            if (imageRes > 0) {
                                mComboType.setImageResource(imageRes);
                            }

                            mNumbView.setComboNum(2, comboType);

                            // Throttles the pop animation. With bumps at 1000 ms, 1300 ms and 1600
                            // ms, the first animates, the second is 300 ms later and is skipped,
                            // and the third is 600 ms after 1000 and animates. The digits still
                            // update on every bump.
                            long comboTime = System.currentTimeMillis();
                            float scaleRate = 1.2f;
                            if (lastComboTime == 0) {
                                lastComboTime = comboTime;
                                playScaleAnimation(scaleRate, 100);
                            } else if (comboTime - lastComboTime > 500) {
                                lastComboTime = comboTime;
                                playScaleAnimation(scaleRate, 100);
                            }
                        }
                        break;
                    case 2: // 显示连击类型图片
                        Object shownObj = msg.obj;
                        if (shownObj != null && shownObj instanceof Integer) {
                            int comboType = (int) shownObj;
                            if (comboType > 0) {
                                mComboType.setImageResource(comboType);
                                playScaleAnimation(2.0f, 500);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public void setComboType(int resId) {
        // A non-positive resource id hides the whole badge instead of posting a message.
        if (resId <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Hides the counter so that only the type image is shown.
        if (mNumbView != null) {
            mNumbView.setVisibility(GONE);
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(2);
            msg.obj = resId;
            mHandler.sendMessage(msg);
        }
    }

    public void showCombo(int comboType) {
        // A non-positive count hides the badge, and the counter keeps its old digits.
        if (comboType <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(1);
            msg.obj = comboType;
            mHandler.sendMessage(msg);
        }
    }

    private void playScaleAnimation(float targetScale, long duration) {
        // Enter phase, 500 ms: scale goes 0 to targetScale to 1 while alpha fades in. Then alpha
        // fades out over duration, so the badge ends invisible. Combos use a 1.2 peak with a 100
        // ms fade, and type images use 2.0 with 500 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, targetScale, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, targetScale, 1f);
        PropertyValuesHolder alphaInHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator enterAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleX, scaleY, alphaInHolder);
        enterAnimator.setDuration(500);
        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaOutAnimator.setDuration(duration);

        animatorSet = new AnimatorSet();
        animatorSet.play(enterAnimator).before(alphaOutAnimator);
        animatorSet.start();
    }
}
