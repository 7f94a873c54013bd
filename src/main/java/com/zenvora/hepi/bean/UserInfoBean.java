/*
 * Holds a profile reply as code, message and data. Data joins the user's base fields with counts,
 * age, the follow relation and the horoscope; values come from parsing, and absent ones stay null
 * or 0.
 */
package com.zenvora.hepi.bean;

/**
 * A user's profile as getProfileInfo answers it: followState is the viewer's relation to the user
 * (0 none, 1 following, 2 each other, -1 the viewer's own profile).
 */
public class UserInfoBean {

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
        private UserBean user;
        /**
         * fansCount and followCount are ints and default to 0.
         */
        private int fansCount;
        private int followCount;
        /**
         * A missing key reads as 0, the same as no relation.
         */
        private int followState;
        private int age;
        private HoroscopeBean horoscope;

        public UserBean getUser() {
            return user;
        }

        public int getFansCount() {
            return fansCount;
        }

        public int getFollowCount() {
            return followCount;
        }

        public int getFollowState() {
            return followState;
        }

        /**
         * The only setter in the reply, so followState is the one value that can be changed after
         * parsing, for example to 1 for following.
         */
        public void setFollowState(int followState) {
            this.followState = followState;
        }

        public int getAge() {
            return age;
        }

        public HoroscopeBean getHoroscope() {
            return horoscope;
        }

        public static class UserBean {
            private long uid;
            private String nickname;
            private String signature;
            private int gender;
            private String avatar;

            public long getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSignature() {
                return signature;
            }

            public int getGender() {
                return gender;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * Name and image URL of the user's horoscope; the object is null when the reply omits it.
         */
        public static class HoroscopeBean {
            private String name;
            private String imgUrl;

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
