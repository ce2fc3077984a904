/*
 * Parses the result object of a check response into public fields: an id card status, the
 * heartbeat interval, the remaining time, a token, and three sets of popup settings built as
 * PopInfo objects. parseJson fills the scalar fields first, then the pop list, the countdown list
 * and the single offline entry, each through the PopInfo parse helpers for tips, link, buttons,
 * final timer and close button. Only pop entries also read the switch-account button and the
 * before-start fields. Missing keys fall back to the org.json opt defaults of 0, false or the
 * empty string.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiCheckInfo {
    public int idcardStatus;
    public int interval;
    public int timeRemaining;
    public String token;
    /**
     * parseJson replaces both lists with new, possibly empty lists on every call with a non-null
     * object, so entries from an earlier parse never carry over.
     */
    public List<PopInfo> countdownConfigs;
    public List<PopInfo> popConfigs;
    /**
     * Created only when the response has an offline object; parseJson never clears it, so on a
     * reused instance an older value can remain.
     */
    public PopInfo offlineConfig;

    public void parseJson(JSONObject jsonObject) throws JSONException {
        // A null result, such as a response with no result key, leaves every field untouched, so
        // on a fresh instance both lists stay null rather than empty.
        if (jsonObject == null) {
            return;
        }

        idcardStatus = jsonObject.optInt("idcard_status");
        interval = jsonObject.optInt("interval");
        timeRemaining = jsonObject.optInt("time_remaining");
        token = jsonObject.optString("token");

        // optJSONArray gives null when pop_config is absent or not an array; the list below is
        // still created, so callers then see an empty list.
        JSONArray jsonArrPop = jsonObject.optJSONArray("pop_config");
        popConfigs = new ArrayList<>();
        if (jsonArrPop != null) {
            int len = jsonArrPop.length();
            LogUtils.i("parsePopConfig", "1111111111111111 len:" + len);
            for (int i = 0; i < len; i++) {
                LogUtils.i("parsePopConfig", "222");
                JSONObject objPop = jsonArrPop.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = objPop.optInt("type");
                popInfo.onlyFirst = objPop.optInt("only_first");
                popInfo.moment = objPop.optInt("moment");
                popInfo.title = objPop.optString("title");
                popInfo.content = objPop.optString("content");
                popInfo.parseTips(objPop.optJSONArray("tips"));
                popInfo.parseLink(objPop.optJSONObject("link"));
                popInfo.parseButtons(objPop.optJSONArray("buttons"));
                popInfo.parseFinal(objPop.optJSONObject("final"));
                popInfo.parseCloseButton(objPop.optJSONObject("close_button"));
                // Read only for pop entries; without the key switchAccountButton stays null. The
                // constructor takes name before func, the reverse of the reading order here.
                JSONObject objSwitchAccount = objPop.optJSONObject("switch_account_button");
                if (objSwitchAccount != null) {
                    boolean show = objSwitchAccount.optBoolean("show");
                    String func = objSwitchAccount.optString("func");
                    String name = objSwitchAccount.optString("name");
                    popInfo.switchAccountButton = new SwitchAccountInfo(show, name, func);
                }
                // Before-start fields are also read only for pop entries; countdown and offline
                // entries keep 0 and null for them.
                popInfo.beforeStart = objPop.optInt("before_start");
                popInfo.beforeStartText = objPop.optString("before_start_text");
                popInfo.beforeStartFormat = objPop.optString("before_start_format");
                LogUtils.i("parsePopConfig", "333");
                popConfigs.add(popInfo);
                LogUtils.i("parsePopConfig", "333 size:" + popConfigs.size());
            }
        }

        // Countdown entries are parsed like pop entries, except that the switch-account button and
        // the before-start fields are not read.
        JSONArray jsonArrCountdown = jsonObject.optJSONArray("countdown");
        countdownConfigs = new ArrayList<>();
        if (jsonArrCountdown != null) {
            int len = jsonArrCountdown.length();
            for (int i = 0; i < len; i++) {
                JSONObject objCountdown = jsonArrCountdown.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = objCountdown.optInt("type");
                popInfo.onlyFirst = objCountdown.optInt("only_first");
                popInfo.moment = objCountdown.optInt("moment");
                popInfo.title = objCountdown.optString("title");
                popInfo.content = objCountdown.optString("content");
                popInfo.parseTips(objCountdown.optJSONArray("tips"));
                popInfo.parseLink(objCountdown.optJSONObject("link"));
                popInfo.parseButtons(objCountdown.optJSONArray("buttons"));
                popInfo.parseFinal(objCountdown.optJSONObject("final"));
                popInfo.parseCloseButton(objCountdown.optJSONObject("close_button"));
                countdownConfigs.add(popInfo);
            }
        }
        // A single object rather than an array, parsed with the same helpers as a countdown entry.
        JSONObject objOffline = jsonObject.optJSONObject("offline");
        if (objOffline != null) {
            offlineConfig = new PopInfo();
            offlineConfig.type = objOffline.optInt("type");
            offlineConfig.onlyFirst = objOffline.optInt("only_first");
            offlineConfig.moment = objOffline.optInt("moment");
            offlineConfig.title = objOffline.optString("title");
            offlineConfig.content = objOffline.optString("content");
            offlineConfig.parseTips(objOffline.optJSONArray("tips"));
            offlineConfig.parseLink(objOffline.optJSONObject("link"));
            offlineConfig.parseButtons(objOffline.optJSONArray("buttons"));
            offlineConfig.parseFinal(objOffline.optJSONObject("final"));
            offlineConfig.parseCloseButton(objOffline.optJSONObject("close_button"));
        }
    }
}
