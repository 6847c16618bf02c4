/*
 * Reads the stored app version and build number through SaveExtendKt.getBySp, each keyed by its
 * own PreferenceCode entry.
 */
package com.quaroren.base.common;

import com.norlatix.common.save.SaveExtendKt;
import com.quaroren.base.constant.PreferenceCode;

public class WebAppProperty {
    public static String getVersion() {
        return SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getVERSION());
    }

    public static String getBuildNumber() {
        return SaveExtendKt.getBySp(PreferenceCode.INSTANCE.getBUILD());
    }
}
