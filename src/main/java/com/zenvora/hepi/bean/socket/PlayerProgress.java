package com.zenvora.hepi.bean.socket;

/**
 * A player's loading progress in a play (socket 1007).
 */
public class PlayerProgress {

    private String playId;

    public String getPlayId() {
        return playId;
    }
}
