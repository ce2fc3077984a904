/*
 * Checks what the SDK shows and what its buttons do. The game hears each button through the
 * listener, which records it in calls; the real-name form goes to the server's realName action;
 * the tip float follows the server's countdown pops; and a failed heartbeat ends in the network
 * dialog.
 */
package com.m3839.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

/**
 * The anti dialog, the real-name form, the tip float and the network dialog.
 */
public class AntiViewsTest extends AntiTestBase {

    @Test
    public void dialogButtonsCallTheGame() throws Exception {
        // Clicks service, then realname, which also opens the real-name form.
        start(0);
        anti.antiDialog.dialog.findViewById(R.id.anti_btn_service).performClick();
        anti.antiDialog.dialog.findViewById(R.id.anti_btn_realname).performClick();
        assertTrue(anti.realNameDialog.dialog.isShowing());
        anti.stopAnti();
        // With played set to the trial limit, an unverified start gets code 300 with realname and
        // exit buttons.
        server.user(uid).played = server.trialSeconds;
        start(0);
        assertEquals("试玩时间已结束", dialogText(R.id.anti_tv_title).toString());
        anti.antiDialog.dialog.findViewById(R.id.anti_btn_exit).performClick();
        // calls keeps the order of the clicks, and exit closes both the anti dialog and the form.
        assertEquals(Arrays.asList("service", "certification", "exit"), calls);
        assertFalse(dialogShowing());
        assertFalse(anti.realNameDialog.dialog.isShowing());
    }

    @Test
    public void realNameFormRefusesEmptyAndBadNumbersThenFreesAnAdult() throws Exception {
        start(0);
        anti.doRealName();
        Dialog form = anti.realNameDialog.dialog;
        TextView message = form.findViewById(R.id.anti_tv_message);
        // An empty submit shows the local message for empty fields.
        form.findViewById(R.id.anti_btn_submit).performClick();
        settle();
        assertEquals(activity.getString(R.string.hykb_anti_realname_empty), message.getText().toString());
        ((EditText) form.findViewById(R.id.anti_et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.anti_et_idcard)).setText("11010120070230123X");
        // 20070230 is not a date, so the server's parse fails and it answers 2002 with the message
        // shown; the form stays open.
        form.findViewById(R.id.anti_btn_submit).performClick();
        settle();
        assertEquals("身份证号码无效", message.getText().toString());
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.anti_et_idcard)).setText("110101199001011234");
        // A player born 1990-01-01 is at least 18, so the server sets status 2. The form closes
        // and the game hears close. One more heartbeat, answered 100, stops the heartbeat, and
        // status 2 is saved.
        form.findViewById(R.id.anti_btn_submit).performClick();
        settle();
        assertFalse(form.isShowing());
        assertEquals(Collections.singletonList("close"), calls);
        assertEquals(2, heartbeats().size());
        assertEquals(2, SharedDataUtil.getUserIdcardStatus());
        assertFalse(AntiHeartbeat.getInstance().running);
    }

    @Test
    public void tipFloatOpensItsLinkClosesAndHidesItself() throws Exception {
        // 301 seconds left is at most 600, so the answer is 202, and its tip pop at moment 300
        // shows after one second.
        server.minorSeconds = 301;
        start(1);
        advance(1);
        TextView tip = activity.findViewById(ResourcesUtils.getId(activity, "tv_tip"));
        TextView detail = activity.findViewById(ResourcesUtils.getId(activity, "tv_detail"));
        assertEquals("剩余游戏时间 5 分钟", tip.getText().toString());
        detail.performClick();
        // The detail text opens the tip's link, seen as the data of the next started activity.
        assertEquals(server.url() + "rules", shadowOf(activity).getNextStartedActivity().getDataString());
        PopInfo other = new PopInfo();
        other.type = 2;
        other.content = "other";
        other.link = new PopLinkInfo("other", server.url() + "other", "");
        // Showing another type-2 pop while the float is up gives the detail text the new pop's
        // link.
        anti.showAntiDialogOrFloat(Collections.singletonList(other));
        detail.performClick();
        assertEquals(server.url() + "other", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(ResourcesUtils.getId(activity, "iv_close")).performClick();
        // The close icon removes the float and clears the manager's reference to it.
        assertNull(anti.hykbFloatView);
        assertFalse(floatShowing());

        // Shows the queued type-2 pop again; it is still up four seconds later and gone at the
        // fifth.
        for (PopInfo item : AntiHeartbeat.getInstance().popQueue) {
            if (item.type == 2) anti.showAntiDialogOrFloat(Collections.singletonList(item));
        }
        advance(4);
        assertTrue(floatShowing());
        advance(1);
        assertFalse(floatShowing());
        // After release, showing a pop puts up no float.
        anti.release();
        anti.showAntiDialogOrFloat(Collections.singletonList(other));
        assertFalse(floatShowing());
    }

    @Test
    public void failedHeartbeatRetriesTwiceThenTheNetworkDialogEndsTheGame() throws Exception {
        // The local status is set to minor before start; empty answers then give the start
        // heartbeat plus two retries before the network dialog.
        SharedDataUtil.setUserIdcardStatus(1);
        server.rawAnswer = "";
        start(1);
        assertEquals(3, heartbeats().size());
        AlertDialog dialog = anti.networkBadDialog.dialog;
        assertTrue(dialog.isShowing());
        // The positive button tells the game to exit, ends init, finishes the activity and kills
        // the process, which Robolectric's ShadowProcess only records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("exit"), calls);
        assertFalse(CommonMananger.getInstance().isInitOk());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unverifiedPlayerGetsTheNetworkDialogAtOnce() throws Exception {
        // An unverified player gets no retries: one heartbeat, then the dialog, and the heartbeat
        // stops.
        server.rawAnswer = "";
        start(0);
        assertEquals(1, heartbeats().size());
        assertTrue(anti.networkBadDialog.dialog.isShowing());
        assertFalse(AntiHeartbeat.getInstance().running);
    }

    @Test
    public void otherAntiStatusGoesOnAtTheLastInterval() throws Exception {
        // Unlike the tests above, init ends in 0 here. Failed answers then bring no retry and no
        // dialog, and heartbeats go on every 30 seconds, the interval of the last good answer: at
        // 0, 30 and 60.
        CommonMananger.getInstance().init(activity, "game1", "hykb1", 0);
        server.interval = 30;
        start(1);
        server.rawAnswer = "";
        advance(60);
        assertEquals(3, heartbeats().size());
        assertTrue(AntiHeartbeat.getInstance().running);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
