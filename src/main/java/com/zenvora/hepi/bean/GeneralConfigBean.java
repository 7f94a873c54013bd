/*
 * Carries the server's address for the chat socket inside the usual code, message and data reply.
 */
package com.zenvora.hepi.bean;

/**
 * The app's settings from the server: where the socket client connects.
 */
public class GeneralConfigBean {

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
        private String imServer;
        /**
         * A primitive, so a reply without imPort leaves 0 rather than null.
         */
        private int imPort;

        public String getImServer() {
            return imServer;
        }

        public int getImPort() {
            return imPort;
        }
    }
}
