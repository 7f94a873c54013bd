package com.zenvora.hepi.bean.socket;

/**
 * Reply of getGameStatus: the room, team and play the server has this user in. An empty playId
 * means no play; playState is -3 preparing, 0 playing, 1 over, 2 back in the room.
 */
public class GameStatusBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String roomId;
        private String teamId;
        private String playId;
        private int playState;

        public String getRoomId() {
            return roomId;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getPlayId() {
            return playId;
        }

        public int getPlayState() {
            return playState;
        }
    }
}
