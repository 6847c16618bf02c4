/*
 * Shared constants for the bus screens: the intent key for a line id, the search dialog's fragment
 * tag, search event states and list view-type codes.
 */
package com.evtevia.applib.bus;

public class BusDefine {

    // 线路搜索
    public static final String KEY_BUS_LINE_ID = "bus_line_id";
    public static final String TAG_BUS_SEARCH_DIALOG = "bus_search_dialog";
    /**
     * Values for SearchEvent.mEventState: 1 starts a search, 0 ends it and shows the history.
     */
    public static final int EVENT_SEARCH_START = 1;
    public static final int EVENT_SEARCH_OVER = 0;
    public static final int TYPE_SEARCH_ITEM = 0;
    public static final int TYPE_SEARCH_SECTION = 1;
    public static final int TYPE_SEARCH_HEADER = 1;
    public static final int TYPE_SEARCH_FOOTER = 2;

    // 线路详情
    public static final int TYPE_BUSLINE_SECTION = 0;
    public static final int TYPE_BUSLINE_INFO_SECTION = 1;
    public static final int TYPE_BUSLINE_BUS_SECTION = 2;
    public static final int TYPE_BUSLINE_STATION_SECTION = 0;

}
