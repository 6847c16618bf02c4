/*
 * Runs the system ping command once against a host and judges reachability by the process exit
 * code. pingURL returns only that yes/no result, while pingURLforStr returns the collected output
 * with a success or failure line added. Both read stdout to the end before calling waitFor.
 */
package com.quaroren.base.network.netstatusdetect

import com.apkfuns.logutils.LogUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * ping通远程地址的工具方法类
 * 用于检测网络状态
 *
 */

val TAG = "PINGURL"

/**
 * 使用命令行ping
 */
@Throws(IOException::class, InterruptedException::class)
fun pingURL(url: String): Boolean {
    // -c 1 sends a single echo request and -w 1 ends the run after one second.
    var process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + url)
    var sumBuffer = StringBuffer()
    var reader = BufferedReader(InputStreamReader(process.inputStream))
    try {
        var nextLine = reader.readLine()
        while (nextLine != null) {
            sumBuffer.append(nextLine).append("\n")
            nextLine = reader.readLine()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.tag(TAG).i(e)
    } finally {
        reader.close()
    }
    // Exit code 0 means ping got a reply, so the result is true.
    return process.waitFor() == 0 //等待结束，获取返回值
}

/**
 * 使用命令行ping 并返回执行结果
 */
fun pingURLforStr(url: String): String {
    // There is no -w here, so the run lasts as long as ping's own reply timeout.
    var process = Runtime.getRuntime().exec("ping -c 1 " + url)
    var sumBuffer = StringBuffer()
    var reader = BufferedReader(InputStreamReader(process.inputStream))
    try {
        var nextLine = reader.readLine()
        while (nextLine != null) {
            sumBuffer.append(nextLine).append("\n")
            nextLine = reader.readLine()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.tag(TAG).i(e)
        sumBuffer.append(e.toString())
    } finally {
        reader.close()
        sumBuffer.append("\n")
        // waitFor runs inside finally, so the status line is added even after a read exception.
        // The return in finally makes this text the function's result.
        if (process.waitFor() == 0) {
            sumBuffer.append("PING 成功")
        } else {
            sumBuffer.append("PING 失败")
        }
        return sumBuffer.toString()
    }
}
