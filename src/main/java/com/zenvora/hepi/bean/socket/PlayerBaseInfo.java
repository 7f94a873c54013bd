package com.zenvora.hepi.bean.socket;

/**
 * A player of a play going offline or online in the game (sockets 1008 and 1010).
 */
public class PlayerBaseInfo {

    private int uid;
    private String playId;

    public int getUid() {
        return uid;
    }

    public String getPlayId() {
        return playId;
    }
}
