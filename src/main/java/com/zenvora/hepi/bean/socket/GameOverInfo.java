/*
 * Filled from the game over message: the top-level fields describe the local player, and rankInfo
 * lets other code place each uid.
 */
package com.zenvora.hepi.bean.socket;

import java.util.List;

/**
 * Payload of the server's game over (socket 1006): the local player's result, and every player's
 * rank in rankInfo. suggest and evaluate are the comma-separated tags TagUtils.parseTags reads.
 */
public class GameOverInfo {

    private String playId;
    private int rank;
    /**
     * score is a long here, while rank and the counters are ints.
     */
    private long score;
    private int pCount;
    private int gCount;
    private int mCount;
    private int maxCombo;
    /**
     * Null when the reply has no tags.
     */
    private String suggest;
    private String evaluate;
    private String assetName;
    private List<RankInfoBean> rankInfo;

    public String getPlayId() {
        return playId;
    }

    public int getRank() {
        return rank;
    }

    public long getScore() {
        return score;
    }

    public int getPCount() {
        return pCount;
    }

    public int getGCount() {
        return gCount;
    }

    public int getMCount() {
        return mCount;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getAssetName() {
        return assetName;
    }

    public List<RankInfoBean> getRankInfo() {
        return rankInfo;
    }

    public static class RankInfoBean {
        /**
         * An int here; comparing it with a Long uid from PlayInfoBean needs an explicit
         * conversion.
         */
        private int uid;
        private int rank;
        /**
         * Reads as false when the reply omits it.
         */
        private boolean isSub;

        public int getUid() {
            return uid;
        }

        public int getRank() {
            return rank;
        }

        public boolean isIsSub() {
            return isSub;
        }
    }
}
