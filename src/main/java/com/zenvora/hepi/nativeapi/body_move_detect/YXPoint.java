package com.zenvora.hepi.nativeapi.body_move_detect;

/**
 * One face key point in image pixels; the native detector reads x and y.
 */
public class YXPoint {
	public float x = 0.0f;
	public float y = 0.0f;

	public YXPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
