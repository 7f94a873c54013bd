/*
 * Data holder for a room. It carries a token, a channel id, the room's id, a RoomBean with room
 * details, a list of GamesBean and a list of UsersBean. Every field starts as null, 0 or false
 * until its setter runs. The static construcUserBean builds a UsersBean from a UserJoinRoom, so a
 * joining user can be added to the users list.
 */
package com.zenvora.hepi.bean.socket;

import java.util.List;

public class RoomInfoBean {
    private String agoraToken;
    private String channelId;
    /**
     * Null until setGames is called. The getter hands back this same list object, so changes to it
     * change the bean.
     */
    private List<GamesBean> games;
    private RoomBean room;
    private String roomId;
    /**
     * Null until setUsers is called. getUsers returns the stored list itself.
     */
    private List<UsersBean> users;

    /**
     * Copies only the avatar, gender, nickname and uid. isPlay and isSub stay false, and the
     * String isSub of the source is not read. A null argument throws NullPointerException.
     */
    public static UsersBean construcUserBean(UserJoinRoom userJoinRoom) {
        RoomInfoBean.UsersBean u = new RoomInfoBean.UsersBean();
        u.setAvatar(userJoinRoom.getAvatar());
        u.setGender(userJoinRoom.getGender());
        u.setNickname(userJoinRoom.getNickname());
        u.setUid(userJoinRoom.getUid());
        return u;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<GamesBean> getGames() {
        return games;
    }

    public RoomBean getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGames(List<GamesBean> games) {
        this.games = games;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class RoomBean {
        /**
         * Plain int with no range check in the setter.
         */
        private int count;
        private String id;
        private boolean lock;
        private int type;
        /**
         * Stored as a long here, while UsersBean and UserJoinRoom keep uid as an int.
         */
        private long uid;

        public int getCount() {
            return count;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public long getUid() {
            return uid;
        }

        /**
         * The getter name drops the "get" prefix, following the boolean getter convention.
         */
        public boolean isLock() {
            return lock;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    public static class GamesBean {
        private int gameId;
        private String icon;
        private String name;

        public int getGameId() {
            return gameId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class UsersBean {
        private String avatar;
        private int gender;
        /**
         * Set through setPlay, which names its parameter play, and read through isPlay().
         */
        private boolean isPlay;
        /**
         * Set through setSub. It is a boolean here, although UserJoinRoom keeps its isSub as a
         * String.
         */
        private boolean isSub;
        private String nickname;
        /**
         * An int, matching UserJoinRoom.getUid, so construcUserBean copies it with no conversion.
         */
        private int uid;

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public int getUid() {
            return uid;
        }

        public boolean isPlay() {
            return isPlay;
        }

        public boolean isSub() {
            return isSub;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPlay(boolean play) {
            isPlay = play;
        }

        public void setSub(boolean sub) {
            isSub = sub;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
