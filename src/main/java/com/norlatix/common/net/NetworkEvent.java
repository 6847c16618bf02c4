/*
 * Immutable value carrying one connectivity action string, fixed at construction, for subscribers
 * to compare.
 */
package com.norlatix.common.net;

/**
 * Posted by LwyReciver on a connectivity change; action is one of LwyConstant.ACTION_*.
 */
public class NetworkEvent {

    private final String action;

    public NetworkEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
