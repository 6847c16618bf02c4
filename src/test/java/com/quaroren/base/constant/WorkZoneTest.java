/*
 * Checks WorkZone.getWZByString, which maps a zone id given as a string to the zone's name. A
 * known id gives its name, an unknown numeric id gives null, and a non-numeric id gives "-".
 */
package com.quaroren.base.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WorkZoneTest {
    @Test
    public void namesAZoneByItsId() {
        assertEquals("未来科技城中心", WorkZone.getWZByString("17"));
        assertEquals("临时中心", WorkZone.getWZByString("99"));
    }

    @Test
    public void unknownAndBadIdsAreTold() {
        assertNull(WorkZone.getWZByString("41"));
        assertEquals("-", WorkZone.getWZByString("abc"));
    }
}
