/*
 * Gives every SDK test the same host setup and simulated-time helpers. One AntiServer serves all
 * tests, so each sign-in takes a new uid, and the helpers read only that uid's heartbeats. Time
 * moves only through advance, which steps Robolectric's main looper one second at a time. Each
 * step ends with settle, so the HTTP answers of that second are handled before the test checks
 * anything.
 */
package com.m3839.sdk.anti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.env.ApiConfig;
import com.m3839.sdk.common.http.HttpManager;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AntiServer;

/**
 * The host's part for every test: a fresh user signed in, the api config pointed at the stand-in,
 * and a listener that records what the SDK called.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AntiTestBase {
    /**
     * Created on the first sign-in and then kept. The server never removes a user, which is why
     * users numbers each sign-in.
     */
    static AntiServer server;
    static int users;

    final AntiManager anti = AntiManager.getInstance();
    final List<String> calls = new ArrayList<>();
    ActivityController<Activity> controller;
    Activity activity;
    String uid;

    final AntiListener listener = new AntiListener() {
        public void onAntiCertificationListener() {
            calls.add("certification");
        }

        public void onAntiServiceListener() {
            calls.add("service");
        }

        public void onAntiExitGameListener() {
            calls.add("exit");
        }

        public void onAntiCloseDialogListener() {
            calls.add("close");
        }
    };

    @Before
    public void signIn() throws Exception {
        if (server == null) {
            server = new AntiServer(0);
            // The server's reopen times then follow the looper's simulated clock rather than wall
            // time.
            server.clock = SystemClock::uptimeMillis;
        }
        // Clears a raw answer and restores the interval and minorSeconds that an earlier test may
        // have changed.
        server.rawAnswer = null;
        server.interval = 60;
        server.minorSeconds = 5400;
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        CommonMananger.getInstance().init(activity, "game1", "hykb1", 1);
        GlobalManager.getInstance().setApiConfig(new ApiConfig(server.url(), server.url()));
        uid = "user" + ++users;
        // Local sign-in record: uid, 1, a token, and a user state JSON with the same uid and
        // token. The server reads that state as the sign-in token the online check compares
        // against.
        SharedDataUtil.saveUser(uid, 1, "t-" + uid, "{\"uid\":\"" + uid + "\",\"token\":\"t-" + uid + "\"}");
    }

    @After
    public void stop() {
        // AntiManager is a singleton, so stopping and releasing after each test keeps its
        // heartbeat and listener out of the next one.
        anti.stopAnti();
        anti.release();
    }

    /** Starts the SDK for a user of this ID-card status and waits for the first answer. */
    void start(int idcardStatus) throws Exception {
        server.user(uid).idcardStatus = idcardStatus;
        anti.start(activity, listener);
        settle();
    }

    /** Waits until every request made so far is answered and its answer handled. */
    public static void settle() throws Exception {
        // Each round waits on an empty task sent to the SDK's HTTP executor, then runs whatever
        // main-looper work is due. An answer handled there can send a retry or a report, so the
        // round is repeated four times.
        for (int i = 0; i < 4; i++) {
            ((HttpManager) GlobalManager.getInstance().getHttpManager()).executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets simulated seconds pass one by one, each with its answers. */
    static void advance(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // Moves the simulated clock one second, runs whatever falls due, then lets any request
            // made in that second finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** This user's heartbeats, as the stand-in got them. */
    List<Map<String, String>> heartbeats() {
        List<Map<String, String>> mine = new ArrayList<>();
        // Copies the synchronized list because the server thread may add to it; filtering by uid
        // drops earlier tests' heartbeats.
        for (Map<String, String> heartbeat : new ArrayList<>(server.heartbeats)) {
            if (uid.equals(heartbeat.get("uid"))) mine.add(heartbeat);
        }
        return mine;
    }

    boolean dialogShowing() {
        return anti.antiDialog != null && anti.antiDialog.isShowing();
    }

    boolean floatShowing() {
        // The float counts as shown while a view with the id tv_tip, looked up by name through
        // ResourcesUtils, is in the activity.
        return activity.findViewById(ResourcesUtils.getId(activity, "tv_tip")) != null;
    }

    CharSequence dialogText(int id) {
        View view = anti.antiDialog.dialog.findViewById(id);
        // A hidden view gives null, so a test can assert that a button was left out of the pop.
        return view.getVisibility() == View.VISIBLE ? ((android.widget.TextView) view).getText() : null;
    }
}
