/*
 * Holds one page of the message list, parsed from a reply with code, message and data; the fields
 * have no setters.
 */
package com.zenvora.hepi.bean;

import java.util.List;

/**
 * One page of system and activity messages; breakpoint is the cursor of the next page.
 */
public class SystemMessageBean {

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
        private String breakpoint;
        /**
         * Null, not an empty list, when the reply has no items.
         */
        private List<ItemsBean> items;

        public String getBreakpoint() {
            return breakpoint;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Type 3 is an activity message, any other type a system message.
         */
        public static class ItemsBean {
            /**
             * A missing type reads as 0 and so counts as a system message, not an activity
             * message.
             */
            private int type;
            /**
             * uid and createdTime are longs and default to 0 when absent.
             */
            private long uid;
            private String title;
            private String content;
            /**
             * The link carried with the message; null when the reply has none.
             */
            private String url;
            private long createdTime;

            public int getType() {
                return type;
            }

            public long getUid() {
                return uid;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public long getCreatedTime() {
                return createdTime;
            }
        }
    }
}
