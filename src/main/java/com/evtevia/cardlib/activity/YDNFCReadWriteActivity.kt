/*
 * Reads and writes tags through the static adapter, pending intent, filters and tech lists held by
 * NfcUtils. Constructing NfcUtils(this) in initData sets these up, so it must happen before
 * onResume uses them. Dispatch is on between onResume and onPause. Each tag intent becomes the
 * activity's intent and is read, and the button writes a fixed string to the last tag received.
 */
package com.evtevia.cardlib.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.evtevia.cardlib.R
import com.evtevia.cardlib.utils.NfcUtils
import com.quaroren.base.android.activity.BaseActivity

/**
 * 益点
 */
class YDNFCReadWriteActivity :BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_read_write)
        initData()
        findViewById<TextView>(R.id.tv_write_card).setOnClickListener {
            // `intent` is the activity's current intent, the last tag intent that onNewIntent set.
            NfcUtils.writeNFCToTag("053070000000000000004669",intent)
        }
    }



    fun initData() {
        // Built only for the static NfcUtils state its constructor sets up.
        NfcUtils(this)
    }

    override fun onResume() {
        super.onResume()
        // 启动nfc前台调度系统
        NfcUtils.mNfcAdapter.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList)
    }

    override fun onPause() {
        super.onPause()

//关闭nfc前台调度系统
        NfcUtils.mNfcAdapter.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets the write button reach the newest tag.
        setIntent(intent)
        NfcUtils.readNFCFromTag(intent)
        NfcUtils.readNFCFromTag(intent)
    }

}
