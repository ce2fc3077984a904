/*
 * Starts the SDK as a game would once its player is signed in, with every request going to a local
 * AntiServer that onCreate starts. The settings give a 420-second trial and a heartbeat every 50
 * seconds, so a few simulated minutes reach the end of the trial. The listener only prints each
 * call, and ExampleRun reads the static server field to list the heartbeats.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.env.ApiConfig;
import com.m3839.sdk.common.util.SharedDataUtil;

import java.io.IOException;

import standin.AntiServer;

/**
 * An example game doing the host's part only: the stand-in server, the SDK's init, a signed-in
 * player (standing in for the sign-in) and the start call.
 */
public class ExampleGameActivity extends Activity {
    static AntiServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Port 0 takes any free port; url() returns the port actually bound.
            server = new AntiServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Reopen times then follow Robolectric's simulated clock.
        server.clock = SystemClock::uptimeMillis;
        server.trialSeconds = 420;
        server.interval = 50;
        GlobalManager.getInstance().setApiConfig(new ApiConfig(server.url(), server.url()));
        CommonMananger.getInstance().init(this, "example-game", "example-hykb-game", 1);
        // The server has no record for player1, so it answers as for status 0, an unverified
        // player.
        SharedDataUtil.saveUser("player1", 1, "token1", "{\"uid\":\"player1\",\"token\":\"token1\"}");
        AntiManager.getInstance().start(this, new AntiListener() {
            public void onAntiCertificationListener() {
                System.out.println("game heard: onAntiCertificationListener");
            }

            public void onAntiServiceListener() {
                System.out.println("game heard: onAntiServiceListener");
            }

            public void onAntiExitGameListener() {
                System.out.println("game heard: onAntiExitGameListener");
            }

            public void onAntiCloseDialogListener() {
                System.out.println("game heard: onAntiCloseDialogListener");
            }
        });
    }
}
