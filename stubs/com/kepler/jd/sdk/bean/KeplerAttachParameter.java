/* Stand-in for the unserved JD Kepler SDK: extra parameters of a page open (the app passes none). */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
    public KeplerAttachParameter() {
    }
}
