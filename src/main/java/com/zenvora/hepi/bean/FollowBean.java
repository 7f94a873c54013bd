/*
 * Models a follow-list reply with the same layout as FansMessageBean: a code and a message around
 * a DataBean that carries a breakpoint, a count and ItemsBean user entries. The two sets of types
 * are separate declarations, so a field change in one does not carry over to the other. Unlike
 * that class, this outer type does not implement Serializable.
 */
package com.zenvora.hepi.bean;

import java.util.List;

public class FollowBean {

    /**
     * code is a primitive int, so a reply without it reads as 0, and that cannot be told apart
     * from an explicit 0.
     */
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
         * getItems returns this list by reference, so edits to that list change this bean; the
         * field is null until setItems runs.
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

            private String avatar;
            private long createdTime;
            private String nickname;
            /**
             * No values for relationType are defined in this class. uid is a long, so ids beyond
             * the int range fit.
             */
            private int relationType;
            private long uid;
            private long updatedTime;

            public String getAvatar() {
                return avatar;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public String getNickname() {
                return nickname;
            }

            public int getRelationType() {
                return relationType;
            }

            public long getUid() {
                return uid;
            }

            public long getUpdatedTime() {
                return updatedTime;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCreatedTime(long createdTime) {
                this.createdTime = createdTime;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setRelationType(int relationType) {
                this.relationType = relationType;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setUpdatedTime(long updatedTime) {
                this.updatedTime = updatedTime;
            }
        }
    }
}
