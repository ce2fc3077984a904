package com.m3839.sdk.anti;

import com.m3839.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed "result" object of an anti check response. A null argument to parseJson leaves every
 * field at its current value.
 */
public class AntiCheckInfo {
    public int idcardStatus;
    public int interval;
    public int timeRemaining;
    public String token;
    public List<PopInfo> countdownConfigs;
    public List<PopInfo> popConfigs;
    public PopInfo offlineConfig;

    /**
     * Missing keys fall back to the opt defaults: 0 for ints and "" for strings. popConfigs and
     * countdownConfigs are always replaced with new lists, which are empty when the array is
     * absent. offlineConfig is only assigned when "offline" is present, so a reused instance keeps
     * its previous offline entry.
     */
    public void parseJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        idcardStatus = jsonObject.optInt("idcard_status");
        interval = jsonObject.optInt("interval");
        int playTime = jsonObject.optInt("playtime");
        timeRemaining = jsonObject.optInt("time_remaining");
        token = jsonObject.optString("token");

        // Only pop_config entries carry the switch-account and before-start fields. Countdown and
        // offline entries leave them null or 0.
        JSONArray jsonArrPop = jsonObject.optJSONArray("pop_config");
        popConfigs = new ArrayList<>();
        if (jsonArrPop != null) {
            int len = jsonArrPop.length();
            LogUtils.i("parsePopConfig", "1111111111111111 len:" + len);
            for (int i = 0; i < len; i++) {
                LogUtils.i("parsePopConfig", "222");
                JSONObject jsonObject1 = jsonArrPop.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = jsonObject1.optInt("type");
                popInfo.onlyFirst = jsonObject1.optInt("only_first");
                popInfo.moment = jsonObject1.optInt("moment");
                popInfo.title = jsonObject1.optString("title");
                popInfo.content = jsonObject1.optString("content");
                popInfo.parseTips(jsonObject1.optJSONArray("tips"));
                popInfo.parseLink(jsonObject1.optJSONObject("link"));
                popInfo.parseButtons(jsonObject1.optJSONArray("buttons"));
                popInfo.parseFinal(jsonObject1.optJSONObject("final"));
                popInfo.parseCloseButton(jsonObject1.optJSONObject("close_button"));
                // switchAccountButton stays null when the key is absent. In contrast, tips and
                // buttons always become lists, empty if absent.
                JSONObject objSwitchAccount = jsonObject1.optJSONObject("switch_account_button");
                if (objSwitchAccount != null) {
                    boolean show = objSwitchAccount.optBoolean("show");
                    String func = objSwitchAccount.optString("func");
                    String name = objSwitchAccount.optString("name");
                    popInfo.switchAccountButton = new SwitchAccountInfo(show, name, func);
                }
                popInfo.beforeStart = jsonObject1.optInt("before_start");
                popInfo.beforeStartText = jsonObject1.optString("before_start_text");
                popInfo.beforeStartFormat = jsonObject1.optString("before_start_format");
                LogUtils.i("parsePopConfig", "333");
                popConfigs.add(popInfo);
                LogUtils.i("parsePopConfig", "333 size:" + popConfigs.size());
            }
        }

        // Countdown entries are parsed like pop entries but without the switch-account and
        // before-start fields.
        JSONArray jsonArrCountdown = jsonObject.optJSONArray("countdown");
        countdownConfigs = new ArrayList<>();
        if (jsonArrCountdown != null) {
            int len = jsonArrCountdown.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject1 = jsonArrCountdown.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = jsonObject1.optInt("type");
                popInfo.onlyFirst = jsonObject1.optInt("only_first");
                popInfo.moment = jsonObject1.optInt("moment");
                popInfo.title = jsonObject1.optString("title");
                popInfo.content = jsonObject1.optString("content");
                popInfo.parseTips(jsonObject1.optJSONArray("tips"));
                popInfo.parseLink(jsonObject1.optJSONObject("link"));
                popInfo.parseButtons(jsonObject1.optJSONArray("buttons"));
                popInfo.parseFinal(jsonObject1.optJSONObject("final"));
                popInfo.parseCloseButton(jsonObject1.optJSONObject("close_button"));
                countdownConfigs.add(popInfo);
            }
        }
        JSONObject jsonObject2 = jsonObject.optJSONObject("offline");
        if (jsonObject2 != null) {
            PopInfo offline = new PopInfo();
            // offlineConfig and offline are the same object, so the assignments below fill the one
            // stored entry.
            offlineConfig = offline;
            offline.type = jsonObject2.optInt("type");
            offlineConfig.onlyFirst = jsonObject2.optInt("only_first");
            offlineConfig.moment = jsonObject2.optInt("moment");
            offlineConfig.title = jsonObject2.optString("title");
            offlineConfig.content = jsonObject2.optString("content");
            offlineConfig.parseTips(jsonObject2.optJSONArray("tips"));
            offlineConfig.parseLink(jsonObject2.optJSONObject("link"));
            offlineConfig.parseButtons(jsonObject2.optJSONArray("buttons"));
            offlineConfig.parseFinal(jsonObject2.optJSONObject("final"));
            offlineConfig.parseCloseButton(jsonObject2.optJSONObject("close_button"));
        }
    }
}
