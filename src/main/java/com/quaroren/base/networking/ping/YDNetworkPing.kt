/*
 * Checks network quality by running the system ping with the entity's count and timeout. Each
 * output line is appended to the entity's resultBuffer, and the last "time=" value becomes
 * pingTime. The exit code and latency then set pingType. A GOOD result is also checked with an
 * HTTPS request to the API gateway and lowered to POOR if that fails. The same entity is changed
 * and returned, and append and getTime are the helpers for logging and time parsing.
 */
package com.quaroren.base.networking.ping

import com.norlatix.common.net.HttpHelper

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection

import okhttp3.Response

/**
 * description: 网络Ping工具类
 */
object YDNetworkPing {
    /**
     * 监测网络【常用】
     */
    fun ping(pingEntity: YDNetworkPingEntity) : YDNetworkPingEntity? {
        // pingCount, pingWtime and pingIp's host (less a LAN ":port") go into the ping command line; -w caps the run
        // time in seconds.
        val ping = "ping -c ${pingEntity.pingCount} -w ${pingEntity.pingWtime} ${pingEntity.pingIp.substringBefore(':')}"
        var reader: BufferedReader? = null //读取IO流
        try {
            // If exec gives null, the message is logged and the entity returns early with result
            // false and no pingTime.
            val process = Runtime.getRuntime().exec(ping) ?: run {
                append(pingEntity.resultBuffer, "ping fail:process is null.")
                pingEntity.pingTime = null
                pingEntity.result = false
                return pingEntity
            }
            reader = BufferedReader(InputStreamReader(process.inputStream))
            // The first line (ping's header) is read here but never appended. The loop reads
            // before it appends, so the final null also reaches append and getTime, which both
            // ignore it, before the break.
            var lines = reader.readLine()
            while (lines != null) {
                lines = reader.readLine()
                append(pingEntity.resultBuffer, lines)
                // Later matches overwrite earlier ones. For "64 bytes from h: icmp_seq=1 ttl=55
                // time=23.4 ms", pingTime becomes "23.4".
                val time : String? = getTime(lines)
                if(time != null) {
                    pingEntity.pingTime = time
                }
                if (lines == null) {
                    break
                }
            }
            val pingExit =  process.waitFor()  //获取返回值
            if (pingExit == 0) {
                append(pingEntity.resultBuffer, "exec cmd success:$ping")
                pingEntity.result = true
                pingEntity.pingType = YDNetworkPingType.GOOD
                val pingTime = pingEntity.pingTime!!.toFloat()
                // Latency in ms sets the grade: below 800 is GOOD, 800 to below 2000 is WEAK, and
                // anything higher is POOR. For example, 23.4 gives GOOD and 1500 gives WEAK.
                if(pingTime < 800) {
                    pingEntity.pingType = YDNetworkPingType.GOOD
                } else if(pingTime < 2000) {
                    pingEntity.pingType = YDNetworkPingType.WEAK
                } else {
                    pingEntity.pingType = YDNetworkPingType.POOR
                }
            } else {
                append(pingEntity.resultBuffer, "exec cmd fail.")
                pingEntity.pingTime = null
                pingEntity.result = false
                // A nonzero exit clears pingTime and marks the entity ISON.
                pingEntity.pingType = YDNetworkPingType.ISON
            }
            append(pingEntity.resultBuffer, "exec finished.")
        } catch (e: Exception) {
            // The exception is only printed, and the entity keeps whatever fields were set before
            // it was thrown.
            e.printStackTrace()
        } finally {
            reader?.let {
                try{
                    it.close()
                } catch (ignored: IOException) {}
            }
        }
        // 如果ping连通，再请求一下api网关，如果还是不好用，说明api有问题了
        if(pingEntity.pingType == YDNetworkPingType.GOOD) {
            try {
                val checkAppInfoUrl = "https://${pingEntity.pingIp}/apigateway/"
                var response: Response? = HttpHelper.getResponse(checkAppInfoUrl)
                // A null response, any status other than 200, or a thrown exception all lower the
                // grade to POOR.
                if (response == null || response.code() != HttpURLConnection.HTTP_OK) {
                    pingEntity.pingType = YDNetworkPingType.POOR
                }
            } catch (e: Exception) {
                pingEntity.pingType = YDNetworkPingType.POOR
            }
        }

        return pingEntity
    }

    /**
     * 追加结果信息，调试用
     */
    fun append(stringBuffer: StringBuffer?, text: String?) {
        // A null text or a null buffer adds nothing, and each added text ends with a newline.
        if (text == null) return
        if (stringBuffer != null) {
            stringBuffer.append(text + "\n")
        }
    }

    /**
     * 提取ping的延迟时间
     */
    fun getTime(line: String?): String? {
        if (line == null) return null

        // Every segment that contains "time=" is parsed, and the last one wins. The value is the
        // text from after "time=" up to the first " ms".
        val lineArr = line.split("\n")
        var time: String? = null
        for(part in lineArr) {
            if (!part.contains("time=")) continue

            val startIndex = part.indexOf("time=")
            val endIndex = part.indexOf(" ms")
            time = part.substring(startIndex + 5, endIndex)
        }
        return time
    }
}
