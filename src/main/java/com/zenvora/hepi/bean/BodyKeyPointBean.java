package com.zenvora.hepi.bean;

/**
 * One body key point from detection, in image pixels, with its confidence. Sent to the engine games
 * as JSON with the keys x, y and score.
 */
public class BodyKeyPointBean {
    private float x;
    private float y;
    private float score;

    public BodyKeyPointBean(float x, float y, float score) {
        this.x = x;
        this.y = y;
        this.score = score;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScore() {
        return score;
    }
}
