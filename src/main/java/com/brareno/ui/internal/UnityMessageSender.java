/*
 * Sends events to the Unity object "BrareNo" through its OnEvent2 method as pipe-separated strings
 * of type, event, part index, part count and body. A body longer than 850 characters is split into
 * numbered parts that each carry at most 850 body characters.
 */
package com.brareno.ui.internal;

import android.text.TextUtils;

import com.brareno.core.internal.util.PPLog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityMessageSender {

    private static final String MESSAGE_SPLIT = "|";
    private static final int MESSAGE_LIMIT_LENGTH = 850;

    public static void logd(String message) {
        PPLog.d("pplus_unity", message);
    }

    private static List<String> makeUnityMsgBody(String body_msg) {
        String msgBody = TextUtils.isEmpty(body_msg) ? "" : body_msg;
        List<String> result = new ArrayList<>();

        // A body of 2000 characters gives parts of 850, 850 and 300.
        while (msgBody.length() > MESSAGE_LIMIT_LENGTH) {
            String sub = msgBody.substring(0, MESSAGE_LIMIT_LENGTH);

            result.add(sub);

            msgBody = msgBody.substring(MESSAGE_LIMIT_LENGTH);
        }

        // The remainder left after the loop holds 1 to 850 characters; a 1700-character body
        // leaves 850 here, giving two parts.
        if (body_msg.length() > 0) {
            result.add(msgBody);
        }

        return result;
    }

    private static void sendUnitySplitsMessage(String msgHeader, List<String> msgBodys) {
        for (int i = 0; i < msgBodys.size(); i++) {
            // The index starts at 1, e.g. "main|login|2|3|…" is the second of three parts.
            String sendMsg = msgHeader + (i + 1) + MESSAGE_SPLIT + msgBodys.size() + MESSAGE_SPLIT + msgBodys.get(i);
            logd("[UnitySplitMessage]" + sendMsg);
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", sendMsg);
        }
    }

    private static void UnityMessage(String type, String event, String body_msg) {
        String msgHeader = type + "|" + event + "|";

        if (TextUtils.isEmpty(body_msg)) {
            // An empty body is still sent as part 1 of 1, with nothing after the last separator.
            UnityPlayer.UnitySendMessage("BrareNo", "OnEvent2", msgHeader + "1|" + 1 + "|");
        } else {
            List<String> msgBodys = UnityMessageSender.makeUnityMsgBody(body_msg);
            UnityMessageSender.sendUnitySplitsMessage(msgHeader, msgBodys);
        }
    }

    public static void UnityMessageToMain(String event, String body_msg) {
        UnityMessage("main", event, body_msg);
    }
}
