/*
 * Bridges a Cordova web page to native Android features, dispatching every "commonAction" call on
 * the string in its first argument and the JSON object in its second. Some branches answer the
 * page at once. Others store the CallbackContext in a field so that a later EventBus event,
 * location fix, activity result or network response can answer it. WebSocket and command events
 * are sent back with keep-callback set, so one page callback receives a stream of messages.
 * Several fields are lateinit, so the action that stores a callback must run before the event that
 * answers it arrives. Most state passes through shared preference helpers, with some values kept
 * in a separate "sysInfo" store.
 */
package org.apache.cordova.Common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import com.apkfuns.logutils.LogUtils
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.norlatix.common.async.runOnMain
import com.norlatix.common.net.GsonUtil
import com.norlatix.common.save.*
import com.norlatix.common.screen.DensityUtils
import com.norlatix.common.screen.WindowUtil
import com.norlatix.common.widget.ToastUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.MimeTypeMap
import com.quaroren.base.YDEducation.YDEducationExam
import com.quaroren.base.YDSentry.YDSentry
import com.quaroren.base.constant.Const
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.constant.SgccModel
import com.quaroren.base.event.CommandEvent
import com.quaroren.base.event.NetworkErrorEvent
import com.quaroren.base.event.WebSocketEvent
import com.quaroren.base.event.YDEducationCloseEvent
import com.quaroren.base.event.YDFileSelectEvent
import com.quaroren.base.exception.ApiException
import com.quaroren.base.helper.extended.*
import com.quaroren.base.helper.extended.sgcc.*
import com.quaroren.base.helper.manger.AppManager
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.networking.listener.YDNetworkCallback
import com.quaroren.base.networking.service.YDNetworkService
import com.quaroren.base.statistics.YDStatisticsManager
import com.quaroren.base.updata.CommonUtil
import com.quaroren.base.updata.SoftCheckUpdateUtil
import com.quaroren.base.updata.UpVersionEntity

import io.reactivex.Single
import io.reactivex.SingleTransformer

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.LinkedHashMap

import okhttp3.ResponseBody

import org.apache.cordova.basic.CallbackContext
import org.apache.cordova.basic.CordovaActivity
import org.apache.cordova.basic.CordovaPlugin
import org.apache.cordova.basic.PluginResult
import org.apache.cordova.plugin.Common.YDFileData
import org.apache.cordova.plugin.fileopener2.FileProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/**
 * Registers itself on the default EventBus when the plugin is set up and again on resume if
 * needed. It unregisters on destroy, so its subscriber methods only receive events while the
 * plugin is alive.
 */
class Common : CordovaPlugin() {
    val TAG = "Common"
    /**
     * Holds the host activity, assigned in pluginInitialize; every method that starts activities,
     * reads package info or builds intents depends on it being set first.
     */
    lateinit var context: Activity
    /**
     * Set by the "openSocket" action and reused for every forwarded WebSocket message; a message
     * arriving before that action has run finds this lateinit field unassigned.
     */
    lateinit var socketCallback: CallbackContext
    /**
     * Set by the "command" action, which sends no immediate reply, so the page's callback stays
     * open for the command events forwarded later.
     */
    lateinit var commandCallback: CallbackContext
    lateinit var updateAppCallback: CallbackContext
    lateinit var bellCallback: CallbackContext

    lateinit var openFileCallback: CallbackContext
    /**
     * Set by "OpenLocalFile" before the picker opens; handleFileSelectEvent later answers through
     * it with the copied file or an error.
     */
    lateinit var openLocalFileCallback: CallbackContext

    /**
     * Reads args[0] as the sub-action name and usually args[1] as its JSON payload. A payload of
     * the wrong type fails the cast, and a missing key makes getString/getInt throw JSONException,
     * which leaves this method instead of reaching the callback.
     */
    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        Log.i("devtrace", ":<= Common =>: action =>: " + args.getString(0));
        if (action == "commonAction") {
            // Each branch decides for itself whether and when to reply, and some, such as
            // "setAccountID", "closeSocket" and "educationWebView", never call success or error.
            when (args.getString(0)) {
                "updateApp" -> {
                    // The updater call below takes no callback, so this stored callback gets no
                    // reply from this plugin.
                    updateAppCallback = callbackContext;
                    updateAppWithObject(args.get(1) as JSONObject);
                }
                "getLocation" -> getBaiduLocation(callbackContext);
                "getNativeMsg" -> {
                    callbackContext.success(getNativeMsg());
                }
                "WechatAppletsGuiduhui" -> jumpWechatAppletsGuiduhui()
                "closeNativeMsg" -> settingNavigationStatusHeight(args.get(1) as JSONObject);
                "callPhone" -> {
                    callTelephoneWithObject(args.get(1) as JSONObject);
                    callbackContext.success();
                }
                "setBellStatus" -> {
                    val obj = args.get(1) as JSONObject;
                    val status = obj.getInt("status");
                    // Only 1 and 0 are accepted: 1 stores "ON", 0 stores "OFF", and any other
                    // integer, for example 2, is rejected with an error and leaves the stored
                    // setting unchanged.
                    if (status == 1) {
                        saveBySp(PreferenceCode.SETTING_BELL_STATUS, "ON");
                        callbackContext.success();
                    } else if (status == 0) {
                        saveBySp(PreferenceCode.SETTING_BELL_STATUS, "OFF");
                        callbackContext.success();
                    } else {
                        callbackContext.error("设置工单铃声参数错误");
                    }
                }
                "OpenLocalFile" -> {

                    // Stored before the picker starts so that the later selection event, or the
                    // catch in openLocalFile, has a callback to answer.
                    openLocalFileCallback = callbackContext
                    openLocalFile(args.get(1) as JSONObject);
                }
                "SaveImage" -> {

                    saveImageBitmap(callbackContext, args.get(1) as JSONObject);
                }
                "eventStatistics" -> {
                    eventStatistics(args.get(1) as JSONObject);

                }
                "permission" -> {
                }

                "OpenFile" -> {
                    openFile(callbackContext, args.get(1) as JSONObject)
                }

                "setAccountID" -> {
                    // Each value is copied with toString, so a JSON number such as 42 is stored as
                    // "42". The user id and token go to the "sysInfo" store and the rest to the
                    // default store, and any missing key throws before the keys after it are
                    // written.
                    val account = args.get(1) as JSONObject
                    saveBySp(PreferenceCode.USER_ID, account.get(PreferenceCode.USER_ID).toString(), "sysInfo")
                    saveBySp(PreferenceCode.TOKEN, account.get(PreferenceCode.TOKEN).toString(), "sysInfo")
                    saveBySp(PreferenceCode.WORK_ZONE, account.get(PreferenceCode.WORK_ZONE).toString())
                    saveBySp(PreferenceCode.DEPARTMENT, account.get(PreferenceCode.DEPARTMENT).toString())
                    saveBySp(PreferenceCode.DEPARTMENTID, account.get(PreferenceCode.DEPARTMENTID).toString())
                    saveBySp(PreferenceCode.REALNAME, account.get(PreferenceCode.REALNAME).toString())
                    saveBySp(PreferenceCode.WORK_CARD, account.get(PreferenceCode.WORK_CARD).toString())
                    saveBySp(PreferenceCode.MOBILE, account.get(PreferenceCode.MOBILE).toString())
                    saveBySp(PreferenceCode.ACTUAL_NAME, account.get(PreferenceCode.ACTUAL_NAME).toString())
                    saveBySp(PreferenceCode.WORK_ZONE_NAME, account.get(PreferenceCode.WORK_ZONE_NAME).toString())
                    saveBySp(PreferenceCode.CREDENTIAL_TYPE, account.get(PreferenceCode.CREDENTIAL_TYPE).toString())
                    saveBySp(PreferenceCode.CREDENTIAL_TYPE_NAME, account.get(PreferenceCode.CREDENTIAL_TYPE_NAME).toString())
                    saveBySp(PreferenceCode.BUILD, account.get(PreferenceCode.BUILD).toString())
                    saveBySp(PreferenceCode.VERSION, account.get(PreferenceCode.VERSION).toString())

                }
                "getData" -> {
                    getData(callbackContext, args.get(1) as JSONObject)
                }
                "closeSocket" -> {
                    // Asks the WebSocket owner to close through the bus before the stored
                    // preferences are cleared.
                    EventBus.getDefault().post(WebSocketEvent(WebSocketEvent.CLOSEWEBSOCKET))
                    clearSp();
                }
                "setAccountInfo" -> {
                    val account = args.get(1) as JSONObject;
                    saveBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY, account.toString());
                    callbackContext.success();
                }
                "openSocket" -> {
                    val token = args.get(1) as JSONObject;
                    // The token is written here and again inside openSocket, which also writes the
                    // user id. The exam URL request is made after the first write, and the
                    // callback is stored before the socket service is started.
                    saveBySp(PreferenceCode.TOKEN, token.getString("token"), "sysInfo");
                    YDEducationExam.shareInstance().educationExamWithGetExamURL()
                    socketCallback = callbackContext;
                    val obj = args.getJSONObject(1);
                    openSocket(obj);

                }
                "command" -> {
                    // Only stores the callback; the reply comes when a CommandEvent with the
                    // matching code is posted.
                    commandCallback = callbackContext;
                }
                "JumpDriving" -> jumpDrivingActivityWithObject(callbackContext, args.get(1) as JSONObject);

                "getBaseURL" -> callbackContext.success(HttpBaseUrl.BASE_URL);

                "educationWebView" -> educationLoadWebViewWithObject(args.get(1) as JSONObject);

                "loadWebView" -> loadWebViewWithObject(args.get(1) as JSONObject);
                "getExamStatus" -> callbackContext.success(if (YDEducationExam.shareInstance().educationStatus) 1 else 0);

                "getDeviceID" -> callbackContext.success(getBySp(PreferenceCode.DEVICE_ID, "sysInfo"));

                "showCloseWebView" -> {
                    EventBus.getDefault().post(YDEducationCloseEvent(YDEducationCloseEvent.YDEducationCloseShow))
                    callbackContext.success();
                }

                "hiddenCloseWebView" -> {
                    EventBus.getDefault().post(YDEducationCloseEvent(YDEducationCloseEvent.YDEducationCloseHide))
                    callbackContext.success();
                }

                "loginOut" -> {
                    // For one specific host package, logout wipes every preference, finishes every
                    // tracked activity and routes to the education login screen. Any other host
                    // only finishes the topmost activity.
                    val appPackage = cordova.activity.packageName;
                    if (appPackage == "com.silurian.exame") {
                        clearSpAll();

                        // Always finishes the last element, so the stack is emptied from the top
                        // down until size reaches 0.
                        while (AppManager.instance.activityStack.size > 0) {
                            AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement())
                        }
                        startActivityByARouter("/education/YDEducationLoginActivity");
                    } else {
                        AppManager.instance.finishActivity(AppManager.instance.activityStack.lastElement())
                    }
                    callbackContext.success();
                }
            }

        }
        // Returns true for every action name, including ones no branch handles, so Cordova never
        // reports an unknown action from this plugin.
        return true;
    }


    /**
     * Captures the activity and registers on the bus once; the isRegistered check stops a second
     * registration, which EventBus would reject.
     */
    override fun pluginInitialize() {
        super.pluginInitialize()

        context = this.cordova.activity;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 将 WebSocket 消息转发给网页
     */
    @Subscribe
    fun handleEvent(event: WebSocketEvent) {
        // Only the SENDMSGTOWEB code is forwarded; other WebSocketEvent codes are ignored here.
        if (event.code == WebSocketEvent.SENDMSGTOWEB) {
            LogUtils.tag(TAG).i(event.jsonObject)
            val result = PluginResult(PluginResult.Status.OK, event.jsonObject)
            // Keep-callback leaves the page's socket callback open, so every later message goes to
            // the same JavaScript handler.
            result.setKeepCallback(true)
            socketCallback.sendPluginResult(result)
        }
    }

    /**
     * Runs on the main thread because it answers the callback and uses the content resolver after
     * the picker returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleFileSelectEvent(fileSelectEvent: YDFileSelectEvent) {
        var code = fileSelectEvent.code

        if (code == YDFileSelectEvent.YDFileSelectSuccess) {
            try {
                val inputStream = cordova.activity.contentResolver.openInputStream(fileSelectEvent.fileUri)
                // Prefers the provider's display name; the cursor is closed by use, and an empty
                // cursor yields null, which triggers the fallback below.
                val displayName = cordova.activity.contentResolver.query(fileSelectEvent.fileUri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
                // The fallback takes the text after the last ':' of the document id, and
                // File(...).name keeps only the last path segment. For example,
                // "primary:Download/a.pdf" becomes "Download/a.pdf" and then "a.pdf".
                val fileName = File(displayName ?: DocumentsContract.getDocumentId(fileSelectEvent.fileUri).split(":").last()).name;
                // The copy goes into the app's private files directory under that name, so
                // choosing a file with the same name again overwrites the earlier copy.
                val tempFile = File(cordova.activity.filesDir, fileName)

                // 将选中的文件数据写入应用的内部存储
                var fos = FileOutputStream(tempFile)
                // A null stream, which openInputStream can return, skips the copy and leaves an
                // empty file that is still reported as a success.
                inputStream?.copyTo(fos)

                // 关闭输入流和输出流
                inputStream?.close();
                fos.close();

                val path = tempFile.absolutePath

                val fileResult = JSONObject()
                fileResult.put("FileName", fileName);
                fileResult.put("FilePath", path);
                // The page receives both the bare name and the absolute private path, for example
                // {"FileName":"a.pdf","FilePath":".../files/a.pdf"}.
                openLocalFileCallback.success(fileResult)
            } catch (e: Exception) {
                openLocalFileCallback.error("文件读取失败")
            }

        } else if (code == YDFileSelectEvent.YDFileSelectFail) {
            // A failed selection answers the same callback with an error, so each picker launch
            // gets exactly one reply.
            openLocalFileCallback.error("获取文件失败")
        }
    }

    /**
     * 将命令事件转发给网页
     */
    @Subscribe
    fun handleEvent(event: CommandEvent) {
        // Same pattern as the WebSocket forwarder, but replies through the callback stored by the
        // "command" action.
        if (event.code == CommandEvent.COMMANDBUS) {
            val result = PluginResult(PluginResult.Status.OK, event.jsonObject)
            result.setKeepCallback(true)
            commandCallback.sendPluginResult(result)
        }
    }

    /**
     * Re-registers after resume in case the bus registration was dropped, again guarded against
     * double registration.
     */
    override fun onResume(multitasking: Boolean) {
        super.onResume(multitasking)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 注销事件总线
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery so the bus no longer holds this plugin or calls it after the page
        // is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Creates a new Baidu location client on every call, requests GPS with gcj02 coordinates, and
     * answers the callback with code 0 and the latitude and longitude.
     */
    private fun getBaiduLocation(callbackContext: CallbackContext) {

        // 声明LocationClient类
        val mLocationClient = LocationClient(context)
        // 配置定位SDK参数
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.setCoorType("gcj02") // 设置坐标类型
        // Although a repeating interval is set, the listener stops the client after its first
        // callback, so each call produces at most one reply.
        option.setScanSpan(1000) // 该方法用于设置发起定位请求的时间间隔，单位为ms
        mLocationClient.setLocOption(option)
        // 注册监听函数
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location != null) {
                    val data = JSONObject()
                    data.put("code", 0)
                    data.put("latitude", location.latitude)
                    data.put("longitude", location.longitude)
                    callbackContext.success(data)
                }
                // Stops after any callback, including a null location, which ends the request
                // without replying to the page.
                mLocationClient.stop()
            }
        })
        mLocationClient.start()
    }

    /**
     * 获取基本信息
     */
    private fun getNativeMsg(): JSONObject {
        // Builds a flat map of string values, converting numbers such as the version code and
        // navigation bar height with toString before wrapping them in a JSONObject.
        val data = LinkedHashMap<String, String>()
        data["base_url"] = HttpBaseUrl.BASE_URL
        data["decice_id"] = getBySp(PreferenceCode.DEVICE_ID, "sysInfo")
        data["platform"] = "Android"
        data["version"] = CommonUtil.getVersionName(context)
        data["build"] = CommonUtil.getVersionCode(context).toString()
        data["app_type"] = SgccModel.currentDevice
        data["device_company"] = getDeviceModel() ?: ""
        data["bundle_id"] = context.packageName
        data["navigation_height"] = DensityUtils.getNavigationBarHeight().toString()
        // The bottom height is always reported as the string "0".
        data["bottom_height"] = "0"
        return JSONObject(data)
    }

    /**
     * eventStatistics
     */
    private fun eventStatistics(data: JSONObject) {
        val eventId = data.getString("eventId");
        val eventType = data.getString("eventType");

        YDStatisticsManager.shareInstance().eventStatistics(eventId, eventType);

    }

    /**
     * 打开Socket
     */
    private fun openSocket(data: JSONObject) {
        // Both values are read with get, so they are stored with their original JSON type instead
        // of being converted to strings first.
        saveBySp(PreferenceCode.USER_ID, data.get(PreferenceCode.USER_ID), "sysInfo")
        saveBySp(PreferenceCode.TOKEN, data.get(PreferenceCode.TOKEN), "sysInfo")

        // The socket is started as a service through the router, and it sees the user id and token
        // written just above.
        context.startServiceByARouter("/commonservice/open", "/commonservice/WebSocketService");
    }

    /**
     * loadWebViewActivity
     */
    private fun loadWebViewWithObject(webData: JSONObject) {
        val title = webData.getString("title");
        val url = webData.getString("webViewURL");
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL, url);
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_TITLE, title);

        val appPackage = context.packageName;
        // Both branches read the URL and title from the preferences written above. The route
        // depends on the host package: the exam package uses the education web view and every
        // other host uses the generic one.
        if (appPackage == "com.silurian.exame") {
            startActivityByARouter("/ydeducationlib/YDEducationWebViewActivity");
        } else {
            startActivityByARouter("/applib/YDLoadViewActivity");
        }


    }

    /**
     * educationWebViewActivity
     */
    private fun educationLoadWebViewWithObject(webData: JSONObject) {
        val title = webData.getString("title");
        val url = webData.getString("webViewURL");
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_URL, url);
        saveBySp(PreferenceCode.LOAD_WEB_VIEW_ACTIVITY_TITLE, title);

        startActivityByARouter("/ydeducationlib/YDEducationWebViewActivity");
    }

    /**
     * 升级检测
     */
    private fun updateAppWithObject(data: JSONObject) {

        // Builds an update entry from the page's install URL, version and changelog and hands it
        // to the shared updater together with the screen width.
        var checkUpdateUtil = SoftCheckUpdateUtil()
        var update = UpVersionEntity()
        update.app_url = data.getString("install_url");
        update.version = data.getString("version");
        update.journal = data.getString("changelog");
        // Set to 0, so this entry is not marked as a forced update.
        update.if_constraint_update = 0;
        val screenWidth = WindowUtil.getScreenWidth();
        checkUpdateUtil.update(context, update, screenWidth);
    }

    /**
     * 按 key 返回本地保存的数据
     */
    private fun getData(callbackContext: CallbackContext, data: JSONObject) {
        val key = data.getString("key");
        // The two keys never overlap, so at most one reply is sent. The stored string must hold
        // JSON, or the JSONObject constructor throws JSONException.
        if (!TextUtils.isEmpty(key) && "login" == key) {
            callbackContext.success(JSONObject(getBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY)));
        }
        if (!TextUtils.isEmpty(key) && "get_exam_url" == key) {
            callbackContext.success(JSONObject(getBySysSp(PreferenceCode.YD_EDUCATION_EXAM_KEY)));
        }
    }

    /**
     * 拨打电话
     *
     * @param phoneData
     */

    fun callTelephoneWithObject(phoneData: JSONObject) {

        val phone = phoneData.getString("phoneNumber");
        val dialIntent = Intent();
        // Uses the dial action, which opens the dialer with the number filled in, for example
        // "tel:10086", without placing the call.
        dialIntent.action = "android.intent.action.DIAL";
        dialIntent.data = Uri.parse("tel:$phone");
        context.startActivity(dialIntent);
    }

    /**
     * 跳转驾车导航
     *
     * @param drivingData
     */
    fun jumpDrivingActivityWithObject(callbackContext: CallbackContext, drivingData: JSONObject) {
        val drivingUrl = drivingData.getString("DrivingUrl");
        val mapType = drivingData.getString("MapType");
        // Only "BaiDu" and "Amap" are accepted, each gated on its map app being installed. Any
        // other value, or a missing app, answers with an error and returns before the URL is
        // opened.
        if(mapType == "BaiDu")
        {
            val isBD = isInstallApk("com.baidu.BaiduMap");
            if (!isBD) {
               callbackContext.error("您未安装百度地图，请先安装百度地图")
               return
            }
        }else if(mapType == "Amap")
        {
            val isGD = isInstallApk("com.autonavi.minimap");
            if (!isGD) {
                callbackContext.error("您未安装高德地图，请先按照高德地图");
                return
            }
        }else{
            callbackContext.error("导航只支持百度地图和高德地图")
            return
        }
        // The page's URL is opened with a generic view intent, so the installed map app is
        // expected to handle that URL.
        val uri = Uri.parse(drivingUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
        callbackContext.success()

    }

    /**
     * 检查是否安装对应包名的app
     *
     * @param pkgName
     */
    fun isInstallApk(pkgName: String): Boolean {
        // getPackageInfo throws when the package is absent; the empty catch leaves info as null,
        // which is reported as false.
        var info: PackageInfo? = null;
        try {
            val packageManager = context.packageManager;
            info = packageManager.getPackageInfo(pkgName, 0);
        } catch (e: Exception) {

        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    fun settingNavigationStatusHeight(data: JSONObject) {
        // The context is cast to CordovaActivity, so this relies on the host activity being that
        // type.
        if (data.getBoolean("switch")) {
            (context as CordovaActivity).showNavigationStatusBarHeight();
        } else {
            (context as CordovaActivity).hideNavigationStatusBarHeight();
        }
    }

    fun jumpWechatAppletsGuiduhui() {
        var wxAppId = "YOUR_WECHAT_APP_ID"
        // Picks the WeChat app id from the host package name, and both the matching default branch
        // and the else branch use the same id.
        if (context?.packageName == "com.evtevia.quaroren") {
            wxAppId = "YOUR_WECHAT_APP_ID";
        } else if (context?.packageName == "com.evtevia.property") {
            wxAppId = "YOUR_PROPERTY_WECHAT_APP_ID"
        } else {
            wxAppId = "YOUR_WECHAT_APP_ID";
        }

        val api = WXAPIFactory.createWXAPI(context, wxAppId);
        val req = WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 固定参数
        // Type 0 asks the WeChat SDK to launch the release build of the mini program.
        req.miniprogramType = 0;

        api.sendReq(req);
    }

    fun saveImageBitmap(callbackContext: CallbackContext, data: JSONObject) {
        val bitmapString = data.getString("BitmapString");
        val bitmapName = data.getString("BitmapName");
        // Decodes the page's data string into a bitmap; a null result and a failed save both lead
        // to the single error reply below.
        val imageBitmap = stringToBitmap(bitmapString);

        if (imageBitmap != null && saveImageToGallery(context, imageBitmap, bitmapName)) {
            callbackContext.success();
        } else {
            callbackContext.error("保存失败");
        }

    }

    fun saveImageToGallery(context: Context, bmp: Bitmap, fileName: String): Boolean {
        // Writes into a fixed folder at the root of external storage, creating only that one level
        // with mkdir if it is missing.
        val appDir = File(Environment.getExternalStorageDirectory(), "Boohee")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // Prefixing the current time in milliseconds keeps repeated saves with the same name from
        // colliding, for example 123 and "card" give "123card.jpg".
        val timeName = System.currentTimeMillis().toString() + fileName
        val fileImageName = timeName + ".jpg"
        val file = File(appDir, fileImageName)
        try {
            val fos = FileOutputStream(file)
            // Always written as JPEG at quality 100, whatever format the source string held.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        try {
            // Adds a second copy of the saved file to the system gallery; only
            // FileNotFoundException is treated as a failure here.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, fileImageName, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun stringToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Expects a data URL and keeps the part after the first comma, for example
            // "data:image/png;base64,AAAA" gives "AAAA". Input without a comma throws here, is
            // caught below and returns null.
            val base64: String = string.split(",")[1]
            //转成byte
            val bytes: ByteArray = Base64.decode(base64, Base64.DEFAULT)
            //转成bitmap
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * Opens a system chooser for an openable file of the page's MIME type. The result comes back
     * to the activity under FILE_SELECT_CODE and reaches this plugin later as a YDFileSelectEvent.
     */
    private fun openLocalFile(data: JSONObject) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val fileType = data.getString("FileType")
            intent.setType(fileType)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // Only a missing picker activity is caught; a missing "FileType" key throws
            // JSONException before this point.
            cordova.activity.startActivityForResult(Intent.createChooser(intent, "Select a file"), Const.FILE_SELECT_CODE)
        } catch (e: ActivityNotFoundException) {
            openLocalFileCallback.error("打开文件失败");
            Log.i("devtrace", ":<= Common =>: catch =>: " + e.message);
        }
    }

    fun openFile(callbackContext: CallbackContext, data: JSONObject) {
        val filePath = data.getString("FilePath");
        if(filePath.contains("https://"))
        {
            val filePathArr = filePath.split("/");
            val fileName = filePathArr[filePathArr.size - 1];

            var file: File;
            // The cache is the public Downloads folder when external storage is mounted, and the
            // app's private files directory otherwise.
            if(Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
            {
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                file = File(downloadsDir, fileName)
            } else {
                file = File(context.filesDir, fileName)
            }

            // A cached file is opened right away without any network request; the callback's
            // success only means the open was posted, not that a viewer was found.
            if(file.exists())
            {
                openFileWithFilePath(file, fileName);
                callbackContext.success();
            } else {
                val networkService = YDNetworkService.getInstance()
                val downLoadOptions = HashMap<String, Any>();
                // The request names the work zone, a fixed bucket and the file name, all taken
                // from the URL split above.
                downLoadOptions["work_zone"] = filePathArr[filePathArr.size - 2];
                downLoadOptions["bucket_name"] = "signature";
                downLoadOptions["file_name"] = filePathArr[filePathArr.size - 1];

                val downloadCallback = object : YDNetworkCallback {
                    override fun onNetworkStart() {
                    }

                    override fun <T> onNetworkResponse(t: T) {
                        // The response carries the file as Base64 text, which is decoded and
                        // written over the cache path before being opened.
                        val fileData = t as YDFileData;

                        val pdfData = Base64.decode(fileData.data, Base64.DEFAULT)
                        try {
                            val outputStream = FileOutputStream(file)
                            outputStream.write(pdfData)
                            outputStream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            callbackContext.error("文件下载失败");
                            return
                        }
                        // Reached only after a successful write; a failed write has already
                        // returned with an error.
                        openFileWithFilePath(file, fileName);
                        callbackContext.success();
                    }

                    override fun onNetworkFailure(throwable: Throwable) {
                        callbackContext.error("文件下载失败");
                    }

                }


                try{
                    // Builds the API request, checks the HTTP status and then the JSON "code"
                    // field. Code 0 is parsed into YDFileData, and any other code becomes an
                    // ApiException that ends in onNetworkFailure.
                    val requestBody = getRequestBody(downLoadOptions, "app.download_electronic_signature");
                    networkService.apiService!!.requestForJson(requestBody)
                        .async()
                        // 校验 HTTP 响应
                        .compose(SingleTransformer<Response<ResponseBody>, ResponseBody> { upstream ->
                            upstream.flatMap { response ->
                                if (response.isSuccessful) Single.just(response.body())
                                else Single.error<ResponseBody>(ApiException(response.message(), response.code()))
                            }
                        })
                        // 解析业务返回码与数据
                        .compose(SingleTransformer<ResponseBody, YDFileData> { upstream ->
                            upstream.flatMap { body ->
                                val result = JSONObject(body.string())
                                // The code must be an Int in the JSON; a string or decimal value
                                // throws a ClassCastException inside flatMap, which becomes the
                                // failure path.
                                val code = result.get("code") as Int
                                if (code == 0) {
                                    try {
                                        Single.just(GsonUtil.GsonToBean(result.get("data").toString(), YDFileData::class.java))
                                    } catch (e: Exception) {
                                        // A parse failure is reported with code 10000 on the bus
                                        // and to Sentry, and then ends the stream with an error.
                                        EventBus.getDefault().post(NetworkErrorEvent(10000, "数据解析失败"))
                                        YDSentry.sendInfoSentry("RxExtend - 数据解析失败 - catch: " + e.message)
                                        Single.error<YDFileData>(ApiException("数据解析失败" + e.message, 10000))
                                    }
                                } else {
                                    // Posts the server's message on the bus before failing, and
                                    // attaches the "data" value to the exception when the response
                                    // has one.
                                    EventBus.getDefault().post(NetworkErrorEvent(code, result.get("msg") as String))
                                    if (result.has("data")) {
                                        Single.error<YDFileData>(ApiException(result.get("msg") as String, code, result.get("data")))
                                    } else {
                                        Single.error<YDFileData>(ApiException(result.get("msg") as String, code))
                                    }
                                }
                            }
                        })
                        .doOnSubscribe { runOnMain { downloadCallback.onNetworkStart() } }
                        .subscribe(
                            { fileData ->
                                runOnMain { downloadCallback.onNetworkResponse(fileData) }
                            },{throwable: Throwable ->
                                runOnMain {
                                    // Lets the network service inspect the error before the
                                    // callback's failure branch answers the page, both on the main
                                    // thread.
                                    networkService.networkServiceTest(throwable);
                                    downloadCallback.onNetworkFailure(throwable);
                                }
                            })

                }catch (e: Exception){
                    callbackContext.error("下载文件失败");
                }

            }

        } else {
            // Non-https paths are parsed as-is and shown with whatever app handles a view intent
            // for them.
            val uri = Uri.parse(filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            context.startActivity(intent)
            callbackContext.success();
        }
    }

    fun openFileWithFilePath(pdfFile: File, fileName: String){
        // Posts to the main looper because this is also called from the download path, and
        // starting an activity is done on the main thread.
        Handler(Looper.getMainLooper()).post({
            // The URI authority must match the FileProvider declared for the app, or getUriForFile
            // throws.
            val fileUri = FileProvider.getUriForFile(context, "com.evtevia.quaroren.fileOpener2.provider", pdfFile)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(fileUri, getFileType(fileName))
            // No-history keeps the viewer out of the back stack, and the grant flags cover the app
            // that ends up chosen.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY

            try {
                val resolvedIntentActivities = context?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (resolvedIntentActivities != null) {
                    // Also grants read access explicitly to every package that can handle the
                    // intent, so whichever viewer is picked can open the content URI.
                    for (resolvedIntentInfo in resolvedIntentActivities) {
                        val packageName = resolvedIntentInfo.activityInfo.packageName
                        context?.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtil.showToast("打开文件异常：" + e.message);
            }
        })
    }

    fun getFileType(url: String): String {
        val filePathArr = url.split(".");
        val fileType = filePathArr[filePathArr.size - 1];
        if(fileType == "pdf" || fileType == "PDF")
        {
            return "application/pdf";
        } else if(fileType == "docx" || fileType == "doc") {
            return "application/msword";
        } else if(fileType == "xlsx" || fileType == "xls") {
            return "application/vnd.ms-excel";
        } else {
            return "*/*";
        }
    }

    private fun getMimeType(url: String): String {
        var type: String? = "*/*"

        val extension = url.lastIndexOf('.')

        if (extension > 0) {

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substring(extension + 1))

        }

        return type ?: "*/*"
    }

    private fun bindAccount(callbackContext: CallbackContext, user_id: String) {}

    class UserLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
        }
    }
}
