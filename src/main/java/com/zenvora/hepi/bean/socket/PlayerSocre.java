package com.zenvora.hepi.bean.socket;

/**
 * A player's score in a play (socket 1005): total score, current combo and the last hit state.
 */
public class PlayerSocre {

    private String playId;
    private int uid;
    private long score;
    private int combo;
    private int hitState;

    public String getPlayId() {
        return playId;
    }

    public int getUid() {
        return uid;
    }

    public long getScore() {
        return score;
    }

    public int getCombo() {
        return combo;
    }

    public int getHitState() {
        return hitState;
    }
}
