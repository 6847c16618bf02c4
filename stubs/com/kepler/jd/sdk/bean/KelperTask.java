/* Stand-in for the unserved JD Kepler SDK: a page open, which the app may cancel (the stand-in's ends at once). */
package com.kepler.jd.sdk.bean;

public class KelperTask {
    private volatile boolean cancelled;

    public KelperTask() {
    }

    public void setCancel(boolean cancel) {
        cancelled = cancel;
    }
}
