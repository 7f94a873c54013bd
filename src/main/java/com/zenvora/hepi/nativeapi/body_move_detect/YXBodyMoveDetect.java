/*
 * Wraps the native "body_move_detect" library, which the static initializer loads before any
 * instance exists. init asks the native side for a handle and treats any non-zero handle as
 * success. detectBodyMove and detectFaceMove then pass that handle, the input points and a bitmask
 * built from the HP_ACTION_TYPE_* flags to native code. unInit releases the handle and makes both
 * detect methods return null again until init succeeds. On a zero native status, both detect
 * methods return the same per-instance int array on every call.
 */
package com.zenvora.hepi.nativeapi.body_move_detect;

/**
 * 人体与人脸动作检测接口类
 *
 */
public class YXBodyMoveDetect {
    /**
     * One body keypoint: an x, y position plus a confidence score. The no-argument constructor
     * starts all three at zero.
     */
    public static class BodyDataPoint {
        private float mXPoint;
        private float mYPoint;
        private float mScore;

        public BodyDataPoint() {
            mXPoint = 0.0f;
            mYPoint = 0.0f;
            mScore = 0.0f;
        }

        public void setData(float x, float y, float score) {
            mXPoint = x;
            mYPoint = y;
            mScore = score;
        }

        public BodyDataPoint(float x, float y, float score) {
            setData(x, y, score);
        }
    }

    YXFace106Point Face106Point;

    // 以下为安卓平台调用sdk所需定义的常量
    public static final int HP_ACTION_RESULT_SUC = 0;
    /**
     * The detect methods compare the native status only against zero, so any of these non-zero
     * codes makes them return null.
     */
    public static final int HP_ACTION_RESULT_FAIL = -1;
    public static final int HP_ACTION_RESULT_HANDLE_INVALID = -2;
    public static final int HP_ACTION_RESULT_BODY_POINT_LACK = -3;
    public static final int HP_ACTION_RESULT_BODY_POINT_INVALID = -4;
    public static final int HP_ACTION_RESULT_PARAMETER_ILLEGAL = -5;
    public static final int HP_ACTION_BODY_POINTS_ST = 0;
    public static final int HP_ACTION_BODY_POINTS_ST_HALF = 1;
    public static final int HP_ACTION_BODY_POINTS_BD = 2;
    public static final int HP_ACTION_BODY_POINTS_HP = 3;

    /**
     * Body action flags use bits 0 and 1, and BODY_FULL (255) covers bits 0 to 7. The face flags
     * below start at bit 8, so body and face masks never overlap.
     */
    public static final long HP_ACTION_TYPE_BODY_HAND_LEFT_HIT = (1L << 0);
    public static final long HP_ACTION_TYPE_BODY_HAND_RIGHT_HIT = (1L << 1);
    public static final long HP_ACTION_TYPE_BODY_FULL = 255L;

    /**
     * For each face axis (pitch bits 8 to 11, yaw 12 to 15, roll 16 to 19), the even bit is
     * movement and the next bit is the still variant. FACE_FULL ORs all twelve into bits 8 to 19,
     * which is 0xFFF00 or 1048320.
     */
    public static final long HP_ACTION_TYPE_FACE_ROLL_LEFT_MOVE = (1L << 16);
    public static final long HP_ACTION_TYPE_FACE_ROLL_RIGHT_MOVE = (1L << 18);
    public static final long HP_ACTION_TYPE_FACE_ROLL_LEFT_STILL = (1L << 17);
    public static final long HP_ACTION_TYPE_FACE_ROLL_RIGHT_STILL = (1L << 19);
    public static final long HP_ACTION_TYPE_FACE_PITCH_DOWN_MOVE = (1L << 8);
    public static final long HP_ACTION_TYPE_FACE_PITCH_UP_MOVE = (1L << 10);
    public static final long HP_ACTION_TYPE_FACE_PITCH_DOWN_STILL = (1L << 9);
    public static final long HP_ACTION_TYPE_FACE_PITCH_UP_STILL = (1L << 11);
    public static final long HP_ACTION_TYPE_FACE_YAW_LEFT_MOVE = (1L << 12);
    public static final long HP_ACTION_TYPE_FACE_YAW_RIGHT_MOVE = (1L << 14);
    public static final long HP_ACTION_TYPE_FACE_YAW_LEFT_STILL = (1L << 13);
    public static final long HP_ACTION_TYPE_FACE_YAW_RIGHT_STILL = (1L << 15);
    public static final long HP_ACTION_TYPE_FACE_FULL = (HP_ACTION_TYPE_FACE_ROLL_LEFT_MOVE
            | HP_ACTION_TYPE_FACE_ROLL_RIGHT_MOVE
            | HP_ACTION_TYPE_FACE_ROLL_LEFT_STILL
            | HP_ACTION_TYPE_FACE_ROLL_RIGHT_STILL
            | HP_ACTION_TYPE_FACE_PITCH_DOWN_MOVE
            | HP_ACTION_TYPE_FACE_PITCH_UP_MOVE
            | HP_ACTION_TYPE_FACE_PITCH_DOWN_STILL
            | HP_ACTION_TYPE_FACE_PITCH_UP_STILL
            | HP_ACTION_TYPE_FACE_YAW_LEFT_MOVE
            | HP_ACTION_TYPE_FACE_YAW_RIGHT_MOVE
            | HP_ACTION_TYPE_FACE_YAW_LEFT_STILL
            | HP_ACTION_TYPE_FACE_YAW_RIGHT_STILL);

    public static final int HP_ACTION_EXPRESSION_COUNT = 400;
    /**
     * Holds the value returned by _init. It keeps its old value after unInit, but mInited guards
     * every use, and the next init overwrites it.
     */
    private long mHandle = -1;

    private boolean mInited = false;
    /**
     * Allocated once per instance and returned by both detect methods, so a caller holding an
     * earlier reference sees the same array object on later calls.
     */
    private int[] mDetectResultArray = new int[HP_ACTION_EXPRESSION_COUNT];


    static {
        // Runs when the class is first initialized; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError at that point.
        System.loadLibrary("body_move_detect");
    }

    /**
     * Returns null when init has not succeeded or when the native status is non-zero; otherwise it
     * returns mDetectResultArray.
     */
    public int[] detectBodyMove(BodyDataPoint[] point, int pointLength, long action_type) {
        if (!mInited) {
            return null;
        }
        if (0 != _detectBodyMove(mHandle, point, pointLength, action_type)) {
            return null;
        }
        return mDetectResultArray;
    }

    public int[] detectFaceMove(YXFace106Point point, long action_type) {
        if (!mInited) {
            return null;
        }
        if (0 != _detectFaceMove(mHandle, point, action_type)) {
            return null;
        }
        return mDetectResultArray;
    }


    public YXBodyMoveDetect() {
    }

    /**
     * Idempotent: once initialized, a second call returns true without calling _init, so any new
     * series or mode values are ignored until unInit runs.
     */
    public boolean init(int series, int mode) {
        if (mInited) {
            return true;
        }
        mHandle = _init(series, mode);
        mInited = (mHandle != 0);
        return mInited;
    }

    /**
     * Does nothing if init never succeeded; otherwise it frees the native handle and clears the
     * flag, so later detect calls return null.
     */
    public void unInit() {
        if (!mInited) {
            return;
        }
        _unInit(mHandle);
        mInited = false;
        return;
    }

    /**
     * Does not need init, only the loaded library. The packed value is split as major*10000 +
     * minor*100 + patch, so 10203 gives 1, 203/100 = 2 and 3, formatted as "1.2.3".
     */
    public String version() {
        long yxVersion = _version();
        long major = yxVersion / 10000;
        long minor = (yxVersion % 10000) / 100;
        long patch = yxVersion % 100;
        return String.format("%d.%d.%d", major, minor, patch);
    }

    private native long _detectBodyMove(long handle, BodyDataPoint[] point, int pointLength, long action_type);

    private native long _detectFaceMove(long handle, YXFace106Point point, long action_type);

    private native long _init(int series, int mode);

    private native void _unInit(long handle);

    private native long _version();
}
