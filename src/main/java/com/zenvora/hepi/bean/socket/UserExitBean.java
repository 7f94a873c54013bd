package com.zenvora.hepi.bean.socket;

/**
 * A user leaving a room (socket 1021). type 0 is leaving by choice, 1 kicked for no face, 2 kicked
 * after reports, 3 kicked by the system.
 */
public class UserExitBean {

    private int uid;
    private String roomId;
    private int type;

    public int getUid() {
        return uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }
}
