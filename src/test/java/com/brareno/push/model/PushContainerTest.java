/*
 * Checks how PushContainer turns a push message JSON into notification options. It applies
 * defaults when fields are absent, and parses ids, HTML text, colours, vibration and light
 * patterns when they are present. Containers are built directly with the Robolectric application
 * as context, so no SDK start or server is involved.
 */
package com.brareno.push.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushContainerTest {

    @Test
    public void defaultsAndFormat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // A badge-only message: nothing to show, the title falls back to the app's name, options at defaults.
        PushContainer badgeOnly = new PushContainer(app, new JSONObject("{\"badge\":4}"));
        // There is no title or content, so there is nothing to post.
        assertFalse(badgeOnly.isAvailable());
        assertEquals(4, badgeOnly.getBadge());
        assertFalse(badgeOnly.isIncr());
        assertEquals(0, badgeOnly.getId());
        assertEquals("Golf Legends", badgeOnly.getTitleForHtml());
        // With no defaults, priority, vibrate, lights or colour fields, each option takes the
        // default value asserted here.
        assertEquals(Notification.DEFAULT_ALL, badgeOnly.getDefaults());
        assertTrue(badgeOnly.isAutoCancel());
        assertEquals(NotificationCompat.PRIORITY_DEFAULT, badgeOnly.getPriority());
        assertNull(badgeOnly.getVibrates());
        assertNull(badgeOnly.getLights());
        assertEquals(Color.BLACK, badgeOnly.getTitleColor());

        // A full message: a send id beyond int, HTML texts, colours as text or number (a bad one falls back),
        // lights only with colour, on and off times.
        PushContainer full = new PushContainer(app, new JSONObject("{\"send_id\":9876543210,\"id\":7,"
                + "\"type\":\"event\",\"title\":\"<b>Hi</b> &amp; bye\",\"content\":\"Tee&nbsp;time\",\"badge_incr\":true,"
                + "\"defaults\":2,\"vibrate\":[0,300,200],\"lights\":[\"#00FF00\",500,1000],\"auto_cancel\":false,"
                + "\"priority\":1,\"title_color\":\"#FF0000\",\"content_color\":255,\"bg_color\":\"nope\"}"));
        assertTrue(full.isAvailable());
        // 9876543210 is larger than Integer.MAX_VALUE (2147483647), so the send id must be held as
        // a long.
        assertEquals(9876543210L, full.getId());
        // The message's id field gives the alarm id, separate from send_id.
        assertEquals(7, full.getAlarmId());
        // Tags are stripped and entities decoded; &nbsp; becomes U+00A0, not a plain space.
        assertEquals("Hi & bye", full.getTitleForHtml());
        assertEquals("Tee\u00a0time", full.getContentForHtml());
        assertTrue(full.isIncr());
        // defaults 2 equals Notification.DEFAULT_VIBRATE.
        assertEquals(Notification.DEFAULT_VIBRATE, full.getDefaults());
        assertArrayEquals(new long[]{0, 300, 200}, full.getVibrates());
        // Lights are read as [colour, on ms, off ms], and the text "#00FF00" parses to
        // Color.GREEN.
        assertArrayEquals(new int[]{Color.GREEN, 500, 1000}, full.getLights());
        assertFalse(full.isAutoCancel());
        // priority 1 maps to PRIORITY_HIGH.
        assertEquals(NotificationCompat.PRIORITY_HIGH, full.getPriority());
        assertEquals(Color.RED, full.getTitleColor());
        // A numeric colour is used as the int itself, so 255 stays 255.
        assertEquals(255, full.getContentColor());
        // "nope" cannot be parsed as a colour, so the background falls back to Color.WHITE.
        assertEquals(Color.WHITE, full.getNotifyBgColor());
        // A lights array with only a colour and one time is dropped as a whole rather than padded.
        assertNull(new PushContainer(app, new JSONObject("{\"lights\":[\"#00FF00\",500]}")).getLights());
    }
}
