/*
 * Describes one emoji challenge. The rules, beat time, duration, command, name and pictures fields
 * carry SerializedName keys, so Gson maps them from those JSON names. The other public fields hold
 * detection and animation state that is set at runtime. release returns every instance field to a
 * default so the object can be reused, and toString gives a short summary.
 */
package com.zenvora.hepi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class EmojiInfo {

    private static final String TAG = "EmojiInfo";

    /**
     * rules : [2,4,6,7,9,11]
     * beatTime : 1000
     * duration : 3500
     * command : 11111
     * name : 点一点
     */

    /**
     * 表情规则
     */
    @SerializedName("rules")
    public int[] emojiExpressionBs;
    /**
     * 激活表情规则的起始时间
     */
    @SerializedName("beatTime")
    public long emojiBeatTime;
    /**
     * 表情持续时间：决定状态显示的时间
     */
    @SerializedName("duration")
    public long duration;
    /**
     * 发送的命令 表情规则匹配成功上报的指令
     */
    @SerializedName("command")
    public int emojiCommand;
    /**
     * 表情名称
     */
    @SerializedName("name")
    public String emojiName;
    /**
     * 表情图片路径
     */
    @SerializedName("pictures")
    public String[] emojiPictures;

    /**
     * 该表情是否已进行过人脸检测
     */
    public boolean hasDetection = false;
    /**
     * 存放检测结果
     */
    public long[] point;
    /**
     * 开始计时的时间 = 开始检测的时间
     */
    public long emojiStartTime;

    public long deleteEndTime;
    public long deleteStartTime;

    /**
     * 该表情是否已经隐藏动画
     */
    public boolean hasHideAnimator = false;

    /**
     * Resets all twelve instance fields. emojiName becomes an empty string rather than null, while
     * the three arrays become null.
     */
    public void release() {
        this.emojiName = "";
        this.duration = 0L;
        this.emojiBeatTime = 0L;
        this.emojiStartTime = 0L;
        this.emojiExpressionBs = null;
        this.hasDetection = false;
        this.point = null;
        this.deleteStartTime = 0L;
        this.deleteEndTime = 0L;
        this.emojiCommand = 0;
        this.emojiPictures = null;
        this.hasHideAnimator = false;
    }

    @Override
    public String toString() {
        // The value printed under the mEmojiStartTime label is emojiBeatTime. The command, the
        // pictures and the runtime fields are not printed.
        return "EmojiInfo{" +
                "mEmojiName='" + emojiName + '\'' +
                ", mEmojiExpressionBs=" + Arrays.toString(emojiExpressionBs) +
                ", mEmojiStartTime=" + emojiBeatTime +
                ", mDuration=" + duration +
                '}';
    }
}
