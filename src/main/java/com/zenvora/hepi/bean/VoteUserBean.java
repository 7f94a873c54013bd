package com.zenvora.hepi.bean;

import java.io.Serializable;

/**
 * One vote in a room's game vote (socket 1025, or added locally). option 1 is agree. Serializable
 * because the voter list travels in VoteUserDialog's arguments.
 */
public class VoteUserBean implements Serializable {

    private int uid;
    private String ballotId;
    private int option;
    private String avatar;
    private String nickname;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBallotId() {
        return ballotId;
    }

    public void setBallotId(String ballotId) {
        this.ballotId = ballotId;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
