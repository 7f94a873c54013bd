package com.zenvora.hepi.bean.socket;

import java.io.Serializable;

/**
 * A team member as the socket sends it: who joined, left, cancelled or invited, with the team and
 * the invite text.
 */
public class TeamUserBean implements Serializable {
    private long uid;
    private String nickname;
    private String avatar;
    private String teamId;
    private String content;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getContent() {
        return content;
    }
}
