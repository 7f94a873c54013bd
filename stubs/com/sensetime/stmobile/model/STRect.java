/*
 * Stand-in for the SenseTime SDK's STRect (com.sensetime.stmobile.model): a face box in the image.
 */
package com.sensetime.stmobile.model;

import android.graphics.Rect;

public class STRect {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Rect convertToRect() {
        return new Rect(left, top, right, bottom);
    }
}
