/*
 * Mutable data holder for one chat message: text content, a long ctime, a group flag, three image
 * strings, an int type and an int isOrigin, plus a nested FromBean with the sender's avatar, name
 * and int uid. Nothing here validates or links the fields, and each getter returns exactly what
 * its setter last stored, with null for unset strings and zero or false for unset primitives.
 */
package com.zenvora.hepi.modules.im.bean;

public class ChatMessageBean {
    private String content;
    private long ctime;
    /**
     * Null until setFrom is called, so callers must check it before reading any sender field.
     */
    private FromBean from;
    private boolean group;
    private String image;
    /**
     * Stored as an int rather than a boolean; the holder puts no limit on its values.
     */
    private int isOrigin;
    private String messageId;
    private String originImage;
    private String thumbImag;
    private int type;

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public FromBean getFrom() {
        return from;
    }

    public String getImage() {
        return image;
    }

    public int getIsOrigin() {
        return isOrigin;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getOriginImage() {
        return originImage;
    }

    public String getThumbImag() {
        return thumbImag;
    }

    public int getType() {
        return type;
    }

    public boolean isGroup() {
        return group;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsOrigin(int isOrigin) {
        this.isOrigin = isOrigin;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public void setThumbImag(String thumbImag) {
        this.thumbImag = thumbImag;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested, so it can be created without an outer ChatMessageBean; it stores sender
     * details only.
     */
    public static class FromBean {

        private String avatar;
        private String name;
        private int uid;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
