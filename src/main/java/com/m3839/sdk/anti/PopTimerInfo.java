/*
 * Parcelable popup timer with public mutable fields. All four values are written in field order
 * and read back in that same order by CREATOR.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popup's final timer: its time, func and optional url. Parcel order is time, func, url,
 * target.
 */
public class PopTimerInfo implements Parcelable {
    public int time;
    public String func;
    public String url;
    public String target;

    public static final Creator<PopTimerInfo> CREATOR = new Creator<PopTimerInfo>() {
        @Override
        public PopTimerInfo createFromParcel(Parcel in) {
            // Arguments are read in writeToParcel's order, so both sides must change together or
            // values land in the wrong fields.
            return new PopTimerInfo(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PopTimerInfo[] newArray(int size) {
            return new PopTimerInfo[size];
        }
    };

    /**
     * Leaves url and target null; null strings survive the parcel round trip.
     */
    public PopTimerInfo(int time, String func) {
        this(time, func, null, null);
    }

    public PopTimerInfo(int time, String func, String url, String target) {
        this.time = time;
        this.func = func;
        this.url = url;
        this.target = target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeString(func);
        dest.writeString(url);
        dest.writeString(target);
    }
}
