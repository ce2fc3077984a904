/*
 * Immutable parcelable popup button. AntiDialog matches getFunc to pick a button slot and shows
 * getName as its label. url and target have no getters here and travel only through the parcel.
 */
package com.m3839.sdk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popup button: its label, the func it runs and an optional url. Parcel order is name, func,
 * url, target.
 */
public class PopButtonInfo implements Parcelable {
    private final String name;
    private final String func;
    private final String url;
    private final String target;

    public static final Creator<PopButtonInfo> CREATOR = new Creator<PopButtonInfo>() {
        @Override
        public PopButtonInfo createFromParcel(Parcel in) {
            // Reads name, func, url and target in writeToParcel's order; a mismatch would shift
            // values between fields.
            return new PopButtonInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PopButtonInfo[] newArray(int size) {
            return new PopButtonInfo[size];
        }
    };

    /**
     * Leaves url and target null.
     */
    public PopButtonInfo(String name, String func) {
        this(name, func, null, null);
    }

    public PopButtonInfo(String name, String func, String url, String target) {
        this.name = name;
        this.func = func;
        this.url = url;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getFunc() {
        return func;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(func);
        dest.writeString(url);
        dest.writeString(target);
    }
}
