/*
 * Builds a plain-text summary of the device and shows it in one TextView. The summary holds the
 * manufacturer, the screen width and height from WindowUtil, and the app's version name, each
 * under its own label line.
 */
package com.quaroren.base.syssetting

import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norlatix.common.screen.WindowUtil
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.updata.CommonUtil

class SysDeviceInfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deviceinfo)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // Each label is followed by a newline, so a label and its value sit on separate lines,
        // while width and height share one line.
        var sb = StringBuffer()
        sb.append("设备信息").append("\n")
        sb.append(Build.MANUFACTURER).append("\n")
        sb.append("屏幕尺寸").append("\n")
        // Index 0 is read as width and index 1 as height, matching how the labels below pair them.
        var wh = WindowUtil.getWindow_WH(this)
        sb.append("宽：" + wh[0].toString() + " " + "高：" + wh[1].toString())
            .append("\n")
        sb.append("当前版本号").append("\n")
        sb.append(CommonUtil.getVersionName(this)).append("\n")
        findViewById<TextView>(R.id.tv_deviceinfo).text = sb.toString()
    }

}
