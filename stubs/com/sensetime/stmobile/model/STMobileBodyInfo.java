/*
 * Stand-in for the SenseTime SDK's STMobileBodyInfo (com.sensetime.stmobile.model): one detected body.
 */
package com.sensetime.stmobile.model;

public class STMobileBodyInfo {
    private STPoint[] keyPoints;
    private float[] keyPointsScore;

    public STPoint[] getKeyPoints() {
        return keyPoints;
    }

    public float[] getKeyPointsScore() {
        return keyPointsScore;
    }
}
