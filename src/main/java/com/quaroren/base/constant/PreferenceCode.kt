/*
 * Holds a fixed table of string identifiers as properties of one singleton object. Each property
 * is a lateinit String with a private setter, so the init block below is the only writer and code
 * outside can only read. The init block runs once, when the object is first touched, and assigns
 * every property twice with identical text: first in roughly alphabetical order, then in
 * declaration order. No value depends on another, and every value is a distinct lowercase string
 * except PRINTERS.
 */
package com.quaroren.base.constant

object PreferenceCode {
    /**
     * Token
     */
    public lateinit var TOKEN: String
        /**
         * Because of lateinit, a read before assignment would throw, but Kotlin runs the object's
         * init block before any outside member access returns, so outside readers always get the
         * assigned string.
         */
        private set
    /**
     * 登录账号(手机号登录、账号登录)
     */
    public lateinit var REAL_TOKEN: String
        private set
    /**
     * 刷新令牌
     */
    public lateinit var REFRESH_TOKEN: String
        private set
    /**
     * 令牌过期时间
     */
    public lateinit var TOKEN_EXPIRED_TIME: String
        private set
    /**
     * 设备activity
     */
    public lateinit var DEVICE_ACTION: String
        private set
    /**
     * 定位
     */
    public lateinit var POSITION: String
        private set
    /**
     * 回调
     */
    public lateinit var CALL_BACK_ACTION: String
        private set
    /**
     * 工单业务(接单、投诉、线下反馈)
     */
    public lateinit var FUNC_TYPE: String
        private set
    /**
     * 所属部门
     */
    public lateinit var DEPARTMENT: String
        private set
    /**
     * 用户名称
     */
    public lateinit var REALNAME: String
        private set
    /**
     * 账号id
     */
    public lateinit var ID: String
        private set
    /**
     * 工卡
     */
    public lateinit var WORK_CARD: String
        private set
    /**
     * 手机号
     */
    public lateinit var MOBILE: String
        private set
    /**
     * 小区
     */
    public lateinit var WORK_ZONE: String
        private set
    /**
     * 账号id
     */
    public lateinit var ACCOUNT_ID: String
        private set
    /**
     * 部门ID
     */
    public lateinit var DEPARTMENTID: String
        private set
    /**
     * 拍照
     */
    public lateinit var USE_CAMERA: String
        private set
    /**
     * 解锁
     */
    public lateinit var LOCKKEY: String
        private set
    /**
     * 人脸识别设备点击
     */
    public lateinit var FACE_CLICK: String
        private set
    /**
     * 人脸识别设备类型
     */
    public lateinit var FACE_VERIFY_LIVE: String
        private set
    /**
     * 门店ID
     */
    public lateinit var RESTAURANT_ID: String
        private set
    /**
     * 门店名称
     */
    public lateinit var RESTAURANT_NAME: String
        private set
    /**
     * 门店信息
     */
    public lateinit var RESTAURANT_LIST: String
        private set
    /**
     * 微信
     */
    public lateinit var ATTENTION_WECHAT: String
        private set
    /**
     * 自动打印
     */
    public lateinit var CLOSE_AUTOPRINT: String
        private set
    /**
     * 设备ID
     */
    public lateinit var DEVICE_ID: String
        private set
    /**
     * 日志保存
     */
    public lateinit var IS_HTTPLOG: String
        private set
    /**
     * For most entries the value is the property name in lowercase, as here. The only exceptions
     * are DEPARTMENTID, PAYMENT_ONLINE_ORDER_TRUMPET, SETTING_BELL_STATUS and PRINTERS.
     */
    public lateinit var USER_SOFT_CHECK_UPDATE: String
        private set
    /**
     * 是否第一次进入app
     */
    public lateinit var SHOW_INTRO: String
        private set
    /**
     * 设备串码
     */
    public lateinit var IMEI_CODE: String
        private set
    /**
     * 测温设备
     */
    public lateinit var SN_CODE: String
        private set
    /**
     * 用戶id
     */
    public lateinit var USER_ID: String
        private set
    /**
     * 用戶姓名
     */
    public lateinit var ACTUAL_NAME: String
        private set
    /**
     * 用戶区域
     */
    public lateinit var WORK_ZONE_NAME: String
        private set
    /**
     * The values of this entry and the next differ only by a "_name" suffix, so each is its own
     * string. WORK_ZONE and WORK_ZONE_NAME follow the same pattern.
     */
    public lateinit var CREDENTIAL_TYPE: String
        private set
    public lateinit var CREDENTIAL_TYPE_NAME: String
        private set
    /**
     * 日志可查看
     */
    public lateinit var BUILD: String
        private set
    /**
     * 当前版本
     */
    public lateinit var VERSION: String
        private set
    /**
     * 关于软件 登录账号权限
     */
    public lateinit var USER_PERMISSION: String
        private set
    /**
     * 上次登录用户token
     */
    public lateinit var LAST_USER: String
        private set
    /**
     * 版本名称
     */
    public lateinit var VERSION_NAME: String
        private set
    public lateinit var NOTIFICATION_SWITCH: String
        private set
    /**
     * Its value is "payment_online_order_trumpet_key", with a "_key" suffix absent from the
     * property name, so a string built from the bare lowercase name would not equal it.
     * SETTING_BELL_STATUS does the same.
     */
    public lateinit var PAYMENT_ONLINE_ORDER_TRUMPET: String
        private set
    public lateinit var SETTING_BELL_STATUS: String
        private set
    public lateinit var DESK_BACKGROUND: String
        private set
    public lateinit var LOAD_WEB_VIEW_ACTIVITY_URL: String
        private set
    public lateinit var LOAD_WEB_VIEW_ACTIVITY_TITLE: String
        private set
    public lateinit var SAVE_LAN_URL_KEY: String
        private set
    public lateinit var SAVE_PACKAGE_NAME_KEY: String
        private set
    public lateinit var YD_PAYMENT_LOGIN_TYPE: String
        private set
    public lateinit var YD_EDUCATION_LOGIN_KEY: String
        private set
    public lateinit var YD_EDUCATION_EXAM_KEY: String
        private set
    public lateinit var YD_EDUCATION_AJAX_URL_KEY: String
        private set
    public lateinit var YD_EDUCATION_EXAM_INDEX_URL_KEY: String
        private set
    public lateinit var YD_EDUCATION_EXAM_URL_H5_KEY: String
        private set
    /**
     * This is the only value written in capitals, "PRINTERS". Kotlin String equality is
     * case-sensitive, so "printers" is a different string.
     */
    public lateinit var PRINTERS: String
        private set
    public lateinit var YD_PAYMENT_PROXY_URL: String
        private set
    public lateinit var YD_PAYMENT_WEILAICHENG_CARD_KEY: String
        private set


    /**
     * Runs once, during initialization of the object on its first access. Assignments happen in
     * source order, and since each line assigns a literal, the order never changes a result.
     */
    init {
        ACCOUNT_ID = "account_id"
        ACTUAL_NAME = "actual_name"
        ATTENTION_WECHAT = "attention_wechat"
        BUILD = "build"
        CALL_BACK_ACTION = "call_back_action"
        CLOSE_AUTOPRINT = "close_autoprint"
        CREDENTIAL_TYPE = "credential_type"
        CREDENTIAL_TYPE_NAME = "credential_type_name"
        DEPARTMENT = "department"
        // "department" + "_id" yields "department_id", which differs from DEPARTMENT's
        // "department" and compares equal to the literal "department_id".
        DEPARTMENTID = "department" + "_id"
        DESK_BACKGROUND = "desk_background"
        DEVICE_ACTION = "device_action"
        DEVICE_ID = "device_id"
        FACE_CLICK = "face_click"
        FACE_VERIFY_LIVE = "face_verify_live"
        FUNC_TYPE = "func_type"
        // ID is "id", while ACCOUNT_ID carries the same doc text but holds "account_id", and
        // USER_ID holds "user_id". The three are separate strings and not interchangeable.
        ID = "id"
        IMEI_CODE = "imei_code"
        IS_HTTPLOG = "is_httplog"
        LAST_USER = "last_user"
        LOAD_WEB_VIEW_ACTIVITY_TITLE = "load_web_view_activity_title"
        LOAD_WEB_VIEW_ACTIVITY_URL = "load_web_view_activity_url"
        LOCKKEY = "lockkey"
        MOBILE = "mobile"
        NOTIFICATION_SWITCH = "notification_switch"
        PAYMENT_ONLINE_ORDER_TRUMPET = "payment_online_order_trumpet_key"
        POSITION = "position"
        PRINTERS = "PRINTERS"
        REALNAME = "realname"
        REAL_TOKEN = "real_token"
        REFRESH_TOKEN = "refresh_token"
        RESTAURANT_ID = "restaurant_id"
        RESTAURANT_LIST = "restaurant_list"
        RESTAURANT_NAME = "restaurant_name"
        SAVE_LAN_URL_KEY = "save_lan_url_key"
        SAVE_PACKAGE_NAME_KEY = "save_package_name_key"
        SETTING_BELL_STATUS = "setting_bell_status_key"
        SHOW_INTRO = "show_intro"
        SN_CODE = "sn_code"
        TOKEN = "token"
        TOKEN_EXPIRED_TIME = "token_expired_time"
        USER_ID = "user_id"
        USER_PERMISSION = "user_permission"
        USER_SOFT_CHECK_UPDATE = "user_soft_check_update"
        USE_CAMERA = "use_camera"
        VERSION = "version"
        VERSION_NAME = "version_name"
        WORK_CARD = "work_card"
        WORK_ZONE = "work_zone"
        WORK_ZONE_NAME = "work_zone_name"
        YD_EDUCATION_AJAX_URL_KEY = "yd_education_ajax_url_key"
        YD_EDUCATION_EXAM_INDEX_URL_KEY = "yd_education_exam_index_url_key"
        YD_EDUCATION_EXAM_KEY = "yd_education_exam_key"
        YD_EDUCATION_EXAM_URL_H5_KEY = "yd_education_exam_url_h5_key"
        YD_EDUCATION_LOGIN_KEY = "yd_education_login_key"
        YD_PAYMENT_WEILAICHENG_CARD_KEY = "yd_payment_weilaicheng_card_key"
        YD_PAYMENT_LOGIN_TYPE = "yd_payment_login_type"
        YD_PAYMENT_PROXY_URL = "yd_payment_proxy_url"
        // Second pass: it reassigns every property, now in declaration order, with the same
        // literal as the first pass. The later write wins, so editing only the first pass has no
        // effect. For example, changing TOKEN to "auth" on the first-pass line alone still leaves
        // TOKEN as "token" after this line.
        TOKEN = "token"
        REAL_TOKEN = "real_token"
        REFRESH_TOKEN = "refresh_token"
        TOKEN_EXPIRED_TIME = "token_expired_time"
        DEVICE_ACTION = "device_action"
        POSITION = "position"
        CALL_BACK_ACTION = "call_back_action"
        FUNC_TYPE = "func_type"
        DEPARTMENT = "department"
        REALNAME = "realname"
        ID = "id"
        WORK_CARD = "work_card"
        MOBILE = "mobile"
        WORK_ZONE = "work_zone"
        ACCOUNT_ID = "account_id"
        DEPARTMENTID = "department" + "_id"
        USE_CAMERA = "use_camera"
        LOCKKEY = "lockkey"
        FACE_CLICK = "face_click"
        FACE_VERIFY_LIVE = "face_verify_live"
        RESTAURANT_ID = "restaurant_id"
        RESTAURANT_NAME = "restaurant_name"
        RESTAURANT_LIST = "restaurant_list"
        ATTENTION_WECHAT = "attention_wechat"
        CLOSE_AUTOPRINT = "close_autoprint"
        DEVICE_ID = "device_id"
        IS_HTTPLOG = "is_httplog"
        USER_SOFT_CHECK_UPDATE = "user_soft_check_update"
        SHOW_INTRO = "show_intro"
        IMEI_CODE = "imei_code"
        SN_CODE = "sn_code"
        USER_ID = "user_id"
        ACTUAL_NAME = "actual_name"
        WORK_ZONE_NAME = "work_zone_name"
        CREDENTIAL_TYPE = "credential_type"
        CREDENTIAL_TYPE_NAME = "credential_type_name"
        BUILD = "build"
        VERSION = "version"
        USER_PERMISSION = "user_permission"
        LAST_USER = "last_user"
        VERSION_NAME = "version_name"
        NOTIFICATION_SWITCH = "notification_switch"
        PAYMENT_ONLINE_ORDER_TRUMPET = "payment_online_order_trumpet_key"
        SETTING_BELL_STATUS = "setting_bell_status_key"
        DESK_BACKGROUND = "desk_background"
        LOAD_WEB_VIEW_ACTIVITY_URL = "load_web_view_activity_url"
        LOAD_WEB_VIEW_ACTIVITY_TITLE = "load_web_view_activity_title"
        SAVE_LAN_URL_KEY = "save_lan_url_key"
        SAVE_PACKAGE_NAME_KEY = "save_package_name_key"
        //易点支付
        YD_PAYMENT_LOGIN_TYPE = "yd_payment_login_type"
        // The remaining YD entries keep the "yd_" prefix in their values, matching their property
        // names.
        YD_EDUCATION_LOGIN_KEY = "yd_education_login_key"
        YD_EDUCATION_EXAM_KEY = "yd_education_exam_key"
        YD_EDUCATION_AJAX_URL_KEY = "yd_education_ajax_url_key"
        YD_EDUCATION_EXAM_INDEX_URL_KEY = "yd_education_exam_index_url_key"
        YD_EDUCATION_EXAM_URL_H5_KEY = "yd_education_exam_url_h5_key"
        PRINTERS = "PRINTERS"
        YD_PAYMENT_PROXY_URL = "yd_payment_proxy_url"
        // This is the final assignment. After it every property holds its last-assigned value, so
        // the init block ends with no lateinit property left unset.
        YD_PAYMENT_WEILAICHENG_CARD_KEY = "yd_payment_weilaicheng_card_key"
    }
}
