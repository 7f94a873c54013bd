/*
 * Stand-in for the SenseTime SDK's STMobile106 (com.sensetime.stmobile.model): one face with its 106
 * points and pose.
 */
package com.sensetime.stmobile.model;

public class STMobile106 {
    private STRect rect = new STRect();
    private float score;
    /**
     * Nothing here fills these 106 slots, so each stays null; in the SDK, native detection writes
     * the points.
     */
    private STPoint[] points_array = new STPoint[106];
    private float[] visibility_array = new float[106];
    private float yaw;
    private float pitch;
    private float roll;
    private float eye_dist;
    private int ID;

    public STRect getRect() {
        return rect;
    }

    public float getScore() {
        return score;
    }

    public STPoint[] getPoints_array() {
        return points_array;
    }

    public float[] getVisibilityArray() {
        return visibility_array;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getEye_dist() {
        return eye_dist;
    }

    public int getID() {
        return ID;
    }
}
