package com.zenvora.hepi.bean;

/**
 * Where a player's video sits on the game screen: the player's uid and the view's bounds in pixels.
 * A game may give the centre (x, y) instead of the top-left, and the player's seat order.
 */
public class PlayViewPoint {

    private long uid;
    private int left;
    private int top;
    private int width;
    private int height;
    private float x;
    private float y;
    private int order;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
