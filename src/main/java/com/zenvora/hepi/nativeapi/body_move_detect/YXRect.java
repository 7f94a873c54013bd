package com.zenvora.hepi.nativeapi.body_move_detect;

/**
 * Face box in image pixels; the native detector and BeautyDebugView read left, top, right and
 * bottom.
 */
public class YXRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public YXRect() {
	}

	public YXRect(int left, int top, int right, int bottom) {
		setData(left, top, right, bottom);
	}

	public void setData(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
