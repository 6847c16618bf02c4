/* Stand-in for the unserved JD Kepler SDK: told the state of opening a JD page (1: opening started). */
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
