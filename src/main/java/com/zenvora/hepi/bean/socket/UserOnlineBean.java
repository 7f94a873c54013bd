package com.zenvora.hepi.bean.socket;

/**
 * A room user's connection coming back (socket 1028) or dropping (socket 1027).
 */
public class UserOnlineBean {

    private int uid;
    private String roomId;

    public int getUid() {
        return uid;
    }

    public String getRoomId() {
        return roomId;
    }
}
