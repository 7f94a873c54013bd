/*
 * Models the reply for the signed-in user's profile. A code and a message wrap a DataBean holding
 * an int agoraId, a new-user flag, a token, a username and a UserBean profile. UserBean in turn
 * carries an address, avatar, timestamps, gender, nickname, signature, source, state, uid and an
 * empty MetaBean. Values come in only through setters and the getters return what was stored, so
 * until set, object fields are null and primitives are 0 or false.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;

/**
 * Serializable, together with its nested beans, so data may be non-null when serialized.
 */
public class MyUserInfo implements Serializable {
    /**
     * Fixed so that Java serialization keeps reading saved instances of the outer class after
     * compatible field changes.
     */
    private static final long serialVersionUID = -9011977453746180304L;
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return this.code;
    }

    public DataBean getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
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
        /**
         * agoraId is an int, unlike the uid below, which is a long.
         */
        private int agoraId;
        private boolean isNewUser;
        /**
         * Stored and returned as given; nothing here checks it or clears it.
         */
        private String token;
        private UserBean user;
        private String username;

        public static class UserBean implements Serializable {
            private String address;
            private String avatar;
            private long birthday;
            private long createdTime;
            /**
             * No meanings for the int values of gender, source and state are defined in this
             * class.
             */
            private int gender;
            private long lastLoginTime;
            /**
             * Typed as MetaBean, which declares no fields, so this value carries no readable data;
             * only whether it is null can be observed.
             */
            private MetaBean meta;
            private String nickname;
            private String signature;
            private int source;
            private int state;
            private long uid;
            private long updatedTime;

            public static class MetaBean implements Serializable {}

            public String getAddress() {
                return address;
            }

            public String getAvatar() {
                return avatar;
            }

            /**
             * Boxes the primitive field, so it never returns null, and an unset birthday gives 0.
             * Compare results with equals, because Long.valueOf reuses instances only from -128 to
             * 127. For a birthday of 100, two calls return the same object under ==, but for 1000
             * they may not.
             */
            public Long getBirthday() {
                return Long.valueOf(birthday);
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public int getGender() {
                return gender;
            }

            public long getLastLoginTime() {
                return lastLoginTime;
            }

            public MetaBean getMeta() {
                return meta;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSignature() {
                return signature;
            }

            public int getSource() {
                return source;
            }

            public int getState() {
                return state;
            }

            public long getUid() {
                return uid;
            }

            public long getUpdatedTime() {
                return updatedTime;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            /**
             * Takes a primitive long while the getter returns Long, so a caller passing a null
             * Long gets a NullPointerException from unboxing before the call runs.
             */
            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }

            public void setCreatedTime(long createdTime) {
                this.createdTime = createdTime;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setLastLoginTime(long lastLoginTime) {
                this.lastLoginTime = lastLoginTime;
            }

            public void setMeta(MetaBean meta) {
                this.meta = meta;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setUpdatedTime(long updatedTime) {
                this.updatedTime = updatedTime;
            }
        }

        public int getAgoraId() {
            return this.agoraId;
        }

        public String getToken() {
            return this.token;
        }

        /**
         * Returns the stored UserBean reference, so edits to it change this DataBean's profile; it
         * is null until setUser runs.
         */
        public UserBean getUser() {
            return this.user;
        }

        public String getUsername() {
            return this.username;
        }

        public boolean isIsNewUser() {
            return this.isNewUser;
        }

        public void setAgoraId(int agoraId) {
            this.agoraId = agoraId;
        }

        public void setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
