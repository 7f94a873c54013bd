/*
 * Stand-in for the SenseTime SDK's STPoint (com.sensetime.stmobile.model): a point in the image.
 */
package com.sensetime.stmobile.model;

public class STPoint {
    private float x;
    private float y;

    public STPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
