/*
 * Asks the server whether the current user's session is still alive and reports the answer through
 * an OnRequestListener<Boolean>. checkAlive builds a JSON body from the game id and from the user
 * id, type and token kept in SharedDataUtil. It posts the body to apiUrl through the shared
 * IHttpManager and maps the reply's code to loadSuccess or loadFailure.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.IHttpManager;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONObject;

public class AliveCheckApi implements AliveCheckService {

    /**
     * Evaluated once, when the class is initialized, so the API host must already be configured in
     * GlobalManager by then.
     */
    public static final String apiUrl =
            GlobalManager.getInstance().getApiConfig().apiHykbHost().url + "kuaibao/android/devsdk.php";

    public AliveCheckApi() {
    }

    @Override
    public void checkAlive(final OnRequestListener<Boolean> listener) throws Exception {
        IHttpManager httpManager = GlobalManager.getInstance().getHttpManager();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("c", "authgame");
        jsonObject.put("a", "checkAlive");
        jsonObject.put("v", "1546"); //接口版本号
        jsonObject.put("app_id", CommonMananger.getInstance().getGameId());
        jsonObject.put("uid", SharedDataUtil.getUserId());
        jsonObject.put("type", SharedDataUtil.getType());
        jsonObject.put("user_token", SharedDataUtil.getToken());
        httpManager.requestPost(apiUrl, jsonObject, new SimpleHttpRequestListener() {
            @Override
            public void onResult(String data) throws Exception {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");//内层错误码code，100为成功
                String msg = jsonObject.optString("msg");
                JSONObject result = jsonObject.optJSONObject("result");
                // Only code 100 with a result object reports the alive flag, and a missing alive
                // field reads as false.
                if (code == 100 && result != null) {//成功响应
                    boolean alive = result.optBoolean("alive");//true在线，false不在线
                    listener.loadSuccess(alive);
                } else if (code == 5001) {
                    listener.loadSuccess(Boolean.FALSE);
                } else if (code == 2002 || code == 1000) {
                    listener.loadFailure(code, msg);
                }
            }

            @Override
            public void onError(int code, String data) {
                // Transport errors pass the HTTP layer's code and body straight to loadFailure.
                listener.loadFailure(code, data);
            }
        });
    }
}
