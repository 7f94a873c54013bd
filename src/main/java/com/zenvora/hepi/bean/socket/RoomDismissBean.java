package com.zenvora.hepi.bean.socket;

/**
 * A room dismissed by the server (socket 1020), with the notice text shown to its users.
 */
public class RoomDismissBean {

    private String roomId;
    private String content;

    public String getRoomId() {
        return roomId;
    }

    public String getContent() {
        return content;
    }
}
