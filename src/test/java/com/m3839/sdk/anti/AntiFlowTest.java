/*
 * Plays whole sessions against the local AntiServer, one kind of player per test. Each test moves
 * the simulated clock second by second, then checks the recorded heartbeats, the heartbeat's
 * running flag and which dialog or tip float is up. A test sets any AntiServer settings before
 * start, because the first answer is built from them.
 */
package com.m3839.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The first heartbeat's code picks the outcome.
 */
public class AntiFlowTest extends AntiTestBase {

    @Test
    public void adultPlaysFreeWithoutHeartbeat() throws Exception {
        start(2);
        advance(130);
        // An adult (status 2) gets code 100 with no interval, so nothing follows the start
        // heartbeat for 130 seconds.
        assertEquals(1, heartbeats().size());
        assertFalse(AntiHeartbeat.getInstance().running);
        assertFalse(dialogShowing());
    }

    @Test
    public void minorWithTimeLeftReportsEveryInterval() throws Exception {
        start(1);
        advance(125);
        // With interval 60, 125 seconds give heartbeats at 0, 60 and 120, each sending the
        // session's total duration so far.
        assertEquals(3, heartbeats().size());
        assertEquals("60", heartbeats().get(1).get("duration"));
        assertEquals("120", heartbeats().get(2).get("duration"));
        // The server adds only the growth of a session's duration: 60, then 120 - 60, for 120
        // played.
        assertEquals(120, server.user(uid).played);
        assertFalse(dialogShowing());
    }

    @Test
    public void unverifiedPlayerSeesTheRemotePopup() throws Exception {
        start(0);
        // Status 0 with duration 0 is answered 201 with a pop that has only realname and service
        // buttons, so the exit button is hidden and dialogText gives null.
        assertTrue(dialogShowing());
        assertEquals("实名认证", dialogText(R.id.anti_tv_title).toString());
        assertEquals("实名认证", dialogText(R.id.anti_btn_realname).toString());
        assertEquals("联系客服", dialogText(R.id.anti_btn_service).toString());
        assertNull(dialogText(R.id.anti_btn_exit));
        assertTrue(AntiHeartbeat.getInstance().running);
    }

    @Test
    public void localCountdownPopsAtItsMomentsThenAsksAtZero() throws Exception {
        // Interval 1000 keeps timed heartbeats out of this test. 400 seconds left is at most 600,
        // so the answer is 202 with a tip at moment 300 and a dialog at moment 60.
        server.interval = 1000;
        server.minorSeconds = 400;
        start(1);
        // The tip float appears 400 - 300 = 100 seconds in, not at 99.
        advance(99);
        assertFalse(floatShowing());
        advance(1);
        assertTrue(floatShowing());
        // At 340 seconds, with 60 left, the "即将下线" dialog is shown.
        advance(240);
        assertEquals("即将下线", dialogText(R.id.anti_tv_title).toString());
        advance(60);
        // At 400 seconds the local countdown reaches zero and sends a heartbeat of its own. The
        // server counts 400 played, answers 300, and the heartbeat stops.
        assertEquals("400", heartbeats().get(1).get("duration"));
        assertFalse(AntiHeartbeat.getInstance().running);
        assertEquals("今日游戏时间已用完", dialogText(R.id.anti_tv_title).toString());
    }

    @Test
    public void bannedMinorCountsDownThenAsksAgain() throws Exception {
        // Played at the daily limit makes the first answer 300, with reopenAt 5 seconds ahead,
        // shown as a countdown of ceil(5000 / 1000) + 1 = 6.
        server.reopenSeconds = 5;
        server.user(uid).played = server.minorSeconds;
        start(1);
        assertEquals("6 秒后可继续游戏", dialogText(R.id.anti_tv_countdown).toString());
        advance(2);
        assertEquals("4 秒后可继续游戏", dialogText(R.id.anti_tv_countdown).toString());
        advance(2);
        // Four seconds in there is no second heartbeat yet; it goes out at the fifth second, n - 1
        // seconds into a countdown of 6.
        assertEquals(1, heartbeats().size());
        advance(1);
        assertEquals(2, heartbeats().size());
        // The repeat heartbeat sends an empty token, so the server starts a new session. Since
        // reopenAt has passed, played is reset to 0 and the answer lets play go on.
        assertEquals("", heartbeats().get(1).get("token"));
        assertFalse(dialogShowing());
        assertTrue(AntiHeartbeat.getInstance().running);

        // A second banned start, with release called right after it: the countdown still sends its
        // heartbeat, making four for this user after six seconds.
        anti.stopAnti();
        server.user(uid).played = server.minorSeconds;
        anti.antiDialog = null;
        anti.start(activity, listener);
        anti.release();
        advance(6);
        assertEquals(4, heartbeats().size());
    }
}
