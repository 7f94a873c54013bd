/*
 * Full-screen loading overlay that pulses a frame image and, when the game status is 6, counts
 * 3000 ms in 100 ms handler ticks before calling GuideFinishListener.onFinish. updateUI starts the
 * pulse and the countdown and fills in the icon and intro text. Detaching from the window stops
 * the ticks and the animation and drops the listener, so no callback arrives after removal.
 */
package com.zenvora.hepi.modules.gameroom.unitygame;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;

public class UnityGameGuideView extends FrameLayout {
    private static final String TAG = UnityGameGuideView.class.getSimpleName();

    private Context context;

    /**
     * Created in the constructor via initView and nulled on detach; updateUI returns early when it
     * is null, so calls after detach do nothing.
     */
    private Handler handler;

    private int totalDuration = 3000; // 时间间隔，单位毫秒

    /**
     * Reset to 0 by updateUI and increased by 100 on each tick.
     */
    private int elapsedTime = 0;// 记录已经过去的时间

    public interface GuideFinishListener {
        void onFinish();
    }

    private GuideFinishListener listener;

    ImageView ivIcon;
    ImageView ivLoadingFrame;
    RelativeLayout rlLoading;
    TextView tvLoading;
    TextView tvNotifyContent;

    public UnityGameGuideView(Context context) {
        this(context, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener, the pending ticks and the animator means a removed guide never
        // fires onFinish and its infinitely repeating animator stops.
        listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public UnityGameGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the view, so
        // ticks run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        // With totalDuration 3000, the thirtieth tick brings elapsedTime to 3000
                        // and finishes, about 3 s after updateUI posted the first tick.
                        elapsedTime += 100;

                        // 计算进度百分比
                        int progress = (int) ((double) elapsedTime / totalDuration * 100);
                        if (progress > 100) {
                        }

                        if (elapsedTime >= totalDuration) {
                            // 倒计时完成
                            if (listener != null) {
                                listener.onFinish();
                            }
                            // Pending messages are dropped so nothing follows the finish; the
                            // handler is null after detach, hence the checks.
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(1001, 100);
                            }
                        }
                        break;
                }
            }
        };
    }

    private ObjectAnimator animator;

    /**
     * Cancels any earlier animator so repeated updateUI calls do not stack pulses; 500 ms per
     * direction with REVERSE gives one 0.8-to-1.0-and-back cycle every second.
     */
    private void startFrameAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);

        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofPropertyValuesHolder(ivLoadingFrame, scaleX, scaleY);
        animator.setDuration(500); // 设置动画时长
        animator.setRepeatCount(ValueAnimator.INFINITE); // 设置循环次数为一直循环
        animator.setRepeatMode(ValueAnimator.REVERSE); // 设置循环模式为反向循环（来回播放）
        animator.start(); // 启动动画
    }

    public void setListener(GuideFinishListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mRoot = mInflater.inflate(R.layout.view_trick_guide, this);
        ButterKnife.bind(mRoot, this);
        setFullSize();
        initHandler();
    }


    public void setFullSize() {
        // Uses RelativeLayout.LayoutParams matching the parent in both directions.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void updateUI(String logo, String content) {
        if (handler == null) {
            return;
        }
        int status = GameStatusManager.getInstance().getCurStatus();
        LogUtils.log(TAG, "updateUI - mCurStatus: " + status);
        // Pending ticks are cleared first, so a repeated call restarts the countdown instead of
        // running two at once.
        handler.removeCallbacksAndMessages(null);

        // The branch runs only when status is 6; otherwise no tick is posted and onFinish never
        // fires, though the frame image and the pulse still start.
        if (status != 10 && status != 9 && status == 6) {
            elapsedTime = 0;
            handler.sendEmptyMessageDelayed(1001, 100);
            if (!TextUtils.isEmpty(logo)) {
                // Icon is drawn as a circle with a 2 dp white border.
                ImageLoader.loadCircleBorder(context, logo, ivIcon, ScreenUtils.dpToPx(2.0f), Color.WHITE);
            }
            if (!TextUtils.isEmpty(content)) {
                tvNotifyContent.setText(content);
            }
        }
        ImageLoader.load(context, R.drawable.bg_random_player, ivLoadingFrame);
        startFrameAnimation();
    }


}
