/*
 * Checks how UnityMessageSender.UnityMessageToMain turns an event and a body into
 * "main|event|part|total|body" messages for UnityPlayer. A body of up to 850 characters goes in
 * one part; a longer body is split into numbered parts of at most 850 characters.
 */
package com.brareno.ui.internal;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityMessageSenderTest {

    @Before
    public void setUp() {
        UnityPlayer.sent.clear();
    }

    @Test
    public void longBodyReachesUnityInNumberedParts() {
        String first = repeat('a', 850);
        String second = repeat('b', 150);

        // A 1000-character body splits into 850 and 150 characters: part 1 of 2, then part 2 of 2.
        UnityMessageSender.UnityMessageToMain("evt", first + second);

        assertEquals(Arrays.asList("main|evt|1|2|" + first, "main|evt|2|2|" + second), UnityPlayer.sent);
    }

    @Test
    public void bodiesUpToTheLimitAndEmptyBodiesGoInOnePart() {
        String exact = repeat('c', 850);

        UnityMessageSender.UnityMessageToMain("evt", exact);
        UnityMessageSender.UnityMessageToMain("evt", "");
        // Empty and null bodies each still send one message with an empty body.
        UnityMessageSender.UnityMessageToMain("evt", null);

        assertEquals(Arrays.asList("main|evt|1|1|" + exact, "main|evt|1|1|", "main|evt|1|1|"), UnityPlayer.sent);
    }

    private static String repeat(char c, int n) {
        return String.join("", Collections.nCopies(n, String.valueOf(c)));
    }
}
