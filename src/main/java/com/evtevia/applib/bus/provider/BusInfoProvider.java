/*
 * Fetches bus line pages, single-line stop details, live bus locations and the evaluate setting
 * from the server on TaskManager background runnables. It keeps the results in memory and
 * announces each completion by posting a BusEventHub event through BusProvider on the UI thread.
 * Callers reach the shared instance through get(), or replace it with init(), which starts again
 * with empty caches. Fetched pages collect in mAllBuslines, per-line stop results in
 * mRetrieveResult, and bus locations in mBusInfoMap keyed by line id. A line must be in one of the
 * first two caches before retrieveBusInfoByBusline can request its bus locations.
 */
package com.evtevia.applib.bus.provider;

import android.util.SparseArray;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyConfig;
import com.norlatix.common.LwyContext;
import com.norlatix.common.async.TaskManager;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.io.FileUtils;
import com.norlatix.common.net.BaseApiResponse;
import com.norlatix.common.net.GsonUtil;
import com.norlatix.common.net.HttpHelper;
import com.norlatix.common.net.callback.OkJsonParser;
import com.evtevia.applib.bus.BusConfig;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusLocationInfo;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.bean.GsonBean;
import com.evtevia.applib.utils.HttpUtils;
import com.quaroren.base.network.HttpBaseUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交信息的统一提供和解析
 * ================================================
 */
public class BusInfoProvider {
    private static final String TAG = "BusInfoProvider";
    private boolean isDebug = false;

    /**
     * Holds lines from every fetched page. A line already present by BusLine equality is skipped,
     * and lines that fail checkIntegrity are removed.
     */
    private List<BusLine> mAllBuslines;
    /**
     * map key is busline id.
     */
    private SparseArray<List<BusLocationInfo>> mBusInfoMap;
    /**
     * Lines fetched one at a time by retrieveBusLineById, keyed by line id.
     */
    private SparseArray<BusLine> mRetrieveResult;
    /**
     * Page that the next fetchAllBusline call requests. It starts at 1 and only pageIncrease
     * advances it.
     */
    private int mCurrentPage;


    static class Holder {
        static BusInfoProvider sProvider = new BusInfoProvider();
    }

    public BusInfoProvider() {
        initData();
    }

    private void initData() {
        mAllBuslines = new ArrayList<>();
        mBusInfoMap = new SparseArray<>();
        mRetrieveResult = new SparseArray<>();
        mCurrentPage = 1;
    }

    public static BusInfoProvider get() {
        return Holder.sProvider;
    }

    public static BusInfoProvider init() {
        // The new instance has empty caches and page 1. References obtained earlier from get()
        // still point to the old instance.
        Holder.sProvider = new BusInfoProvider();
        return Holder.sProvider;
    }

    public BusLine getBusline() {

        // Returns the test line, not fetched data.
        return BusLine.getTestBusline();
    }


    /**
     * get the busline of the specified id .
     */
    public BusLine findBuslineById(int id) {

        // Stop-detail results are searched first, so a line fetched by retrieveBusLineById wins
        // over a list entry with the same id. The method returns null when neither cache holds the
        // id, for example before any fetch has completed.
        for (int i = 0; i < mRetrieveResult.size(); i++) {
            BusLine retrievedLine = mRetrieveResult.get(mRetrieveResult.keyAt(i));

            if (id == retrievedLine.getId()) {
                return retrievedLine;
            }
        }

        for (BusLine line : mAllBuslines) {

            if (id == line.getId()) {
                return line;
            }
        }

        return null;
    }

    /**
     * get all stations of the busline.
     */
    public List<BusStation> getAllBusStation(BusLine line) {

        List<BusStation> allStationList = new ArrayList<>();

        // Keeps only entries whose isStation() is true, in the line's own order, without changing
        // the line.
        for (BusStation s : line.getStationList()) {
            if (s.isStation()) {
                allStationList.add(s);
            }
        }

        return allStationList;
    }

    /**
     * fetch bus info specified by busline id.
     */
    public void retrieveBusInfoByBusline(final int id) {
        final BusLine line = findBuslineById(id);
        // The line must already be cached because its bus list supplies the plates. With no match
        // or no bus list, nothing is sent and no event follows.
        if(line == null || line.getBusInfo() == null){
            return;
        }
        TaskManager.getInstance().executeRunnable(() -> {
            // Collects each bus number in bus order; a line with two buses yields a two-element
            // plate array.
            String[] busInfo = new String[line.getBusInfo().size()];
            for(int i = 0; i < line.getBusInfo().size(); i++){
                busInfo[i] = line.getBusInfo().get(i).getNumber();
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("license_plate_number_list", busInfo);
            HashMap<String,String> httpParams = HttpUtils.createHttpParams("app.get_buses_location", params);
            // The API method name and parameters go into the body and the user token into the
            // headers, as in every request here.
            HashMap<String,String> httpHeader = HttpUtils.createTokenHeaderParams(BusConfig.USER_TOKEN);
            Response response = HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(), httpParams, httpHeader);
            // A null or unsuccessful response, or an IOException while parsing, leaves the cache
            // unchanged and posts no event.
            if (response != null && response.isSuccessful()) {
                try {
                    BaseApiResponse<List<BusLocationInfo>> res = new OkJsonParser<BaseApiResponse<List<BusLocationInfo>>>() {
                    }.parse(response);
                    // SparseArray.append falls back to put when the id is not above every stored
                    // key, so a repeated id overwrites the earlier locations.
                    mBusInfoMap.append(id, res.getData());
                    // send the message to ui thread.
                    LwyContext.runOnUiThread(() -> BusProvider.get().post(new BusEventHub.BusInfoChangedEvent(id)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * get all businfo list specified by busline id.
     */
    public List<BusLocationInfo> getBusInfoList(int id) {

        // Returns null until a location fetch for that id has succeeded.
        return mBusInfoMap.get(id);
    }

    /**
     * make the current page increase one .
     */
    public void pageIncrease() {
        // Only moves the counter forward. For example, after two calls on a fresh instance, the
        // next fetchAllBusline requests page 3.
        mCurrentPage++;
    }


    /**
     * fetch all buslines info.
     */
    public void fetchAllBusline() {

        // The page is read when the task is built, so a later pageIncrease does not affect a
        // request already queued. Each call also refetches the evaluate setting.
        TaskManager.getInstance().executeRunnable(new FetchAllBuslineTask(mCurrentPage));

        TaskManager.getInstance().executeRunnable(new FetchBusEvaluate());
    }

    /**
     * fetch the bus evaluate setting.
     */
    public void fetchBusEvaluate() {
        TaskManager.getInstance().executeRunnable(new FetchBusEvaluate());
    }

    /**
     * remove every busline that fails its integrity check.
     */
    public void checkIntegrity() {
        if (mAllBuslines != null && mAllBuslines.size() > 0) {
            int length = mAllBuslines.size();

            // Because removal shifts later elements left, i steps back and the bound shrinks so
            // the element moved into slot i is still checked. With A(bad), B(bad), C: A goes at
            // i=0, i returns to 0, B goes, and C is checked and kept.
            for (int i = 0; i < length; i++) {
                if (!mAllBuslines.get(i).checkIntegrity()) {
                    mAllBuslines.remove(i);
                    i--;
                    length--;
                }
            }
        }
    }

    /**
     * get all bus line list.
     */
    public List<BusLine> getAllBusline() {

        // Returns the live list, so callers see later additions and removals.
        return mAllBuslines;
    }

    /**
     * Reads only the first entry of the data array; an if_show value of 1 makes the entry visible.
     */
    class FetchBusEvaluate implements Runnable {

        @Override
        public void run() {
            HashMap<String,Object> params = new HashMap<>();
            params.put("module","bus");
            HashMap<String, String> httpParams = HttpUtils.createHttpParams("app.get_evaluate_setting_list", params);
            HashMap<String, String> headerParams = HttpUtils.createTokenHeaderParams(BusConfig.USER_TOKEN);
            Response response = HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(), httpParams, headerParams);
            LogUtils.i(TAG, response + "-->" + (response == null));
            // Appending an empty string yields a non-null string even when getBodyString returns
            // null. Text that is not the expected JSON lands in the catch with the event still at
            // GONE.
            String result = HttpHelper.getBodyString(response) + "";

            final BusEventHub.FetchBusEvaluateEvent event = new BusEventHub.FetchBusEvaluateEvent();
            // 1 means the evaluate entry is shown, 0 means it is hidden
            event.mResultCode = BusEventHub.FetchBusEvaluateEvent.Bus_Evaluate_GONE;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (code == 0 && jsonArray.length() > 0) {
                    JSONObject object = jsonArray.getJSONObject(0);
                    if (object.getInt("if_show") == 1) {
                        event.mResultCode = BusEventHub.FetchBusEvaluateEvent.Bus_Evaluate_VISIBLE;
                    }else{
                        event.mResultCode = BusEventHub.FetchBusEvaluateEvent.Bus_Evaluate_GONE;
                    }
                }else{
                    // A non-zero code or an empty data list hides the entry and carries the
                    // server's msg. If msg is absent, getString throws and the message stays
                    // unset.
                    event.mResultCode = BusEventHub.FetchBusEvaluateEvent.Bus_Evaluate_GONE;
                    event.mExceptionMsg = jsonObject.getString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted whether or not parsing succeeded, so every run produces one event.
            LwyContext.getUiHandler().post(() -> BusProvider.get().post(event));
        }
    }

    /**
     * Requests one page of up to 20 lines, merges the new ones into mAllBuslines and reports the
     * outcome.
     */
    class FetchAllBuslineTask implements Runnable {
        int page;

        public FetchAllBuslineTask(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page + "");
            params.put("limit", "20");
            HashMap<String, String> httpParams = HttpUtils.createHttpParams("app.get_bus_lines_list", params);
            HashMap<String, String> headerParams = HttpUtils.createTokenHeaderParams(BusConfig.USER_TOKEN);
            Response response = HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(), httpParams, headerParams);
            LogUtils.i(TAG, response + "-->" + (response == null));
            String result = HttpHelper.getBodyString(response) + "";
            LogUtils.i(TAG, page + "-->" + result);
            if (LwyConfig.isDebug()) {
                String path = "/sdcard/temp/json.txt";
                String strJson = page + "---------" +
                        "params-------------" +
                        httpParams.toString() +
                        "header----------------" +
                        headerParams.toString() +
                        "resutl-----------------" +
                        ((response != null ? response.code() : -1) + "----") +
                        result + "finish------------";

                // In debug builds only page 1's request and reply are written to a file on
                // external storage; other pages are only logged.
                if (page == 1) {
                    FileUtils.saveFile(strJson, path);
                }
            }

            // A result code is set only for page-1 failures. Later pages, successful parses and
            // exceptions leave the event's default.
            final BusEventHub.FetchAllBuslineEvent event = new BusEventHub.FetchAllBuslineEvent();

            // parse the json data.
            try {
                GsonBean.BusLineListResult res = GsonUtil.GsonToBean(result, GsonBean.BusLineListResult.class);

                if (res != null) {
                    LogUtils.i(TAG, "code:" + res.code);
                    if (res.code == 0 && (res.data != null)) {
                        List<BusLine> l = res.data.bus_lines;
                        if (l != null && l.size() > 0) {
                            for (BusLine line : l) {
                                // Each new line is followed by an integrity pass, so a failing
                                // line is dropped straight away.
                                if (!mAllBuslines.contains(line)) {
                                    mAllBuslines.add(line);

                                    // check the data integrity.
                                    checkIntegrity();
                                }
                            }
                        } else {
                            // An empty later page sets no code, so only an empty first page
                            // reports NOT_AVAILABLE_BUS_LINE.
                            if (page == 1) {
                                // no bus data
                                event.mResultCode = BusEventHub.FetchAllBuslineEvent.NOT_AVAILABLE_BUS_LINE;
                            }
                        }
                    } else {
                        if (page == 1) {
                            // server error
                            event.mResultCode = BusEventHub.FetchAllBuslineEvent.INTERFACE_EXCEPTION;
                            event.mExceptionMsg = res.msg;
                        }
                    }
                } else {
                    LogUtils.i(TAG, "result is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted in every case, including exceptions, so listeners learn that the page
            // finished.
            LwyContext.getUiHandler().post(() -> BusProvider.get().post(event));
        }
    }


    /**
     * 根据id来检索公交站点
     */
    public BusLine retrieveBusLineById(final int id) {
        // The fetch runs on a background runnable. A BusFetchEvent for the id is posted after
        // every attempt, whether or not anything was stored.
        TaskManager.getInstance().executeRunnable(() -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("line_id", id + "");
            HashMap<String, String> httpParams = HttpUtils.createHttpParams("app.get_stops_by_line_id", params);
            HashMap<String, String> headerParams = HttpUtils.createTokenHeaderParams(BusConfig.USER_TOKEN);
            Response response = HttpHelper.postResponse(HttpBaseUrl.INSTANCE.getBASE_URL(), httpParams, headerParams);
            String result = HttpHelper.getBodyString(response) + "";
            // parse the json data.
            GsonBean.FetchBusLineResult res = GsonUtil.GsonToBean(result, GsonBean.FetchBusLineResult.class);

            // Replaces any earlier result for the same id. findBuslineById searches these before
            // the full list. A failed request (no body) or an error answer without data stores
            // nothing.
            if (res != null && res.data != null) {
                mRetrieveResult.put(id, res.data);
            }

            // send the message to ui thread.
            LwyContext.getUiHandler().post(() -> BusProvider.get().post(new BusEventHub.BusFetchEvent(id)));
        });
        // Returns the test line immediately. The fetched line becomes reachable through
        // findBuslineById once the background task has stored it.
        return BusLine.getTestBusline();
    }
}
