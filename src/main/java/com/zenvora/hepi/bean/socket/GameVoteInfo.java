/*
 * One class serves both sources: the socket fills every field, while local code uses the setters
 * for the fields it knows when starting a vote.
 */
package com.zenvora.hepi.bean.socket;

/**
 * A game vote in a room (socket 1024, or built locally when this user starts one). countdown is in
 * seconds, timestamp in milliseconds of server time when the vote was sent.
 */
public class GameVoteInfo {

    private String ballotId;
    private String roomId;
    private int gameId;
    private String gameIcon;
    private String gameName;
    private int memberCount;
    private int uid;
    private String nickname;
    private String avatar;
    /**
     * countdown and timestamp have no setters, so a vote built locally keeps 0 for both.
     */
    private int countdown;
    /**
     * With timestamp T and countdown 15, the vote ends at server time T + 15 * 1000 ms; a device
     * clock that differs from the server's shifts the remaining time seen locally.
     */
    private long timestamp;

    public String getBallotId() {
        return ballotId;
    }

    public void setBallotId(String ballotId) {
        this.ballotId = ballotId;
    }

    /**
     * roomId and gameId can be set but have no getter here.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCountdown() {
        return countdown;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
