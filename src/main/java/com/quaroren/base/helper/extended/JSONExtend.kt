/*
 * Helpers for loosely typed org.json values: a JSONArray becomes usable in for-loops, numbers or
 * numeric strings are coerced to Float or Int, and a keyed array inside a JSON string is turned
 * into a typed list through GsonUtil. The coercions throw on failure, while the array extraction
 * logs and returns null.
 */
package com.quaroren.base.helper.extended

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.net.GsonUtil

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSONArray 扩展
 */

operator fun <T> JSONArray.iterator(): Iterator<T> {
    // The cast to T is unchecked, so a wrong element type fails only where the element is used.
    return (0 until length()).asSequence().map {
        get(it) as T
    }.iterator()
}
// JSON转换

/**
 * Int、Float、String、Double 类型才能转化成Float
 */
fun Any.jsonToFloat(): Float {
    return when (this) {
        is Int -> this.toFloat()
        is Float -> this
        is String -> this.toFloat()
        is Double -> this.toFloat()
        else -> throw Exception("非 Int 类型不能转化Float")
    }
}

/**
 * Int、String、Double、Float 类型才能转化成Int
 */
fun Any.jsonToInt(): Int {
    // Double and Float truncate toward zero, e.g. 2.9 gives 2 and -2.9 gives -2; a String must be
    // a whole number, so "2.5" throws.
    return when (this) {
        is Int -> this
        is String -> this.toInt()
        is Double -> this.toInt()
        is Float -> this.toInt()
        else -> throw Exception("非 Num 类型不能转化Int")
    }
}

/**
 * 从json字符串中获取数组
 */
inline fun <reified T> String.getArrFromJSON(key: String): List<T>? {
    return try {
        // A missing key, a non-array value or unparseable text all reach the catch and give null.
        GsonUtil.GsonToList((JSONObject(this).get(key) as JSONArray).toString(), T::class.java) as List<T>
    } catch (e: Exception) {
        LogUtils.tag("devtag").i(e)
        null
    }
}
