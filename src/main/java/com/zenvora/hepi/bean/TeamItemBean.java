/*
 * Wraps the joinTeam reply in code, message and data; only the data part is passed between
 * screens, so only it is Serializable.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The team a user joins (joinTeam). DataBean travels to RandomMatchingActivity as a Serializable
 * extra; its first user is the team's leader.
 */
public class TeamItemBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Fixed at 1 so that reading the extra back does not depend on an ID computed from the
         * class's members.
         */
        private static final long serialVersionUID = 1L;
        private String teamId;
        private List<UsersBean> users;

        public String getTeamId() {
            return teamId;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        /**
         * Must be Serializable too, since the user list is written out together with DataBean.
         */
        public static class UsersBean implements Serializable {

            private static final long serialVersionUID = 1L;
            private long uid;
            private String avatar;
            private String nickname;

            public long getUid() {
                return uid;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
