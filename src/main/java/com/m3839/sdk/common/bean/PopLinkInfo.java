/*
 * Immutable parcelable link with getters for name and url. target is stored and parcelled but has
 * no getter.
 */
package com.m3839.sdk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A popup's link: its name and the url it opens. Parcel order is name, url, target.
 */
public class PopLinkInfo implements Parcelable {
    private final String name;
    private final String url;
    private final String target;

    public static final Creator<PopLinkInfo> CREATOR = new Creator<PopLinkInfo>() {
        @Override
        public PopLinkInfo createFromParcel(Parcel in) {
            // Reads name, url and target in the order writeToParcel writes them; reordering one
            // side alone swaps the url and target values.
            return new PopLinkInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PopLinkInfo[] newArray(int size) {
            return new PopLinkInfo[size];
        }
    };

    /**
     * All three values are taken as given, null included.
     */
    public PopLinkInfo(String name, String url, String target) {
        this.name = name;
        this.url = url;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(target);
    }
}
