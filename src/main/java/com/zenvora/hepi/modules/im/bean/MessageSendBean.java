package com.zenvora.hepi.modules.im.bean;

/**
 * Reply to sending a chat message: data.timestamp is the server time of the send, and data.info
 * pairs the receiver's id with the server's id for the message.
 */
public class MessageSendBean {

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

    public static class DataBean {
        private long timestamp;
        private InfoBean info;

        public long getTimestamp() {
            return timestamp;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private long id;
            private String messageId;

            public long getId() {
                return id;
            }

            public String getMessageId() {
                return messageId;
            }
        }
    }
}
