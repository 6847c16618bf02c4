/*
 * Holds the database name, schema version and the SQL that creates the one bus search history
 * table, which keys rows by station and stores a search time that defaults to 0.
 */
package com.evtevia.applib.db;

public class DbDefine {
    public static final int DB_VERSION = 1000;
    public static final String DB_NAME = "rowena_sgcc";

    public static final String TABLE_BUS_SEARCH_HISTORY = "bus_search_history";
    /**
     * IF NOT EXISTS lets this statement run against a database that already has the table without
     * failing, and the stationKey primary key rejects a second row for the same station.
     */
    public static final String SQL_CREATE_TABLE_BUS_SEARCH_HISTORY =
            "CREATE TABLE IF NOT EXISTS bus_search_history ("
                    + "stationKey TEXT PRIMARY KEY NOT NULL,"
                    + "time INTEGER DEFAULT 0"
                    + ");";


    public class BUS_SEARCH_HISTORY_COLUMNS {
        public static final String STATION_KEY = "stationKey";
        public static final String SEARCH_TIME = "time";
    }

}
