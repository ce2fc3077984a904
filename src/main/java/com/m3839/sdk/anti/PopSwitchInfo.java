/*
 * Holds a show flag and a function string for a popup's close button, built by
 * PopInfo.parseCloseButton and parcelled inside PopInfo. The boolean is written as one byte, 1 or
 * 0, and read back as true for any non-zero byte; the string follows in the same order on both
 * sides.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

public class PopSwitchInfo implements Parcelable {

    public static final Creator<PopSwitchInfo> CREATOR = new Creator<PopSwitchInfo>() {
        @Override
        public PopSwitchInfo createFromParcel(Parcel in) {
            return new PopSwitchInfo(in);
        }

        @Override
        public PopSwitchInfo[] newArray(int size) {
            return new PopSwitchInfo[size];
        }
    };

    public PopSwitchInfo(boolean show, String func) {
        this.show = show;
        this.func = func;
    }

    public PopSwitchInfo(Parcel in) {
        show = in.readByte() != 0;
        func = in.readString();
    }

    public boolean show;
    public String func;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(func);
    }
}
