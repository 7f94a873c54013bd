package com.zenvora.hepi.bean.socket;

/**
 * A player's loading progress in a play (socket 1007).
 */
public class PlayerProgress {

    private String playId;
    private long uid;
    private int progress;

    public long getUid() {
        return uid;
    }

    public int getProgress() {
        return progress;
    }

    public String getPlayId() {
        return playId;
    }
}
