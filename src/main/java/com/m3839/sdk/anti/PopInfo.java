/*
 * Holds one popup configuration and moves it between components as a Parcelable. AntiCheckInfo
 * calls the parse helpers with pieces of a JSON entry: tips and buttons always get a new list,
 * while link, final timer and close button are set only when their object is present.
 * writeToParcel and the Parcel constructor must list the fields in the same order, because a
 * Parcel is read back by position; a new field has to be added at the same place in both.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.bean.PopLinkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopInfo implements Parcelable {

    public int type;
    public int onlyFirst;
    /**
     * AntiHeartbeat compares this with the remaining seconds to decide on which tick this popup
     * fires.
     */
    public int moment;
    public String title;
    public String content;
    public List<String> tips;
    public PopLinkInfo link;
    public List<PopButtonInfo> buttons;
    public PopTimerInfo finalTimer;
    public PopSwitchInfo closeButton;
    public SwitchAccountInfo switchAccountButton;

    public int beforeStart;
    public String beforeStartText;
    public String beforeStartFormat;

    /**
     * Used by the framework to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PopInfo> CREATOR = new Creator<PopInfo>() {
        @Override
        public PopInfo createFromParcel(Parcel in) {
            return new PopInfo(in);
        }

        @Override
        public PopInfo[] newArray(int size) {
            return new PopInfo[size];
        }
    };

    public PopInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. switchAccountButton is not
     * parcelled and stays null.
     */
    public PopInfo(Parcel in) {
        type = in.readInt();
        onlyFirst = in.readInt();
        moment = in.readInt();
        title = in.readString();
        content = in.readString();
        tips = in.createStringArrayList();
        link = in.readParcelable(PopLinkInfo.class.getClassLoader());
        beforeStart = in.readInt();
        beforeStartText = in.readString();
        beforeStartFormat = in.readString();
        buttons = in.createTypedArrayList(PopButtonInfo.CREATOR);
        finalTimer = in.readParcelable(PopTimerInfo.class.getClassLoader());
        closeButton = in.readParcelable(PopSwitchInfo.class.getClassLoader());
    }

    /**
     * A null object leaves closeButton unchanged, possibly holding a value from an earlier parse,
     * rather than clearing it.
     */
    public void parseCloseButton(JSONObject jsonObject) {
        if (jsonObject == null) return;
        boolean show = jsonObject.optBoolean("show");
        String func = jsonObject.optString("func");
        closeButton = new PopSwitchInfo(show, func);
    }


    /**
     * Also leaves finalTimer unchanged on null; without url_info the two-argument PopTimerInfo is
     * used.
     */
    public void parseFinal(JSONObject jsonObject) {
        if (jsonObject == null) return;
        int time = jsonObject.optInt("time");
        String func = jsonObject.optString("func");

        JSONObject jsonObjectUrl = jsonObject.optJSONObject("url_info");
        if (jsonObjectUrl != null) {
            String url = jsonObjectUrl.optString("url");
            String target = jsonObjectUrl.optString("target");
            finalTimer = new PopTimerInfo(time, func, url, target);
        } else {
            finalTimer = new PopTimerInfo(time, func);
        }
    }

    /**
     * The list is reset before the null check, so a missing buttons array yields an empty list,
     * not null.
     */
    public void parseButtons(JSONArray jsonArray) {
        buttons = new ArrayList<>();
        if (jsonArray == null) return;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String name = jsonObject.optString("name");
            String func = jsonObject.optString("func");
            // Buttons with url_info carry a url and a target; others get the two-argument
            // PopButtonInfo.
            JSONObject jsonObjectUrl = jsonObject.optJSONObject("url_info");
            if (jsonObjectUrl != null) {
                String url = jsonObjectUrl.optString("url");
                String target = jsonObjectUrl.optString("target");
                buttons.add(new PopButtonInfo(name, func, url, target));
            } else {
                buttons.add(new PopButtonInfo(name, func));
            }
        }
    }

    public void parseLink(JSONObject jsonObject) {
        if (jsonObject == null) return;
        String name = jsonObject.optString("name");

        JSONObject jsonObjectUrl = jsonObject.optJSONObject("url_info");
        if (jsonObjectUrl != null) {
            String url = jsonObjectUrl.optString("url");
            String target = jsonObjectUrl.optString("target");
            link = new PopLinkInfo(name, url, target);
        } else {
            // Missing url_info gives a link with empty url and target strings, so link is set
            // whenever a link object was present.
            link = new PopLinkInfo(name, "", "");
        }
    }

    public void parseTips(JSONArray jsonArray) {
        // Reset before the null check like buttons; optString converts non-string elements to
        // text.
        tips = new ArrayList<>();
        if (jsonArray == null) return;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            tips.add(jsonArray.optString(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(onlyFirst);
        dest.writeInt(moment);
        dest.writeString(title);
        dest.writeString(content);
        // writeStringList pairs with createStringArrayList, and writeTypedList below pairs with
        // createTypedArrayList and PopButtonInfo.CREATOR.
        dest.writeStringList(tips);
        dest.writeParcelable(link, flags);
        // same order as PopInfo(Parcel) reads them
        dest.writeInt(beforeStart);
        dest.writeString(beforeStartText);
        dest.writeString(beforeStartFormat);
        dest.writeTypedList(buttons);
        dest.writeParcelable(finalTimer, flags);
        dest.writeParcelable(closeButton, flags);
    }
}
