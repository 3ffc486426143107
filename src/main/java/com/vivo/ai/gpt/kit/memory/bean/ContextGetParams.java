/*
 * Parameter bean for a get request that extends GetParams with sid, round and a pair of Long
 * values named time. It has plain getters and setters and a readable toString.
 */
package com.vivo.ai.gpt.kit.memory.bean;

import androidx.annotation.Keep;

import kotlin.Pair;

@Keep
public final class ContextGetParams extends GetParams {
    private String sid;

    private int round;

    /**
     * Holds two Long values as a Kotlin Pair; the bean does not check them, and null is allowed.
     */
    private Pair<Long, Long> time;

    public final int getRound() {
        return round;
    }

    public final String getSid() {
        return sid;
    }

    public final Pair<Long, Long> getTime() {
        return time;
    }

    public final void setRound(int round) {
        this.round = round;
    }

    public final void setSid(String sid) {
        this.sid = sid;
    }

    public final void setTime(Pair<Long, Long> time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The Pair prints in the form (first, second), so sid a, round 3 and time (1, 2) give
        // ContextGetParams(sid=a, round=3, time=(1, 2)).
        return "ContextGetParams(sid=" + sid + ", round=" + round + ", time=" + time + ')';
    }
}
