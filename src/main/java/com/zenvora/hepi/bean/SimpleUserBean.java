package com.zenvora.hepi.bean;

/**
 * The reply to perfectProfile: the completed user, of whom the app keeps the avatar.
 */
public class SimpleUserBean {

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

    public static class DataBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
