/*
 * Models a paged list of users for match invitations. A code and a message wrap a DataBean with a
 * breakpoint, a count and ItemsBean entries. Each entry holds type, uid, nickname, avatar, state
 * and endDuration, plus an invite flag that starts false and changes only through setIsInvite.
 */
package com.zenvora.hepi.bean;

import java.util.List;

public class MatchInviteBean {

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

    public static class DataBean {

        private String breakpoint;
        private int count;
        /**
         * count and items are set independently, so count need not match items.size(), and items
         * is null until setItems runs.
         */
        private List<ItemsBean> items;

        public String getBreakpoint() {
            return breakpoint;
        }

        public int getCount() {
            return count;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setBreakpoint(String breakpoint) {
            this.breakpoint = breakpoint;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {

            private int type;
            private long uid;
            private String nickname;
            private String avatar;
            private int state;
            /**
             * No unit for endDuration is given here. Like state and type, it reads 0 when never
             * set.
             */
            private int endDuration;
            /**
             * This is the only field here with an initialiser. Its accessors are getIsInvite and
             * setIsInvite, so a mapping by field name sees mIsInvite, while a mapping by accessor
             * sees isInvite.
             */
            private boolean mIsInvite = false;

            public String getAvatar() {
                return avatar;
            }

            public int getEndDuration() {
                return endDuration;
            }

            public boolean getIsInvite() {
                return mIsInvite;
            }

            public String getNickname() {
                return nickname;
            }

            public int getState() {
                return state;
            }

            public int getType() {
                return type;
            }

            public long getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setEndDuration(int endDuration) {
                this.endDuration = endDuration;
            }

            public void setIsInvite(boolean isInvite) {
                this.mIsInvite = isInvite;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }
    }


}
