/*
 * Holds beauty adjustment levels in an Integer-keyed map, plus the chosen filter and the chosen
 * prop, each stored as a name with a position. The constructor seeds the map and gives both
 * selections an empty name with position -1. The paired setters always update a name and its
 * position together.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BeautyBean implements Serializable {

    /**
     * 美颜包括美白，磨皮，红润，锐化，美型
     * 美型包括大眼，瘦脸，窄鼻，下巴，嘴形
     */

    /**
     * id=0,美白
     * id=1,磨皮
     * id=2,红润
     * id=3,锐化
     * id=4,大眼
     * id=5,瘦脸
     * id=6,窄鼻
     * id=7,下巴
     * id=8,嘴形
     */
    private HashMap<Integer, Integer> mBeautyInfo = new HashMap<>();
    private String mSelectFilter;
    private int mSelectFilterPos;
    private String mSelectProp;
    private int mSelectPropPos;

    /**
     * 初始化默认值
     */
    public BeautyBean() {
        // Seeds ids 0 through 7 with 20 each, which makes eight entries. Any other id, 8 included,
        // reads back null from get until a caller puts it.
        for (int i = 0; i <= 7; i++) {
            mBeautyInfo.put(i, 20);
        }
        mSelectFilter = "";
        mSelectFilterPos = -1;
        mSelectProp = "";
        mSelectPropPos = -1;
    }

    private static final long serialVersionUID = 1504363569938046846L;

    public int getSelectFilterPos() {
        return this.mSelectFilterPos;
    }

    public String getSelectProp() {
        return this.mSelectProp;
    }

    public int getSelectPropPos() {
        return this.mSelectPropPos;
    }

    public HashMap<Integer, Integer> getmBeautyInfo() {
        return this.mBeautyInfo;
    }

    public String getmSelectFilter() {
        return this.mSelectFilter;
    }

    public void setSelectProp(String name, int pos) {
        this.mSelectProp = name;
        this.mSelectPropPos = pos;
    }

    public void setmBeautyInfo(HashMap<Integer, Integer> beautyInfo) {
        this.mBeautyInfo = beautyInfo;
    }

    public void setmSelectFilter(String name, int pos) {
        this.mSelectFilter = name;
        this.mSelectFilterPos = pos;
    }
}
