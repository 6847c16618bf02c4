/*
 * Exposes one shared instance, created through its holder class, whose unread-message check
 * returns false.
 */
package com.evtevia.applib.bus.provider;

/**
 * 公交消息的统一提供者和管理
 * ================================================
 */
public class BusMessageProvider {
    static class Holder {
        public static final BusMessageProvider sProvider = new BusMessageProvider();
    }

    /* Singleton */
    private BusMessageProvider() {

    }

    public static BusMessageProvider get() {
        return Holder.sProvider;
    }

    /**
     * Returns a constant and reads no state.
     */
    public boolean hasUnreadMessage() {

        return false;
    }
}
