/*
 * Keeps bus search state for the app as one shared instance: an in-memory map from each keyword to
 * the bus lines found for it, and a search history table in SQLite. fetchBusline sends the keyword
 * to the server on a background task. It stores the parsed lines with saveSearchResult and then
 * posts a SearchEvent naming the keyword, so listeners read the lines back with getSearchResult.
 * History goes through the inner SearchDbWrapper: saving a keyword inserts a row or refreshes the
 * time of the existing row, reading returns rows newest first, and clearing deletes them all.
 */
package com.evtevia.applib.bus.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;
import com.norlatix.common.async.TaskManager;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.net.HttpHelper;
import com.evtevia.applib.bus.BusConfig;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusSearchHistory;
import com.evtevia.applib.bus.bean.GsonBean;
import com.evtevia.applib.db.LwyDbHelper;
import com.evtevia.applib.utils.HttpUtils;
import com.quaroren.base.network.HttpBaseUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 搜索数据提供者
 */
public class SearchProvider {

    private static final String TAG = "SearchProvider";

    private SearchDbWrapper mDbWrapper;

    /**
     * Search results keyed by the exact keyword. A repeat search for the same keyword replaces its
     * entry, and nothing here removes entries.
     */
    private Map<String, List<GsonBean.SearchResult.SearchBusLine>> mSearchResultDatas;

    public static SearchProvider get() {
        // The JVM initialises Holder on the first call, so the instance is built once, lazily,
        // with no explicit locking.
        return Holder.sInstance;
    }

    private static class Holder {
        public static final SearchProvider sInstance = new SearchProvider();
    }

    private SearchProvider() {
        init();
    }

    private void init() {
        mDbWrapper = new SearchDbWrapper();
        mSearchResultDatas = new HashMap<>();
    }

    /**
     * 清除搜索历史
     */
    public void clearSearchHistory() {
        mDbWrapper.removeAllSearchHistory();
    }

    /**
     * 获取搜索历史
     */
    public List<BusSearchHistory> fetchSearchHistory() {
        return mDbWrapper.queryAllSearchHistory();
    }

    /**
     * 搜索线路
     * @param keyWord
     */
    public void fetchBusline(final String keyWord) {
        // A null or empty keyword does nothing: no request is sent and no event is posted.
        if (!TextUtils.isEmpty(keyWord)) {
            TaskManager.getInstance().executeRunnable(() -> {
                HashMap<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("search_info", keyWord);
                HashMap params = HttpUtils.createHttpParams("app.search_stop_and_line", bodyMap);
                HashMap headers = HttpUtils.createTokenHeaderParams(BusConfig.USER_TOKEN);

                // Concatenating with an empty string turns a null body into the text "null"
                // instead of a null reference, so logging and parsing always get a string.
                String jsonStr = "" + HttpHelper.getBodyString(
                        HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(), params, headers));
                LogUtils.tag(TAG).i(jsonStr);

                GsonBean.SearchResult searchResult = GsonUtil.GsonToBean(jsonStr, GsonBean.SearchResult.class);
                // The result is stored before the event is posted, so a listener calling
                // getSearchResult(keyword) already finds it. A failed request or an empty body
                // parses to null and is stored as no lines.
                saveSearchResult(keyWord, searchResult == null ? null : searchResult.data);

                LwyContext.getUiHandler().post(() -> {
                    BusEventHub.SearchEvent searchEvent = new BusEventHub.SearchEvent(BusDefine.EVENT_SEARCH_OVER);
                    // The event carries only the keyword; subscribers fetch the lines themselves
                    // through getSearchResult.
                    searchEvent.mKeyword = keyWord;

                    BusProvider.get().post(searchEvent);
                });
            });
        }
    }

    /**
     * 保存搜索结果
     * @param keyWord
     * @param datas
     */
    public synchronized void saveSearchResult(final String keyWord, List<GsonBean.SearchResult.SearchBusLine> datas) {
        // Null becomes an empty list. A keyword that was searched but found nothing maps to an
        // empty list, while a keyword never searched gives null from getSearchResult.
        if (datas == null) datas = new ArrayList<>();
        mSearchResultDatas.put(keyWord, datas);
    }

    public void saveSearchHistory(String keyword) {
        // The stored time is the moment of saving. For a keyword already in the table,
        // updateSearchHistory stamps its own current time instead.
        mDbWrapper.insertSearchHistory(new BusSearchHistory(keyword, System.currentTimeMillis()));
    }

    /**
     * 获取当前搜索结果
     * @param keyword
     */
    public List<GsonBean.SearchResult.SearchBusLine> getSearchResult(String keyword) {
        // An empty or null keyword yields a new empty list; a keyword with no stored entry yields
        // null from the map.
        if (!TextUtils.isEmpty(keyword)) {
            return mSearchResultDatas.get(keyword);
        } else {
            return new ArrayList<>();
        }
    }

    public Map<String, List<GsonBean.SearchResult.SearchBusLine>> getAllSearchData() {
        // Returns the internal map itself, not a copy, so changes made through it change what
        // getSearchResult returns.
        return mSearchResultDatas;
    }


    /**
     * Reads and writes the bus_search_history table through the shared LwyDbHelper database,
     * keeping one row per stationKey as long as callers go through insertSearchHistory.
     */
    private final class SearchDbWrapper {

        /**
         * 不在数据库中，执行insert；否则，执行update
         *
         * @param searchHistory search
         */
        void insertSearchHistory(BusSearchHistory searchHistory) {
            // Checking first keeps a keyword from being stored twice: an existing row only has its
            // time updated.
            boolean hasHistory = hasHistory(searchHistory);
            if (hasHistory) {
                updateSearchHistory(searchHistory);
            } else {
                LogUtils.tag(TAG).i("insertSearchHistory");
                SQLiteDatabase db = LwyDbHelper.getInstance().getWritableDatabase();
                ContentValues newRecord = new ContentValues();
                newRecord.put("stationKey", searchHistory.getStationKey());
                newRecord.put("time", searchHistory.getTime());
                db.insert("bus_search_history", null, newRecord);
            }
        }

        /**
         * @param searchHistory search
         * @return 根据查询时间，更新数据库中的记录状态
         */
        boolean updateSearchHistory(BusSearchHistory searchHistory) {
            boolean updated = false;
            // An empty key is rejected with a NullPointerException before any database work.
            if (TextUtils.isEmpty(searchHistory.getStationKey())) {
                throw new NullPointerException("stationKey must not be null.");
            }
            LogUtils.tag(TAG).i("updateSearchHistory");
            SQLiteDatabase writableDatabase = LwyDbHelper.getInstance().getWritableDatabase();
            Cursor c = writableDatabase.query(
                    "bus_search_history", null,
                    "stationKey=?", new String[]{searchHistory.getStationKey()}, null, null, null);

            if (c != null) {
                try {
                    // The loop runs at most once: moveToFirst is true only when some row matches,
                    // and the break ends it after the single update.
                    while (c.moveToFirst()) {
                        long stationKey = c.getLong(c.getColumnIndexOrThrow("stationKey"));
                        // 更新数据
                        ContentValues values = new ContentValues();
                        values.put("stationKey", searchHistory.getStationKey());
                        // The new time is taken here, not from the passed-in record, so that
                        // record's time is ignored on update.
                        values.put("time", System.currentTimeMillis());
                        writableDatabase.update("bus_search_history", values, "stationKey=?",
                                new String[]{searchHistory.getStationKey()});
                        updated = true;
                        break;
                    }
                } catch (SQLiteDiskIOException disk) {
                    disk.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    c.close();
                }
            }

            return updated;
        }

        List<BusSearchHistory> queryAllSearchHistory() {
            List<BusSearchHistory> list = new LinkedList<>();
            LogUtils.tag(TAG).i("queryAllSearchHistory");
            SQLiteDatabase db = LwyDbHelper.getInstance().getWritableDatabase();
            // Sorted by time descending, so the most recent search comes first in the returned
            // list. An empty table gives an empty list.
            Cursor cursor = db.query("bus_search_history", null, null, null, null, null, "time desc", null);

            if (cursor != null) {
                int stationKeyIdx = cursor.getColumnIndex("stationKey");
                int timeIdx = cursor.getColumnIndex("time");
                while (cursor.moveToNext()) {
                    String stationKey = cursor.getString(stationKeyIdx);
                    long time = cursor.getLong(timeIdx);
                    list.add(new BusSearchHistory(stationKey, time));
                }
            }

            return list;
        }

        void removeAllSearchHistory() {
            LogUtils.tag(TAG).i("removeAllSearchHistory");
            SQLiteDatabase db = LwyDbHelper.getInstance().getWritableDatabase();
            // Deletes every row with no condition; the in-memory search results are left
            // untouched.
            db.execSQL("delete from bus_search_history");
        }

        boolean hasHistory(BusSearchHistory searchHistory) {
            LogUtils.tag(TAG).i("hasHistory");
            SQLiteDatabase writableDatabase = LwyDbHelper.getInstance().getWritableDatabase();
            Cursor c = writableDatabase.query(
                    "bus_search_history", null,
                    "stationKey=?", new String[]{String.valueOf(searchHistory.getStationKey())}, null, null, null);

            // Any matching row counts as existing history; the row count alone decides the answer.
            if (c != null && c.getCount() > 0) {

                if (!c.isClosed()) {
                    c.close();
                }

                return true;
            }

            return false;
        }
    }

}
