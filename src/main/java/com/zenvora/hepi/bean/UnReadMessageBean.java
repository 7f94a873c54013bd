package com.zenvora.hepi.bean;

import java.util.List;

/**
 * Unread counts by module (getUnreadMessages). Each entry of a module's list is one message kind:
 * its type, its unread count, and the picture and page an activity item shows.
 */
public class UnReadMessageBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int moduleType;
        private List<ListBean> list;

        public int getModuleType() {
            return moduleType;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int type;
            private int count;
            private String pic;
            private String url;

            public int getType() {
                return type;
            }

            public int getCount() {
                return count;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
