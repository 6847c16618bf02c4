/*
 * Groups the event payload classes for bus search, line and evaluation fetch results, bus info
 * changes and map scroll and label state. Each class holds public fields with no behaviour, and
 * some define the constant values their code field takes.
 */
package com.evtevia.applib.bus;

public class BusEventHub {

    public static final class SearchEvent {

        /**
         * Holds EVENT_SEARCH_START (1) or EVENT_SEARCH_OVER (0) from BusDefine; the constructor
         * does not set mKeyword, so it must be assigned separately.
         */
        public int mEventState; // 0：搜索结束，显示搜索历史页面；1：点击开始搜索；
        public String mKeyword;

        public SearchEvent(int eventState) {
            mEventState = eventState;
        }
    }

    public static final class SearchHistoryEvent {

        public String mKeyword;

        public SearchHistoryEvent(String keyword) {
            mKeyword = keyword;
        }
    }

    public static final class FetchAllBuslineEvent {

        public static final int NOT_AVAILABLE_BUS_LINE = 1;
        public static final int INTERFACE_EXCEPTION = 2;

        /**
         * Compared against NOT_AVAILABLE_BUS_LINE (1) or INTERFACE_EXCEPTION (2); the default 0
         * matches neither.
         */
        public int mResultCode;
        public String mExceptionMsg;
    }

    public static final class FetchBusEvaluateEvent {

        public static final int Bus_Evaluate_GONE = 0;
        public static final int Bus_Evaluate_VISIBLE = 1;
        public int mResultCode;
        public String mExceptionMsg;
    }

    /**
     * Carries no data; its type alone is the signal.
     */
    public static final class BuslineReverseEvent {

    }

    public static final class BusInfoChangedEvent {

        public int busLineId;

        public BusInfoChangedEvent(int busLineId) {
            this.busLineId = busLineId;
        }
    }

    public static final class BusFetchEvent {

        public int busLineId;

        public BusFetchEvent(int busLineId) {
            this.busLineId = busLineId;
        }
    }

    public static final class BusMapScrollEvent {

        public static final int TYPE_SCROLL_TOP = 1;
        public static final int TYPE_SCROLL_BOTTOM = 2;

        /**
         * Takes TYPE_SCROLL_TOP (1) or TYPE_SCROLL_BOTTOM (2).
         */
        public int type;

        public BusMapScrollEvent(int type) {

            this.type = type;
        }

    }

    public static final class BusMapLabelEvent {

        public boolean isTop;

        public BusMapLabelEvent(boolean isTop) {
            this.isTop = isTop;
        }

    }
}
