/*
 * Defines a GLSurfaceView base for camera frame detection results, reported through a single
 * FrameListener: person count, face triggers, body key points, 106-point face data, image size,
 * track IDs, body frames and sticker event text.
 */
package com.zenvora.hepi.thirdparty.sensetime;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zenvora.hepi.agora.VideoCaptureFrame;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;

public class BaseCameraRender extends GLSurfaceView {
    public FrameListener listener;
    public interface FrameListener {
        void onFrameDetected(int personCount, boolean[] faceTrigger, BodyKeyPointBean[] keyPoints, YXFace106Point face106Point, int imageWidth, int imageHeight);
        void onTrackIdsChanged(long[] ids);
        void onBodyDetected(VideoCaptureFrame frame);
        void onStickerEvent(String text);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null is stored as
     * given.
     */
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public BaseCameraRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
