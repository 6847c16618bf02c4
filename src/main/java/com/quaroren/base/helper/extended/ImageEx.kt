/*
 * Converts images to and from Base64 text: a file's raw bytes are encoded directly, a Bitmap is
 * JPEG-compressed and then encoded, and a Base64 string is decoded back into a Bitmap. Encoding
 * failures give an empty string and decoding failures give null, so callers check the result
 * rather than catching.
 */
package com.quaroren.base.helper.extended

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.norlatix.common.security.Base64Utils

import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException

/**
 * 图片转成string
 */
@Throws(IOException::class)
fun image2StringByEx(imgFile: String): String {
    var inputStream: FileInputStream? = null
    //将图片文件转化为字节数组字符串，并对其进行Base64编码处理
    var data: ByteArray?
    val result: String
    try {
        inputStream = FileInputStream(imgFile)
        // The buffer is sized from available() and filled by one read call.
        data = ByteArray(inputStream.available())
        inputStream.read(data)
        result = Base64Utils.encode(data!!)
    } catch (e: Exception) {
        // Any Exception, such as a missing file, closes the stream and yields "" instead of
        // propagating the declared IOException.
        inputStream?.close()
        return ""
    } catch (e: Throwable) {
        // Errors and other non-Exception throwables still close the stream but are rethrown.
        inputStream?.close()
        throw e
    }
    inputStream?.close()
    return result
}

/**
 * 将BMP转换成String字符串
 */
@Throws(IOException::class)
fun convertBMPToString(bitmap: Bitmap): String {
    var baos: ByteArrayOutputStream? = null
    return try {
        baos = ByteArrayOutputStream()
        // 压缩位图
        if (getDevicesUtilsType() == YDDevicesUtilsType.YueBaiLi) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        }
        // 转换成字符串
        Base64.encodeToString(baos!!.toByteArray(), Base64.DEFAULT)
    } catch (e: Exception) {
        ""
    } finally {
        baos!!.close()
    }
}

/**
 * 将String字符串转换成bitmap
 */
fun convertStringToBMP(str: String): Bitmap? {
    return try {
        // Malformed Base64 throws and is caught as null; bytes that are not an image make
        // decodeByteArray return null.
        val bitmapArray = Base64.decode(str, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    } catch (e: Exception) {
        null
    }
}
