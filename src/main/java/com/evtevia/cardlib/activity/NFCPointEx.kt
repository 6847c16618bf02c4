/*
 * Extension functions and file-level state let any activity receive NFC tags through foreground
 * dispatch and read Mifare Ultralight tags. initPointNFC asks for the NFC permission, mutes the
 * ring volume and stores the default adapter in mAdapter. startNFC, called while the activity is
 * in front, makes tag intents come back to that activity, and stopNFC ends this. handlerNFC then
 * takes such an intent and passes the text read from the tag to a callback. The state sits at file
 * level, so every activity that uses these functions shares the same adapter, pending intent and
 * last tag, and initPointNFC must run before startNFC.
 */
package com.evtevia.cardlib.activity

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareUltralight
import com.norlatix.common.nfc.NfcHelper
import com.norlatix.common.os.GlobalUtils
import com.norlatix.common.widget.ToastUtil
import com.evtevia.cardlib.device.NfcCore
import com.quaroren.base.helper.extended.requestPermission

private var pendingIntent: PendingIntent? = null
private var tag: Tag? = null
/**
 * Set only by initPointNFC, and null when the device has no NFC adapter, which startNFC reports as
 * unsupported.
 */
var mAdapter: NfcAdapter? = null
private var newIntent:Intent?=null

fun Activity.initPointNFC() {
    requestPermission(99, Manifest.permission.NFC)
    GlobalUtils.setRingVolumeMute()
    mAdapter = NfcAdapter.getDefaultAdapter(this)

}

fun Activity.startNFC() {
    // Null means initPointNFC was not called or there is no adapter, so the support flag is
    // cleared and dispatch is never enabled.
    if (null == mAdapter) {
        NfcCore.get().isSupportNfc = false
        ToastUtil.showToast("请确认您的设备是否支持NFC，如果支持请前往设置开启NFC(1)")
        return
    }
    // With null filters and tech lists, every discovered tag goes to this activity's own class
    // while it is in front.
    // The system fills in the tag extra, so the intent must be mutable.
    pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, this.javaClass), PendingIntent.FLAG_MUTABLE)
    mAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
}

fun Activity.stopNFC() {
    // Does nothing while mAdapter is null.
    mAdapter?.disableForegroundDispatch(this)
}

fun handlerNFC(intent: Intent, job: (String) -> Unit) {
    newIntent=intent
    // newIntent and tag keep the most recent intent and tag until the next call replaces them.
    tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
    if (tag == null) {
        NfcCore.get().isSupportNfc = false
        ToastUtil.showToast("请确认您的设备是否支持NFC，如果支持请前往设置开启NFC(2)")
    } else {
        tag?.let {
            val techList = it.techList
            if (techList != null && techList.isNotEmpty()) {
                for (i in techList.indices) {
                    // The callback runs once for each tech list entry that matches the Mifare
                    // Ultralight class name, and the tag is read from the intent, not from the Tag
                    // object.
                    if (MifareUltralight::class.java.name == techList[i]) {
                        val parseUltralightTag: String = NfcHelper.readMUTag(intent)
                        job(parseUltralightTag)
                    }
                }
            }
        }
    }
}
