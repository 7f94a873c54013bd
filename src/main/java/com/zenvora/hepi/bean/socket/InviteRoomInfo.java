package com.zenvora.hepi.bean.socket;

import java.io.Serializable;

/**
 * An invite into a room, as the socket sends it: who invites, to which room, with the invite text.
 */
public class InviteRoomInfo implements Serializable {
    private long uid;
    private String avatar;
    private String roomId;
    private String content;

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getContent() {
        return content;
    }
}
