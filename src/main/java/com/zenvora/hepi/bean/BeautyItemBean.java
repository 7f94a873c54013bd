/*
 * Pairs a display name, which starts empty, with a Bitmap icon that stays null until
 * setmBeautyItemIcon is called, so code that draws the icon must handle null.
 */
package com.zenvora.hepi.bean;

import android.graphics.Bitmap;

public class BeautyItemBean {

    private String mBeautyItemName = "";
    private Bitmap mBeautyItemIcon = null;

    public Bitmap getmBeautyItemIcon() {
        return this.mBeautyItemIcon;
    }

    public String getmBeautyItemName() {
        return this.mBeautyItemName;
    }

    public void setmBeautyItemIcon(Bitmap beautyItemIcon) {
        this.mBeautyItemIcon = beautyItemIcon;
    }

    public void setmBeautyItemName(String beautyItemName) {
        this.mBeautyItemName = beautyItemName;
    }
}
