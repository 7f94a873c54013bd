/*
 * Carries only the data part of the reconnect reply: a list of players, each pairing a uid with a
 * score.
 */
package com.zenvora.hepi.bean.socket;

import java.util.List;

/**
 * Reply of reconnectGame: every player's score in the running play.
 */
public class GameReconnectBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PlayersBean> players;

        public List<PlayersBean> getPlayers() {
            return players;
        }

        public static class PlayersBean {
            private int uid;
            /**
             * A long, so scores beyond the int range stay exact.
             */
            private long score;

            public int getUid() {
                return uid;
            }

            public long getScore() {
                return score;
            }
        }
    }
}
