/*
 * Holds a show flag, a name and a function string for a popup's switch-account button, built by
 * AntiCheckInfo for pop entries only. It parcels itself as the show byte, then name, then func,
 * and the Parcel constructor reads them back in that order; PopInfo leaves it out of its own
 * parcel.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

public class SwitchAccountInfo implements Parcelable {
    /**
     * Argument order is show, name, func, while AntiCheckInfo reads func from the JSON before
     * name.
     */
    public SwitchAccountInfo(boolean show, String name, String func) {
        this.show = show;
        this.name = name;
        this.func = func;
    }

    public SwitchAccountInfo(Parcel in) {
        show = in.readByte() != 0;
        name = in.readString();
        func = in.readString();
    }

    public static final Creator<SwitchAccountInfo> CREATOR = new Creator<SwitchAccountInfo>() {
        @Override
        public SwitchAccountInfo createFromParcel(Parcel in) {
            return new SwitchAccountInfo(in);
        }

        @Override
        public SwitchAccountInfo[] newArray(int size) {
            return new SwitchAccountInfo[size];
        }
    };

    public boolean show;
    public String name;
    public String func;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(name);
        dest.writeString(func);
    }
}
