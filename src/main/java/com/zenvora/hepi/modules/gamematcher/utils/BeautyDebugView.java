/*
 * Overlay shown over a camera preview that guides the user to place their face inside a scan frame
 * sized from the real screen size. Face data arrives through onFaceDetected, which lets at most
 * one frame through per second and posts it to a Handler. On that Handler, checkFacePosition maps
 * the face box from image to screen pixels and turns it into a status code, and each status
 * message updates faceStatus and the title tip. The Handler also drives the scan-line animation,
 * hides the tip three seconds after a best-position result and cycles three help tips every five
 * seconds. startScan and stopScan bracket the animation, and while scanning no status tip is
 * shown.
 */
package com.zenvora.hepi.modules.gamematcher.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.invite.InviteAlertHelper;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;
import com.zenvora.hepi.nativeapi.body_move_detect.YXRect;

public class BeautyDebugView extends RelativeLayout {
    RelativeLayout rlTitle;
    TextView tvTitle;
    ViewStub vsNotify;
    private RelativeLayout noFaceView;
    private RelativeLayout notifyTitleBar;
    private RelativeLayout notifyBottom;
    private View scanLeftLine;
    private View scanRightLine;
    private RelativeLayout scanLayout;
    private ImageView scanAnimView;
    private TextView cancelScanView;
    private View topView;
    private View notifyView;
    /**
     * Filled once by calculateScanBounds; indices 0 to 3 are margins in pixels, 4 and 5 the full
     * screen size, 6 and 7 the scan frame size.
     */
    private int[] scanBounds = null; //左、右、上、下、宽、高、扫描区域的宽、高
    /**
     * -1 means no status has been reported yet; message 0 leaves it alone until some other status
     * has been set.
     */
    private int faceStatus = -1; //0：最佳位置；1：没有人脸；2：太近；3：太高；4：太低；11：光线太暗；12：光线太亮

    private Handler handler;
    private Context context;

    private boolean scanning;
    private long[] frameIntervals;
    /**
     * Gate that drops face frames; it is cleared on each accepted frame and set again one second
     * later by message 1000.
     */
    private boolean detectEnabled;

    private ObjectAnimator scanAnimator;

    private BeautyDebugListener listener;

    public interface BeautyDebugListener {
        void onPositionReady();
    }

    public BeautyDebugView(Context context) {
        this(context, null);
    }

    public BeautyDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with attachToRoot returns the root, so view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_beauty_debug, this, true);
        noFaceView = (RelativeLayout) view.findViewById(R.id.rl_no_face_view);
        notifyTitleBar = (RelativeLayout) view.findViewById(R.id.rl_notify_title);
        notifyBottom = (RelativeLayout) view.findViewById(R.id.rl_notify_bottom);
        scanLeftLine = view.findViewById(R.id.view_scan_left);
        scanRightLine = view.findViewById(R.id.view_scan_right);

        ImageView scanCornerImageView1 = (ImageView) view.findViewById(R.id.iv_left_top);
        ImageView scanCornerImageView2 = (ImageView) view.findViewById(R.id.iv_right_top);
        ImageView scanCornerImageView3 = (ImageView) view.findViewById(R.id.iv_left_bottom);
        ImageView scanCornerImageView4 = (ImageView) view.findViewById(R.id.iv_right_bottom);
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        scanAnimView = (ImageView) view.findViewById(R.id.iv_scan_anim);
        cancelScanView = (TextView) view.findViewById(R.id.cancel_scan);
        topView = view.findViewById(R.id.view_top);
        // Fills rlTitle, tvTitle and vsNotify; it must run before rlTitle is used below.
        ButterKnife.bind(view, this);

        faceStatus = -1;

        detectEnabled = true;
        // A 44 dp title bar placed just below the status bar, while topView is stretched to the
        // status bar height.
        RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44.0F));
        titlelp.topMargin = ScreenUtils2.getStatusBarHeight(context);
        rlTitle.setLayoutParams(titlelp);
        RelativeLayout.LayoutParams viewlp = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        viewlp.height = ScreenUtils2.getStatusBarHeight(context);
        topView.setLayoutParams(viewlp);

        // Bounds must exist before applyScanLayout reads them, and initHandler runs after both so
        // no message can arrive earlier.
        scanBounds = calculateScanBounds();

        applyScanLayout();

        initHandler();

        cancelScanView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                if (BeautyDebugView.this.context instanceof RandomMatchingActivity) {
                    ((RandomMatchingActivity) BeautyDebugView.this.context).cancelScan();
                }
            }
        });
    }

    /**
     * Example for a 1080 by 2340 screen: side margins 54 each, top 351, scan frame 972 wide and
     * 972*4/3 = 1296 high, bottom 2340-351-1296 = 693.
     */
    private int[] calculateScanBounds() {
        int[] bounds = new int[8];

        int screenWidth = ScreenUtils.getRealWidth(context);
        int screenHeite = ScreenUtils.getRealHeight(context);
        bounds[0] = (int) (screenWidth * 0.05);
        bounds[1] = (int) (screenWidth * 0.05);
        bounds[2] = (int) (screenHeite * 0.15);
        bounds[6] = (int) (screenWidth * 0.9);
        // The frame keeps a 3:4 width-to-height ratio, and the bottom margin absorbs the rest of
        // the height.
        bounds[7] = bounds[6] * 4 / 3;
        bounds[3] = screenHeite - bounds[2] - bounds[7];
        bounds[4] = screenWidth;
        bounds[5] = screenHeite;

        LogUtils.log("BeautyDebugView", "左 = " + bounds[0] + "上 = "
                + bounds[1] + "右 = " + bounds[2] + "下 = " + bounds[3] + "宽 = " + bounds[4]
                + "高 = " + bounds[5] + "扫宽 = " + bounds[6] + "扫高 = " + bounds[7]);

        return bounds;
    }

    private void initHandler() {
        if (handler == null) {
            // Built without a Looper, so messages are handled on the thread that built the view.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // A good position only shows a tip after some other status; it then
                            // hides the title after 3000 ms through message 1030.
                            if (faceStatus != -1 && faceStatus != 0) {
                                faceStatus = 0;
                                showFaceStatusTip();
                                handler.sendEmptyMessageDelayed(1030, 3000);
                            }
                            break;
                        case 1:
                            faceStatus = 1;
                            showFaceStatusTip();
                            break;
                        case 2:
                            faceStatus = 2;
                            showFaceStatusTip();
                            break;
                        case 3:
                            faceStatus = 3;
                            showFaceStatusTip();
                            break;
                        case 4:
                            faceStatus = 4;
                            showFaceStatusTip();
                            break;
                        case 1000:
                            detectEnabled = true;
                            break;
                        case 1020:
                            showNextTip();
                            break;
                        case 1030:
                            tvTitle.setVisibility(GONE);
                            break;
                        case 13:
                            startScanAnimation();
                            break;
                        case 99:
                            // Carries the face points posted by onFaceDetected, with the image
                            // size in the bundle.
                            YXFace106Point point = (YXFace106Point) msg.obj;
                            Bundle bundle = msg.getData();
                            int srcWidth = bundle.getInt("imageWidth");
                            int srcHeight = bundle.getInt("imageHeight");
                            checkFacePosition(point, srcWidth, srcHeight);
                            break;
                        case 11:
                            faceStatus = 11;
                            showFaceStatusTip();
                            break;
                        case 12:
                            faceStatus = 12;
                            showFaceStatusTip();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Sizes the top and bottom bars to the top and bottom margins, the side strips to the side
     * margins, and the frame and scan image to the scan size.
     */
    private void applyScanLayout() {
        //通知弹窗的标题栏
        RelativeLayout.LayoutParams notifyTitlelp = (RelativeLayout.LayoutParams) notifyTitleBar.getLayoutParams();
        notifyTitlelp.height = scanBounds[2];
        notifyTitleBar.setLayoutParams(notifyTitlelp);
        //通知弹窗的底部
        RelativeLayout.LayoutParams notifyBottomlp = (RelativeLayout.LayoutParams) notifyBottom.getLayoutParams();
        notifyBottomlp.height = scanBounds[3];
        notifyBottom.setLayoutParams(notifyBottomlp);

        //扫描区域的左侧
        RelativeLayout.LayoutParams leftlp = (RelativeLayout.LayoutParams) scanLeftLine.getLayoutParams();
        leftlp.width = scanBounds[0];
        scanLeftLine.setLayoutParams(leftlp);
        //扫描区域的右侧
        RelativeLayout.LayoutParams rightlp = (RelativeLayout.LayoutParams) scanRightLine.getLayoutParams();
        rightlp.width = scanBounds[1];
        scanRightLine.setLayoutParams(rightlp);

        //廓线的lp
        RelativeLayout.LayoutParams scanLayoutlp = (RelativeLayout.LayoutParams) scanLayout.getLayoutParams();
        scanLayoutlp.height = scanBounds[7];
        scanLayout.setLayoutParams(scanLayoutlp);

        RelativeLayout.LayoutParams scanAnimlp = (RelativeLayout.LayoutParams) scanAnimView.getLayoutParams();
        scanAnimlp.width = scanBounds[6];
        scanAnimlp.height = scanBounds[7];
        scanAnimlp.leftMargin = scanBounds[0];
        scanAnimView.setLayoutParams(scanAnimlp);
    }

    int tipIndex = 0;

    /**
     * Moves through the three tips in the order 0, 1, 2, 0; from the starting index 0 the first
     * call shows the second tip.
     */
    private void showNextTip() {
        tipIndex += 1;
        if (tipIndex == 3) tipIndex = 0;

        if (tipIndex == 0) {
            tvTitle.setText(context.getString(R.string.beauty_debug_tip_1));
        } else if (tipIndex == 1) {
            tvTitle.setText(context.getString(R.string.beauty_debug_tip_2));
        } else if (tipIndex == 2) {
            tvTitle.setText(context.getString(R.string.beauty_debug_tip_3));
        }

        // Removing the pending message first keeps one five-second cycle alive, however often this
        // is called.
        handler.removeMessages(1020);
        handler.sendEmptyMessageDelayed(1020, 5 * 1000);
    }

    /**
     * The flag makes repeated calls a no-op until stopScan clears it.
     */
    public void startScan() {
        if (scanning) return;
        scanning = true;
        handler.sendEmptyMessage(13);
    }

    private void startScanAnimation() {
        final int height = ((RelativeLayout.LayoutParams) scanAnimView.getLayoutParams()).height;
        // Slides the scan image from one frame height above its place down to it and back, 1000 ms
        // each way, without end.
        scanAnimator = ObjectAnimator.ofFloat(scanAnimView, "translationY", -height, 0);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
        noFaceView.setVisibility(VISIBLE);
        tvTitle.setVisibility(GONE);
        cancelScanView.setVisibility(VISIBLE);
    }

    public void stopScan() {
        if (scanning) {
            // Only runs while scanning, so scanAnimator has already been created by
            // startScanAnimation.
            scanAnimator.cancel();
            noFaceView.setVisibility(GONE);
            scanning = false;
            cancelScanView.setVisibility(GONE);
            InviteAlertHelper.getInstance().setPaused(false);
        }
    }

    /**
     * Turning detection off cancels the pending re-enable and hides the tip; turning it on stops
     * the tip rotation.
     */
    public void setDetectEnabled(boolean enable) {
        if (enable == false) {
            if (handler != null) {
                handler.removeMessages(1000);
            }
            tvTitle.setVisibility(GONE);
        } else {
            if (handler != null) {
                handler.removeMessages(1020);
            }
        }
        this.detectEnabled = enable;
    }

    /**
     * Throttles input: an accepted frame blocks further frames for one second, then the check runs
     * on the Handler thread.
     */
    public void onFaceDetected(YXFace106Point point, int srcWidth, int srcHeight) {
        if (detectEnabled == false) return;
        detectEnabled = false;

        if (handler != null) handler.sendEmptyMessageDelayed(1000, 1000);
        // A missing face, or bounds not yet computed, is reported as status 1.
        if (point == null || scanBounds == null) {
            if (handler != null) handler.sendEmptyMessage(1);
            return;
        }
        if (handler != null) {
            Message message = new Message();
            message.what = 99;
            message.obj = point;
            Bundle bundle = new Bundle();
            bundle.putInt("imageWidth", srcWidth);
            bundle.putInt("imageHeight", srcHeight);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * 人脸位置判断方法
     *
     * @param point 人脸关键点
     */
    public void checkFacePosition(YXFace106Point point, int srcWidth, int srcHeight) {
        // Maps the face box onto the screen as if the image fills the screen, cropped on the long
        // side and centred. Example: screen 1080 by 2340 with image 720 by 1280 takes the first
        // branch, scale 2340/1280 = 1.828125, and rect.left 200 gives 540 - (360-200)*1.828125,
        // truncated to 247.
        int screenWidth = scanBounds[4];
        int screenHeight = scanBounds[5];
        float scanCenterX = screenWidth / 2.0f;
        YXRect rect = point.mRect;
        int faceLeft = 0;
        int faceRight = 0;
        int faceTop = 0;
        int faceBottom = 0;
        // 人脸区域的宽和高在屏幕中等比例缩放
        if ((screenHeight * 1.0f / screenWidth) >= (srcHeight * 1.0f / srcWidth)) {
            // 基于高进行等比例缩放，来计算人脸区域的上下起止位置
            float scale = screenHeight * 1.0f / srcHeight;
            faceTop = (int) (scale * rect.top);
            faceBottom = (int) (scale * rect.bottom);
            faceLeft = (int) (scanCenterX - (srcWidth / 2.0f - rect.left) * scale);
            faceRight = (int) (scanCenterX - (srcWidth / 2.0f - rect.right) * scale);
        } else {
            // 基于宽进行等比例缩放，来计算人脸区域的左右起止位置
            float scale = screenWidth * 1.0f / srcWidth;
            float scanCenterY = screenHeight / 2.0f;
            faceTop = (int) (scanCenterY - (srcHeight / 2.0f - rect.top) * scale);
            faceBottom = (int) (scanCenterY - (srcHeight / 2.0f - rect.bottom) * scale);
            faceLeft = (int) (scale * rect.left);
            faceRight = (int) (scale * rect.right);
        }

        // 1、先比较人脸面积
        int faceArea = Math.abs(faceRight - faceLeft) * Math.abs(faceBottom - faceTop);
        int scanViewHeight = ((RelativeLayout.LayoutParams) scanAnimView.getLayoutParams()).height;
        int scanViewWidth = ((RelativeLayout.LayoutParams) scanAnimView.getLayoutParams()).width;
        int scanArea = scanViewHeight * scanViewWidth;
        if (faceArea > scanArea) {
            handler.sendEmptyMessage(2);
            return;
        }
        if (faceTop < scanBounds[2]) {
            // 头部位置太高
            handler.sendEmptyMessage(3);
            return;
        }
        if (faceBottom > (screenHeight - scanBounds[3])) {
            // 头部位置太低
            handler.sendEmptyMessage(4);
            return;
        }
        // Any face that passes the three checks ends the scan; with a listener registered, the
        // lighting check and status 0 are skipped.
        stopScan();
        if (listener != null) {
            listener.onPositionReady();
            return;
        }
        if (frameIntervals != null) {
            // Reads the first four intervals; any below 30 reports too dark and any above 80
            // reports too bright, in index order.
            for (int i = 0; i < 4; i++) {
                if (frameIntervals[i] < 30) {
                    handler.sendEmptyMessage(11);
                    return;
                } else if (frameIntervals[i] > 80) {
                    handler.sendEmptyMessage(12);
                    return;
                }
            }
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Drops every pending message; later posts guarded by a null check then do nothing.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The stub is inflated only once; the inflated view is kept in notifyView, because after
     * inflation the stub id no longer finds anything.
     */
    public void showNotifyView() {
        if (notifyView == null) {
            notifyView = findViewById(R.id.vs_notify);
            if (notifyView == null) return;
            notifyView = ((ViewStub) notifyView).inflate();
        }
        notifyView.setVisibility(VISIBLE);

        TextView tvBeauty = (TextView) notifyView.findViewById(R.id.notify_tv_beauty);
        TextView tvBeautyTip = (TextView) notifyView.findViewById(R.id.notify_iv_tip_beauty);
        TextView tvFilter = (TextView) notifyView.findViewById(R.id.notify_tv_filter);
        TextView tvProp = (TextView) notifyView.findViewById(R.id.notify_tv_prop);
        RelativeLayout.LayoutParams lpBeauty = (RelativeLayout.LayoutParams) tvBeauty.getLayoutParams();
        RelativeLayout.LayoutParams lpBeautyTip = (RelativeLayout.LayoutParams) tvBeautyTip.getLayoutParams();
        // Offsets the beauty labels by the status bar height so they line up under the title bar.
        lpBeauty.topMargin = ScreenUtils.dpToPx(94.0F) + ScreenUtils2.getStatusBarHeight(context);
        lpBeautyTip.topMargin = ScreenUtils.dpToPx(80.0F) + ScreenUtils2.getStatusBarHeight(context);
        tvBeauty.setLayoutParams(lpBeauty);
        tvBeautyTip.setLayoutParams(lpBeautyTip);
        // Each choice hides the panel and asks the activity to open the beauty dialog with code 1,
        // 2 or 4, then restore its UI.
        tvBeauty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setVisibility(GONE);
                if (context instanceof RandomMatchingActivity) {
                    ((RandomMatchingActivity) context).showBeautyDialog(1);
                    ((RandomMatchingActivity) context).restoreUi();
                }
            }
        });
        tvFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setVisibility(GONE);
                if (context instanceof RandomMatchingActivity) {
                    ((RandomMatchingActivity) context).showBeautyDialog(2);
                    ((RandomMatchingActivity) context).restoreUi();
                }
            }
        });
        tvProp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setVisibility(GONE);
                if (context instanceof RandomMatchingActivity) {
                    ((RandomMatchingActivity) context).showBeautyDialog(4);
                    ((RandomMatchingActivity) context).restoreUi();
                }
            }
        });

        //点击隐藏
        notifyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setVisibility(GONE);
                if (context instanceof RandomMatchingActivity) {
                    ((RandomMatchingActivity) context).restoreUi();
                }
            }
        });
    }

    public void showFaceStatusTip() {
        // No tip is shown while scanning; an earlier pending hide is cancelled so the new tip
        // stays visible.
        if (scanning) return;
        handler.removeMessages(1030);
        // Any status without its own string maps to an empty tip.
        CharSequence tip = faceStatus == 1 ? context.getString(R.string.beauty_debug_beauty_no_face) :
                faceStatus == 2 ? context.getString(R.string.beauty_debug_beauty_face_too_close) :
                        faceStatus == 3 ? context.getString(R.string.beauty_debug_beauty_face_too_high) :
                                faceStatus == 4 ? context.getString(R.string.beauty_debug_beauty_face_too_low) :
                                        faceStatus == 11 ? context.getString(R.string.beauty_debug_beauty_light_dark) :
                                                faceStatus == 12 ? context.getString(R.string.beauty_debug_beauty_light_bright) :
                                                        faceStatus == 0 ? context.getString(R.string.beauty_debug_best_pos) : "";
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(tip);
    }

    /**
     * Shows the success text and starts the help-tip rotation after five seconds.
     */
    public void showScanSuccess() {
        tvTitle.setText(context.getString(R.string.beauty_debug_scan_success));
        tvTitle.setVisibility(VISIBLE);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1020, 5 * 1000);
        }
    }

    /**
     * Must hold at least four entries when set, since checkFacePosition reads indices 0 to 3.
     */
    public void setFrameIntervals(long[] frameIntervals) {
        this.frameIntervals = frameIntervals;
    }

    public void registerListener(BeautyDebugListener listener) {
        LogUtils.log("BeautyDebugView", "registerListener " + listener);
        // Only one listener is kept; another register is ignored until the same instance is
        // unregistered.
        if (listener != null && this.listener == null) {
            this.listener = listener;
        }
    }

    public void unregisterListener(BeautyDebugListener listener) {
        LogUtils.log("BeautyDebugView", "unRegisterListener " + listener);
        if (listener != null && this.listener == listener) {
            this.listener = null;
        }
    }

    public int getFaceStatus() {
        return faceStatus;
    }
}
