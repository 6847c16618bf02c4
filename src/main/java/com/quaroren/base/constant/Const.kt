/*
 * Holds global settings: mutable storage paths, URLs and app IDs assigned at runtime, plus fixed
 * directory names and a request code.
 */
package com.quaroren.base.constant

/**
 * 全局常量统一管理
 */
object Const {

   /**
    * The nullable path fields here start as null until something assigns them, so every read must
    * handle null.
    */
   var CACHE_DIR: String? = null //缓存路径

    var IMAGE_TEMP_DIR: String? = null

    var PICPATH: String? = null
    var UPLOAD_PIC: String? = null
    var AUDIORECODER_PATH: String? = null

    var UPLOAD_USER_PHOTO_CLIPED_FILE_PATH:String? = null


    var versionPath: String? = null
    //bundle包所需资源文件路径
    var assets_path_url: String = "file:///android_asset/www"
    // 热更包存放地址（服务器下载的bundle）
    var HOT_PATH_URL: String? = null //刚拷贝好的assets资源，index路径
    var loadURL: String? = null
    var index: String? = null

    // 热更版本号，升级
    var HOT_CODE = "hotcode" //version code


    var voiceabsolutePath: String = "" //语音文件路径
    var debug_url: String = ""
    var CERTIFICATE_DIR: String? = null //证书存储路径
    var YEZHU_WX_APP_ID:String = "YOUR_YEZHU_WX_APP_ID"
    var WUYE_WX_APP_ID:String = "YOUR_WUYE_WX_APP_ID"
    var WISDOMHD_WX_APP_ID:String = "YOUR_WISDOMHD_WX_APP_ID"
    /**
     * This is a val fixed at false, so unlike the vars above it cannot be changed at runtime.
     */
    val HTTP_PROTECT: Boolean = false  //判断是否开启了https

    val SGCC_BASE_DIR = "SgccPortable"
    val CACHE_FILE_DIR = "pic"
    val FILE_SELECT_CODE = 2526
}
