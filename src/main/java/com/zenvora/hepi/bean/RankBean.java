package com.zenvora.hepi.bean;

import java.util.List;

/**
 * The main screen's leaderboard cards (getLeaderboard): each card has a background, an icon, the
 * board's name, the leader's nickname and the page it opens.
 */
public class RankBean {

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
        private String bg_icon;
        private String icon;
        private String name;
        private String nickname;
        private String url;

        public String getBg_icon() {
            return bg_icon;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }
    }
}
