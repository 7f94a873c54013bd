/*
 * Holds one emoji result for display: its image resource ID, name, rule and rank, where the rank
 * takes one of the four constants 0 to 3.
 */
package com.zenvora.hepi.bean;

public class EmojiItemBean {

    // 表情结果：miss、good、perfect和ultimate
    public static final int EMOJI_RESULT_MISS = 0;
    public static final int EMOJI_RESULT_GOOD = 1;
    public static final int EMOJI_RESULT_PERFECT = 2;
    public static final int EMOJI_RESULT_ULTIMATE = 3;

    // 表情图片的资源ID
    public int mEmojiResId;
    // 表情名称
    public String mEmojiName;
    // 获得表情的规则
    public int mEmojiRule;
    // 表情的等级：miss、good、perfect和ultimate
    public int mEmojiRank;
}
