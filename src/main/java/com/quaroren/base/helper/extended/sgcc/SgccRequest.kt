/*
 * Builds signed request bodies in three forms: form fields, JSON bytes, and multipart with an
 * image. Each Base64-encodes the JSON of commitData and takes the server timestamp and a fresh
 * nonce. It then signs with the MD5 of data, timestamp, the HTTP key and nonce joined in that
 * order. The receiver must rebuild the same string, so changing the order or any part breaks the
 * signature.
 */
package com.quaroren.base.helper.extended.sgcc

import com.norlatix.common.net.GsonUtil
import com.norlatix.common.security.Base64Utils
import com.norlatix.common.security.SecurityUtils
import com.quaroren.base.constant.Keys
import com.quaroren.base.servertime.YDServerTime

import java.io.File
import java.net.URLConnection
import java.util.UUID

import kotlin.text.Regex

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

fun getRequestBody(commitData: Map<String, Any>, action: String): FormBody {
    val timeStamp = YDServerTime.shareInstance().timestamp
    val initialData = "${Keys.HTTP_KEY}"
    val dataB64 = Base64Utils.encode(GsonUtil.mapToJson(commitData).toByteArray())
    //生成 签名
    val nonce = UUID.randomUUID().toString().replace(Regex("-"),"")
    val signature = SecurityUtils.md5("$dataB64${timeStamp}${initialData}$nonce")
    return FormBody.Builder()
        .add("action"   , action)
        .add("data"     , dataB64)
        .add("timestamp", timeStamp)
        .add("signature", signature)
        .add("nonce"    , nonce)
        .build()
}
/**
 * Declares JSONException, which JSONObject.put can raise, for Java callers.
 */
@Throws(JSONException::class)
fun getCronetRequestBody(commitData: Map<String, Any>, action: String): ByteArray {
    val timeStamp = YDServerTime.shareInstance().timestamp
    val initialData = "${Keys.HTTP_KEY}"
    val dataB64 = Base64Utils.encode(GsonUtil.mapToJson(commitData).toByteArray())
    //生成 签名
    val nonce = UUID.randomUUID().toString().replace(Regex("-"),"")
    val signature = SecurityUtils.md5("$dataB64${timeStamp}${initialData}$nonce")
    val jsonObj = JSONObject()
    jsonObj.put("action"   , action)
    jsonObj.put("data"     , dataB64)
    jsonObj.put("timestamp", timeStamp)
    jsonObj.put("signature", signature)
    jsonObj.put("nonce"    , nonce)
    // The JSON text is returned as UTF-8 bytes, the Kotlin default charset.
    return jsonObj.toString().toByteArray()
}
fun getUpLoadFileRequestBody(commitData: Map<String, Any>, action: String,file:File): RequestBody {
    val mbody = MultipartBody.Builder().also {
        it.setType(MultipartBody.FORM)
    }
    val timeStamp = YDServerTime.shareInstance().timestamp
    val initialData = "${Keys.HTTP_KEY}"
    val dataB64 = Base64Utils.encode(GsonUtil.mapToJson(commitData).toByteArray())
    //生成 签名
    val nonce = UUID.randomUUID().toString().replace(Regex("-"),"")
    // The whole file is read into memory and always labelled image/bmp, whatever its real format.
    val authBody = RequestBody.create(MediaType.parse("image/bmp"),file.readBytes())
    mbody.addFormDataPart("action"   , action)
    mbody.addFormDataPart("data"     , dataB64)
    mbody.addFormDataPart("timestamp", timeStamp)
    mbody.addFormDataPart("signature", SecurityUtils.md5("$dataB64${timeStamp}${initialData}$nonce"))
    mbody.addFormDataPart("nonce"    , nonce)
    // The image goes in the face_image field under the file's own name, after the signed fields.
    mbody.addFormDataPart("face_image",file.name,authBody)
    return mbody.build()
}

/**
 * Looks up a MIME type from the path's extension in the JDK file-name table, falling back to
 * application/octet-stream when no entry matches.
 */
private fun guessMimeType( path: String): String {
    val fileNameMap = URLConnection.getFileNameMap()
    val contentType = fileNameMap.getContentTypeFor(path)
    return contentType ?: "application/octet-stream"
}
