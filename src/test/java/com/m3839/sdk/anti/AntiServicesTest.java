/*
 * Most tests here start a minor (status 1) and read back the query and headers of each heartbeat.
 * The error test reads the reports list instead, which holds reports from every test and is not
 * filtered by user, so it compares sizes before and after each start.
 */
package com.m3839.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Parcel;
import android.os.Process;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.env.ApiConfig;
import com.m3839.sdk.common.env.ApiConfigDev;
import com.m3839.sdk.common.env.ApiConfigOnlineTest;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Background pauses, the online check, error reports, environments, paid business, PopInfo
 * parcels and the stop calls. The paid test turns paid business on for good, so it runs after the
 * environments test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AntiServicesTest extends AntiTestBase {

    @Test
    public void backgroundPausesTheClockAndForegroundResumesIt() throws Exception {
        start(1);
        RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        // With the process marked cached, the pause and stop below count as leaving for the
        // background; the test sets the process back to foreground before each restart.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        advance(1);
        // Read one second after the stop; the next 120 seconds must leave it unchanged.
        int pausedAt = AntiHeartbeat.getInstance().currentSecond;
        advance(120);
        assertEquals(pausedAt, AntiHeartbeat.getInstance().currentSecond);
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart();
        advance(60);
        assertTrue(AntiHeartbeat.getInstance().currentSecond >= pausedAt + 60);
        // Two heartbeats: the start one, and one sent after the clock again ran a full 60-second
        // interval.
        assertEquals(2, heartbeats().size());
        int resumedAt = AntiHeartbeat.getInstance().currentSecond;
        // A stop and restart with no time between them: the next 10 simulated seconds move
        // currentSecond by 11.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        controller.pause().stop();
        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart();
        advance(10);
        assertEquals(resumedAt + 11, AntiHeartbeat.getInstance().currentSecond);
    }

    @Test
    public void environmentsPickUserAgentAndPtid() throws Exception {
        String url = server.url();
        // One config of each class (ApiConfigDev, ApiConfigOnlineTest and plain ApiConfig), all
        // aimed at the same server.
        ApiConfig[] configs = {new ApiConfigDev(url, url), new ApiConfigOnlineTest(url, url), new ApiConfig(url, url)};
        String[] agents = {"Environment:lct;", "Environment:ott;", null};
        // Expected results per class: a User-Agent starting "Environment:lct;" with ptid 20, then
        // "Environment:ott;" with 1020, then no Environment prefix with 1020.
        String[] ptids = {"20", "1020", "1020"};
        for (int i = 0; i < configs.length; i++) {
            GlobalManager.getInstance().setApiConfig(configs[i]);
            // One user runs all three starts, so each round stops first, and heartbeats().get(i)
            // is the start heartbeat of round i.
            anti.stopAnti();
            start(1);
            Map<String, String> heartbeat = heartbeats().get(i);
            assertEquals(ptids[i], heartbeat.get("ptid"));
            assertEquals("game1", heartbeat.get("gid"));
            String agent = heartbeat.get("User-Agent");
            assertTrue(agent, agents[i] == null ? !agent.startsWith("Environment") : agent.startsWith(agents[i]));
        }
    }

    @Test
    public void errorReportsCarryTheFailedRequest() throws Exception {
        CommonMananger.getInstance().init(activity, "game1", "hykb1", 0);
        // The server sends these bodies as given: empty, not JSON, and JSON with code 401. In the
        // null case the server answers normally, but the second ApiConfig URL points at port 1.
        String[] answers = {"", "not json", "{\"code\":401,\"message\":\"token invalid\"}", null};
        // Unusable bodies report -1 and the JSON answer reports its own code, 401. The port-1 case
        // also reports -1, yet its report still reaches the server, because reports go by the
        // first URL.
        int[] codes = {-1, -1, 401, -1};
        for (int i = 0; i < answers.length; i++) {
            server.rawAnswer = answers[i];
            if (answers[i] == null) {
                GlobalManager.getInstance().setApiConfig(new ApiConfig(server.url(), "http://127.0.0.1:1/"));
            }
            int reports = server.reports.size();
            anti.stopAnti();
            anti.start(activity, listener);
            // The report count is taken before start because reports from every test stay in the
            // list.
            settle();
            assertEquals(reports + 1, server.reports.size());
            JSONObject report = server.reports.get(reports);
            assertEquals(codes[i], report.getInt("errorCode"));
            assertTrue(report.getString("requestUrl"), report.getString("requestUrl").contains("hykb/heartbeat?"));
            assertTrue(report.getString("requestUrl").contains("uid=" + uid));
        }
        // size - 2 is the 401 case, since the port-1 case added the last report.
        assertEquals("token invalid", server.reports.get(server.reports.size() - 2).getString("errorMsg"));
    }

    @Test
    public void onlineCheckAsksAtOnceThenEveryMinute() throws Exception {
        final List<Object> results = new ArrayList<>();
        AntiPresenter.CheckUserView view = new AntiPresenter.CheckUserView() {
            public void onCheckUserResult(Boolean alive) {
                results.add(alive);
            }

            public void onCheckUserFailed(int code, String msg) {
                results.add(code);
            }
        };
        // The first check goes out at once and answers true: the token it sends matches the one
        // the server took from the user state on the start heartbeat.
        start(1);
        new AntiPresenter(view).start();
        settle();
        // Saving another token for the same uid makes the check a minute later answer false.
        SharedDataUtil.saveUser(uid, 1, "another token", SharedDataUtil.getUserState());
        advance(60);
        // The presenter's minute timer keeps running after stopAnti. For a uid the server never
        // saw, the list still expects false rather than a failure code.
        anti.stopAnti();
        SharedDataUtil.saveUser("nobody", 1, "t", "");
        advance(60);
        assertEquals(Arrays.<Object>asList(true, false, false), results);
    }

    @Test
    public void paidBusinessUsesItsRequestAndTheHykbGameId() throws Exception {
        // Under paid mode the dev config changes only the ptid, from 1012 to 12, just as plain
        // ptids go from 1020 to 20.
        anti.setPaidBiz();
        start(1);
        assertEquals("/hykb/paid/heartbeat", heartbeats().get(0).get("path"));
        assertEquals("hykb1", heartbeats().get(0).get("gid"));
        assertEquals("1012", heartbeats().get(0).get("ptid"));
        GlobalManager.getInstance().setApiConfig(new ApiConfigDev(server.url(), server.url()));
        anti.stopAnti();
        start(1);
        assertEquals("12", heartbeats().get(1).get("ptid"));
    }

    @Test
    public void popInfoListSurvivesAParcel() throws Exception {
        AntiCheckInfo info = new AntiCheckInfo();
        // Two pops: the first has a button, a final timer and a close button; the second has only
        // a title. This sends both nested objects and a sparse entry through the parcel.
        info.parseJson(new JSONObject("{\"pop_config\":[{\"type\":1,\"buttons\":[{\"func\":\"exit\",\"name\":\"退出\"}],"
                + "\"final\":{\"time\":5},\"close_button\":{\"show\":true}},{\"type\":2,\"title\":\"b\"}]}"));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(info.popConfigs);
        // Rewinds the parcel before reading, then reads the whole list back with PopInfo.CREATOR.
        parcel.setDataPosition(0);
        List<PopInfo> back = parcel.createTypedArrayList(PopInfo.CREATOR);
        assertEquals("退出", back.get(0).buttons.get(0).getName());
        assertEquals(5, back.get(0).finalTimer.time);
        assertTrue(back.get(0).closeButton.show);
        assertEquals("b", back.get(1).title);
    }

    @Test
    public void stopReleaseAndResetDoAsTheySay() throws Exception {
        start(1);
        advance(60);
        // Reset at 60 seconds: the next heartbeat, at 120, sends an empty token and a duration of
        // 60 rather than 120.
        anti.resetAntiToken();
        advance(60);
        assertEquals("", heartbeats().get(2).get("token"));
        assertEquals("60", heartbeats().get(2).get("duration"));
        anti.stopAnti();
        // After stopAnti no heartbeat comes in 120 seconds and running is false; release then
        // clears the activity and listener references.
        advance(120);
        assertEquals(3, heartbeats().size());
        assertFalse(AntiHeartbeat.getInstance().running);
        anti.release();
        assertNull(anti.activity);
        assertNull(anti.listener);
    }
}
