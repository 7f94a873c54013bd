package com.zenvora.hepi.bean.socket;

/**
 * A call-on from the socket: the invite code to accept (teamId) and the text shown in the banner.
 */
public class CallOnBean {
    private String teamId;
    private String content;

    public String getTeamId() {
        return teamId;
    }

    public String getContent() {
        return content;
    }
}
