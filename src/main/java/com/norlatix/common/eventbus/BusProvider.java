/*
 * Hands out the process-wide default EventBus, so registering and posting through either route
 * reach the same subscribers.
 */
package com.norlatix.common.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus is EventBus' default bus: some screens post on EventBus.getDefault() directly.
 */
public class BusProvider {

    public static EventBus get() {
        return EventBus.getDefault();
    }
}
