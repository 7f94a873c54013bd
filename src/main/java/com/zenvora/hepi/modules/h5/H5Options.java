/*
 * Carries the display settings for an H5 page as public fields with defaults, and packs them into
 * a Parcel so they can travel in an Intent or Bundle. Booleans are written as single bytes, 1 for
 * true, and read back as true for any nonzero byte.
 */
package com.zenvora.hepi.modules.h5;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class H5Options implements Parcelable {

    public String url = "";
    public boolean canBack = false;
    public boolean showTitle = false;
    public boolean allowZoom = true;
    public boolean allowJs = true;
    public boolean allowCache = true;
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean fullScreen = false;
    public String title = "";
    public boolean autoLoad = true;
    public boolean enableRefresh = false;

    public H5Options() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor field for field; a
        // new field has to be added to both at the same position, or every later value is read
        // from the wrong bytes.
        dest.writeString(this.url);
        dest.writeByte(this.canBack ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowZoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowJs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowCache ? (byte) 1 : (byte) 0);
        dest.writeInt(this.screenOrientation);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeByte(this.autoLoad ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableRefresh ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds an instance through the protected
     * Parcel constructor.
     */
    public static final Creator<H5Options> CREATOR = new Creator<H5Options>() {
        @Override
        public H5Options createFromParcel(Parcel source) {
            return new H5Options(source);
        }

        @Override
        public H5Options[] newArray(int size) {
            return new H5Options[size];
        }
    };

    protected H5Options(Parcel in) {
        this.url = in.readString();
        this.canBack = in.readByte() != 0;
        this.showTitle = in.readByte() != 0;
        this.allowZoom = in.readByte() != 0;
        this.allowJs = in.readByte() != 0;
        this.allowCache = in.readByte() != 0;
        this.screenOrientation = in.readInt();
        this.fullScreen = in.readByte() != 0;
        this.title = in.readString();
        this.autoLoad = in.readByte() != 0;
        this.enableRefresh = in.readByte() != 0;
    }
}
