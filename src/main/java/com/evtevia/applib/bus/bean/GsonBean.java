/*
 * Groups the response shapes for line requests. Each carries a numeric code and message from
 * BusLineBaseResult plus a typed data field. SearchResult carries line summaries with the endpoint
 * names for each direction and a Config of times. FetchBusLineResult carries one full BusLine.
 * BusLineListResult wraps a count and a list of lines.
 */
package com.evtevia.applib.bus.bean;

import java.util.List;

public class GsonBean {
    public static class BusLineBaseResult {
        public int code;
        public String msg;

        public BusLineBaseResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public static class SearchResult extends BusLineBaseResult {
        public List<SearchBusLine> data;

        public SearchResult(int code, String msg, List<SearchBusLine> data) {
            super(code, msg);
            this.data = data;
        }

        public static class SearchBusLine {
            public int id;
            public String name;
            public LineInfo forward_line_info;
            public LineInfo reverse_line_info;
            public Config config;

            public SearchBusLine(int id, String name, LineInfo forward_line_info, LineInfo reverse_line_info, Config config) {
                this.id = id;
                this.name = name;
                this.forward_line_info = forward_line_info;
                this.reverse_line_info = reverse_line_info;
                this.config = config;
            }

            /**
             * This is a non-static inner class, so building one in code needs an enclosing
             * SearchBusLine instance, as in line.new LineInfo(start, stop).
             */
            public class LineInfo {
                public String start;
                public String stop;

                public LineInfo(String start, String stop) {
                    this.start = start;
                    this.stop = stop;
                }
            }

            /**
             * The four time fields share their names with BusLine's forward and reverse start and
             * stop times.
             */
            public class Config {
                public String reverse_start_time;
                public String forward_start_time;
                public String reverse_stop_time;
                public String forward_stop_time;

                public Config(String reverse_start_time, String forward_start_time, String reverse_stop_time, String forward_stop_time) {
                    this.reverse_start_time = reverse_start_time;
                    this.forward_start_time = forward_start_time;
                    this.reverse_stop_time = reverse_stop_time;
                    this.forward_stop_time = forward_stop_time;
                }
            }
        }
    }

    public static class FetchBusLineResult extends BusLineBaseResult {
        public BusLine data;

        public FetchBusLineResult(int code, String msg, BusLine data) {
            super(code, msg);
            this.data = data;
        }
    }

    public static class BusLineListResult  extends BusLineBaseResult{
        public Data data;

        public BusLineListResult(int code, String msg, Data data) {
            super(code, msg);
            this.data = data;
        }

        /**
         * Also non-static, so constructing Data directly needs a BusLineListResult instance. The
         * count is a separate field and is not computed from bus_lines.
         */
        public  class Data{
            public int count;
            public List<BusLine> bus_lines;

            public Data(int count, List<BusLine> bus_lines) {
                this.count = count;
                this.bus_lines = bus_lines;
            }
        }
    }
}
