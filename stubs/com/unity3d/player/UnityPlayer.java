// Stand-in for Unity's UnityPlayer (no Unity engine here): the current activity, and the messages the game would
// receive, logged and kept in sent for a run or test to read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** The message of each UnitySendMessage, in order. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
        sent.add(message);
    }
}
