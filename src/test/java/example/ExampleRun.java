/*
 * Drives ExampleGameActivity on Robolectric's simulated clock and prints a timeline to read; it
 * asserts nothing. After each simulated second, report waits for the answers and prints every
 * heartbeat not yet printed. It prints the dialog and tip float only when they differ from the
 * last line printed. At the end the player submits the real-name form with an adult's ID.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m3839.sdk.anti.AntiHeartbeat;
import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.anti.AntiTestBase;
import com.m3839.sdk.anti.R;
import com.m3839.sdk.common.util.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/**
 * Runs the example game for eight simulated minutes as an unverified player, prints what the SDK
 * showed and sent, then fills in the real-name form as an adult.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleGameActivity game;
    private int second;
    private int heartbeats;
    private String shown = "";

    @Test
    public void run() throws Exception {
        // setup runs onCreate, which starts the server and the SDK; the first report shows the
        // popup from the start heartbeat.
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        report();
        // 480 seconds run past the 420-second trial, so the loop ends with the trial-over dialog
        // showing.
        for (second = 1; second <= 8 * 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            report();
        }
        AntiManager anti = AntiManager.getInstance();
        System.out.println("player presses: " + text(anti.antiDialog.dialog.findViewById(R.id.anti_btn_realname)));
        // The realname button opens the form, which is filled with a name and an ID born
        // 1990-01-01, an adult to the server.
        anti.antiDialog.dialog.findViewById(R.id.anti_btn_realname).performClick();
        ((EditText) anti.realNameDialog.dialog.findViewById(R.id.anti_et_name)).setText("张三");
        ((EditText) anti.realNameDialog.dialog.findViewById(R.id.anti_et_idcard)).setText("110101199001011234");
        anti.realNameDialog.dialog.findViewById(R.id.anti_btn_submit).performClick();
        report();
        // Expected to print false once the adult's heartbeat is answered 100.
        System.out.println("heartbeat running: " + AntiHeartbeat.getInstance().running);
    }

    private void report() throws Exception {
        AntiTestBase.settle();
        // Minutes plus zero-padded seconds: second 125 gives "[2:05] ".
        String time = String.format("[%d:%02d] ", second / 60, second % 60);
        // heartbeats indexes the server's list, so each heartbeat prints once. Every heartbeat
        // printed in one call shows the same code, the one AntiHeartbeat holds after settle.
        for (; heartbeats < ExampleGameActivity.server.heartbeats.size(); heartbeats++) {
            Map<String, String> heartbeat = ExampleGameActivity.server.heartbeats.get(heartbeats);
            System.out.println(time + "heartbeat duration=" + heartbeat.get("duration") + " answered "
                    + AntiHeartbeat.getInstance().code);
        }
        AntiManager anti = AntiManager.getInstance();
        String now = "";
        // Builds title, content and buttons from the dialog's visible views; hidden ones add
        // nothing.
        if (anti.antiDialog != null && anti.antiDialog.isShowing()) {
            View dialog = anti.antiDialog.dialog.getWindow().getDecorView();
            now += "dialog: " + text(dialog.findViewById(R.id.anti_tv_title)) + " | "
                    + text(dialog.findViewById(R.id.anti_tv_content)) + " | buttons:"
                    + text(dialog.findViewById(R.id.anti_btn_realname)) + text(dialog.findViewById(R.id.anti_btn_service))
                    + text(dialog.findViewById(R.id.anti_btn_exit)) + "  ";
        }
        View tip = game.findViewById(ResourcesUtils.getId(game, "tv_tip"));
        if (tip != null) {
            now += "tip: " + text(tip) + " " + text(game.findViewById(ResourcesUtils.getId(game, "tv_detail")));
        }
        // Printing only on change keeps eight minutes down to a few lines.
        if (!now.equals(shown)) {
            System.out.println(time + (now.isEmpty() ? "nothing shown" : now));
            shown = now;
        }
    }

    private static String text(View view) {
        // The leading space separates joined texts; a hidden view gives an empty string.
        return view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : "";
    }
}
