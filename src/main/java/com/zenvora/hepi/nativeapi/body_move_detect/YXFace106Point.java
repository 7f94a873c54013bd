/*
 * Mutable holder for one detected face, passed to YXBodyMoveDetect.detectFaceMove. It carries a
 * bounding box, a score, 106 landmark points with per-point visibility, yaw, pitch and roll
 * angles, eye distance and an id.
 */
package com.zenvora.hepi.nativeapi.body_move_detect;

public class YXFace106Point {
	public YXRect mRect = new YXRect(0, 0, 0, 0);
	public float mScore = 0.0f;
	/**
	 * Starts as 106 null slots. setData stores the caller's arrays by reference and does not check
	 * their lengths.
	 */
	public YXPoint mPointArr[] = new YXPoint[106];
	public float mVisibilityArr[] = new float[106];
	public float mYaw = 0.0f;
	public float mPitch = 0.0f;
	public float mRoll = 0.0f;
	public float mEyeDist = 0.0f;
	public int mId = 0;

	public YXFace106Point() {
	}

	public void setData(YXRect rect, float score, YXPoint pointArr[],
			float visibilityArr[], float yaw, float pitch, float roll,
			float eye_dist, int id) {
		mRect = rect;
		mScore = score;
		mPointArr = pointArr;
		mVisibilityArr = visibilityArr;
		mYaw = yaw;
		mPitch = pitch;
		mRoll = roll;
		mEyeDist = eye_dist;
		mId = id;
	}

	public YXFace106Point(YXRect rect, float score, YXPoint pointArr[],
			float visibilityArr[], float yaw, float pitch, float roll,
			float eye_dist, int id) {
		setData(rect, score, pointArr, visibilityArr, yaw, pitch, roll,
				eye_dist, id);
	}
}
