/*
 * Builds signed request bodies. The commit map is turned into JSON, Base64-encoded, and sent with
 * an action name, the server timestamp, a random nonce and an MD5 signature. The signature is
 * computed over data, timestamp, key and nonce, in that order. getRequestBody produces a
 * URL-encoded form, and getUpLoadFileRequestBody a multipart form with the same fields plus a
 * file.
 */
package com.quaroren.base.network

import com.norlatix.common.net.GsonUtil
import com.norlatix.common.security.Base64Utils
import com.norlatix.common.security.SecurityUtils
import com.quaroren.base.constant.Keys
import com.quaroren.base.servertime.YDServerTime
import java.io.File
import java.net.URLConnection
import java.util.UUID
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 文件上传接口
 */
fun getUpLoadFileRequestBody(commitData: Map<String, Any>, action: String, file: File) :RequestBody{
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)
    val timestamp = YDServerTime.shareInstance().timestamp
    val http_KEY = Keys.HTTP_KEY
    val encode = Base64Utils.encode(GsonUtil.mapToJson(commitData).toByteArray())
    // A random UUID with its hyphens stripped gives 32 hex characters, so each body gets a fresh
    // nonce.
    val nonce = UUID.randomUUID().toString().replace("-", "")

    // The whole file is read into memory and always labeled image/bmp, whatever its real type.
    val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/bmp"), file.readBytes())

    builder.addFormDataPart("action", action)
    builder.addFormDataPart("data", encode)
    builder.addFormDataPart("timestamp", timestamp)
    builder.addFormDataPart("signature", SecurityUtils.md5("$encode$timestamp$http_KEY$nonce"))
    builder.addFormDataPart("nonce", nonce)
    builder.addFormDataPart("face_image", file.name, requestBody)


    return builder.build()
}

fun getRequestBody(commitData: Map<String, Any>,action: String): FormBody {
    val timestamp = YDServerTime.shareInstance().timestamp
    val http_KEY = Keys.HTTP_KEY
    val data = Base64Utils.encode(GsonUtil.mapToJson(commitData).toByteArray())
    val nonce = UUID.randomUUID().toString().replace("-", "")

    return FormBody.Builder()
        .add("action", action)
        .add("data", data)
        .add("timestamp", timestamp)
        .add("signature", SecurityUtils.md5("$data$timestamp$http_KEY$nonce"))
        .add("nonce", nonce)
        .build()
}

private fun guessMimeType(path: String): String {
    val fileNameMap = URLConnection.getFileNameMap()
    // Looks up the content type by file-name extension and falls back to octet-stream when the
    // extension is not known.
    return fileNameMap.getContentTypeFor(path) ?: "application/octet-stream"
}
