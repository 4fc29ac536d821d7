package com.brareno.push.model;

/**
 * A registered local push alarm, saved so it can be set again after a reboot.
 */
public class PushSaveData {

    private final int pushId;

    /** Wall-clock time (ms) at which the alarm fires. */
    private final long aliveTime;

    private final String jsonMessage;

    public PushSaveData(int pushId, long aliveTime, String jsonMessage) {
        this.pushId = pushId;
        this.aliveTime = aliveTime;
        this.jsonMessage = jsonMessage;
    }

    public long getAliveTime() {
        return aliveTime;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }
}
