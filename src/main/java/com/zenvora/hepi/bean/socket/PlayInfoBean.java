/*
 * Mirrors the play JSON as nested classes. The play's ids sit at the top, GameBean holds its
 * judging parameters under params.judge, and AssetBean holds the music, the per-player rule files
 * and the head-direction rule. There are no setters; Gson fills the private fields by name, so a
 * field renamed here stops receiving its key. Any absent key leaves null for objects and lists and
 * 0 for numbers.
 */
package com.zenvora.hepi.bean.socket;

import com.zenvora.hepi.bean.EmojiInfo;

import java.util.List;

/**
 * One play of a game (the "data" of the play-info reply and the game-info message): its ids, the game
 * with its judging parameters, the files to download, and the uids of the players in it. Read by Gson.
 */
public class PlayInfoBean {
    /**
     * playId and recordId are separate ids of the same play, both kept as strings.
     */
    private String playId;
    private String recordId;
    private GameBean game;
    private AssetBean asset;
    /**
     * Boxed Long uids, while RulesBean keys rules by an int uid, so matching a rule to a player
     * compares across the two types.
     */
    private List<Long> users;

    public String getPlayId() {
        return playId;
    }

    public String getRecordId() {
        return recordId;
    }

    public GameBean getGame() {
        return game;
    }

    public AssetBean getAsset() {
        return asset;
    }

    public List<Long> getUsers() {
        return users;
    }

    public static class GameBean {
        private int gameId;
        private String name;
        private String icon;
        private String introduce;
        /**
         * Each level below it, params, judge and judge's two parts, can be null when the reply
         * omits it, so reaching a threshold passes through several possibly null objects.
         */
        private ParamsBean params;

        public int getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getIntroduce() {
            return introduce;
        }

        public ParamsBean getParams() {
            return params;
        }

        public static class ParamsBean {
            private JudgeBean judge;

            public JudgeBean getJudge() {
                return judge;
            }

            /**
             * Timing windows in ms around each beat, and the points each grade is worth.
             */
            public static class JudgeBean {
                private TimingThresholdBean timing_threshold;
                private ScoreBean score;

                public TimingThresholdBean getTiming_threshold() {
                    return timing_threshold;
                }

                public ScoreBean getScore() {
                    return score;
                }

                /**
                 * Windows in ms: if perfect were 50 and great 100, a hit 80 ms off the beat would
                 * fall inside great but outside perfect.
                 */
                public static class TimingThresholdBean {
                    private double good;
                    private double great;
                    private double perfect;

                    public double getGood() {
                        return good;
                    }

                    public double getGreat() {
                        return great;
                    }

                    public double getPerfect() {
                        return perfect;
                    }
                }

                /**
                 * Points per grade as doubles; three perfects at 10 points each add up to 30.
                 */
                public static class ScoreBean {
                    private double good;
                    private double great;
                    private double perfect;

                    public double getGood() {
                        return good;
                    }

                    public double getGreat() {
                        return great;
                    }

                    public double getPerfect() {
                        return perfect;
                    }
                }
            }
        }
    }

    /**
     * Files of the play: resources (the music, whose duration in ms ends the game), one rule file
     * per player (keyed by uid) and the rule json of the head-direction game (its target word and
     * beat timing).
     */
    public static class AssetBean {
        private List<ResourcesBean> resources;
        private List<RulesBean> rules;
        private RuleJsonBean ruleJson;

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public List<RulesBean> getRules() {
            return rules;
        }

        public RuleJsonBean getRuleJson() {
            return ruleJson;
        }

        public static class ResourcesBean {
            private String name;
            private String url;
            /**
             * size is an int and duration a long; both default to 0 when absent.
             */
            private int size;
            private long duration;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getSize() {
                return size;
            }

            public long getDuration() {
                return duration;
            }
        }

        public static class RulesBean {
            /**
             * The uid this rule file belongs to, one entry per player.
             */
            private int uid;
            private RuleBean rule;

            public int getUid() {
                return uid;
            }

            public RuleBean getRule() {
                return rule;
            }

            public static class RuleBean {
                private String name;
                private String url;
                /**
                 * RuleBean has the same name, url and size fields as a resource, but no duration.
                 */
                private int size;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public int getSize() {
                    return size;
                }
            }
        }

        public static class RuleJsonBean {
            private String target;
            /**
             * The beat timing as a list of EmojiInfo entries, null when absent.
             */
            private List<EmojiInfo> timing;

            public String getTarget() {
                return target;
            }

            public List<EmojiInfo> getTiming() {
                return timing;
            }
        }
    }
}
