/*
 * Lets the user ping a host from settings. The input starts with HttpBaseUrl.MID_URL, the button
 * runs pingURLforStr as a background task through taskAsync, and the returned text is posted to
 * the UI thread into tv_ping.
 */
package com.quaroren.base.syssetting.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.helper.extended.taskAsync
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.network.netstatusdetect.pingURLforStr

class PingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ping)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_ping).setText(HttpBaseUrl.MID_URL)
        findViewById<Button>(R.id.btn_ping).setOnClickListener {
            taskAsync {
                val text = findViewById<EditText>(R.id.et_ping)
                // The ping blocks this background task until pingURLforStr returns its text.
                val ping = pingURLforStr(text.text.toString())
                // Views may only be changed on the main thread, so the result is handed back there
                // before it is shown.
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_ping).text = ping
                }
            }
        }
    }
}
