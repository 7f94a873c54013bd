/*
 * Mutable response holder: a top-level int code and String message wrap a DataBean, which carries
 * a List of ListBean contact entries and a long updateTime. Each ListBean holds one contact's
 * avatar, nickname, relationType, uid and created and updated times. The classes only store
 * values; nothing here checks code before data is read, sorts the list or relates updateTime to
 * the entries' own times.
 */
package com.zenvora.hepi.modules.im.bean;

import java.util.List;

public class ContactsBean {

    private int code;
    /**
     * Null until setData is called, so readers should check it before calling getList.
     */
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

        /**
         * Held by reference: setList stores the passed list itself, so later changes to that list
         * show through getList, and it is null until set.
         */
        private List<ListBean> list;
        private long updateTime;

        public List<ListBean> getList() {
            return list;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Static nested so instances need no outer DataBean; each one describes a single contact
         * entry.
         */
        public static class ListBean {

            private String avatar;
            private long createdTime;
            private String nickname;
            private int relationType;
            private int uid;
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

            public int getUid() {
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

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setUpdatedTime(long updatedTime) {
                this.updatedTime = updatedTime;
            }
        }
    }
}
