/*
 * Holds the parsed reply: code and message give the status, and data gives the page of games.
 * There are no setters, so values come only from parsing; a key the reply lacks leaves null for
 * objects and lists and 0 for numbers.
 */
package com.zenvora.hepi.bean;

import java.util.List;

/**
 * One page of a user's played games (getPlayRecord): the page number, the page count and the games,
 * each with its players.
 */
public class GameHistoryBean {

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
        /**
         * With page 2 and totalPage 3, one more page remains after this one.
         */
        private int page;
        private int totalPage;
        private List<ItemsBean> items;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String gameName;
            private String gameIcon;
            private int score;
            private long createdTime;
            /**
             * Each player carries only a uid and an avatar.
             */
            private List<UsersBean> users;

            public String getGameName() {
                return gameName;
            }

            public String getGameIcon() {
                return gameIcon;
            }

            public int getScore() {
                return score;
            }

            public long getCreatedTime() {
                return createdTime;
            }

            public List<UsersBean> getUsers() {
                return users;
            }

            public static class UsersBean {
                private long uid;
                private String avatar;

                public long getUid() {
                    return uid;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
