/*
 * Models the reply after a game ends. A code and a message wrap a DataBean that holds a team id
 * and a list of UsersBean players, each with an avatar, uid, nickname and leader and ready flags.
 * Every level implements Serializable with its own fixed serialVersionUID. The whole object graph
 * can therefore go through Java serialization, provided the List instance set into users is itself
 * serializable, as ArrayList is.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;
import java.util.List;

public class GameOverBackBean implements Serializable {

    private static final long serialVersionUID = -2447376536957048460L;
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 5728181694248526486L;
        private String teamId;
        /**
         * Held by reference: the list is stored and returned as it is, and stays null until
         * setUsers runs.
         */
        private List<UsersBean> users;

        public String getTeamId() {
            return teamId;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        public static class UsersBean implements Serializable {

            private static final long serialVersionUID = -6710220346814534063L;
            private String avatar;
            /**
             * uid is a long, so a missing value reads as 0.
             */
            private long uid;
            private String nickname;
            /**
             * Both flags default to false. Their getters are isIsLeader and isIsReady, while the
             * setters are setIsLeader and setIsReady.
             */
            private boolean isLeader;
            private boolean isReady;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public long getUid() {
                return uid;
            }

            public boolean isIsLeader() {
                return isLeader;
            }

            public boolean isIsReady() {
                return isReady;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setIsLeader(boolean isLeader) {
                this.isLeader = isLeader;
            }

            public void setIsReady(boolean isReady) {
                this.isReady = isReady;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }
    }
}
