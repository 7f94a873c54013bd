/*
 * Holds the data for a user joining a room. All fields start as null or 0 until set.
 * RoomInfoBean.construcUserBean reads the avatar, gender, nickname and uid from it.
 */
package com.zenvora.hepi.bean.socket;

public class UserJoinRoom {

    private String avatar;

    private String content;

    private int gender;

    /**
     * Kept as a String. construcUserBean does not read it, so the boolean isSub of the new
     * UsersBean stays false.
     */
    private String isSub;

    private String nickname;

    private String roomId;

    /**
     * An int. It is copied unchanged into UsersBean.uid, which is also an int.
     */
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getGender() {
        return gender;
    }

    public String getIsSub() {
        return isSub;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
