/*
 * Keeps one process-wide NFC adapter, pending intent and set of intent filters in top-level vars,
 * so that an activity can route tag intents to itself. initNFC fills these vars, and registerNFC
 * and unregisterNFC switch foreground dispatch on and off with them. The two handler functions
 * read the tag from a delivered intent and pass the parsed card id to a callback. The shared vars
 * hold whatever the last activity to call initNFC put there.
 */
package com.quaroren.base.helper.extended

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.text.TextUtils

import com.norlatix.common.nfc.MifareClassicUtils
import com.norlatix.common.nfc.NfcCore
import com.norlatix.common.nfc.NfcHelper
import com.norlatix.common.os.GlobalUtils
import com.norlatix.common.save.getBySp
import com.norlatix.common.widget.ToastUtil
import com.quaroren.base.constant.PreferenceCode

var mAdapter: NfcAdapter? = null
var mPendingIntent: PendingIntent? = null
var mIntentFilter: Array<IntentFilter>? = null
var mTechList: Array<Array<String>>? = null

fun isCloseNFCVoice(close:Boolean){
    if (close) {
        GlobalUtils.setRingVolumeMute()
    } else {
        GlobalUtils.setRingVolumeUnMute()
    }
}

fun Activity.initNFC() {

    mAdapter = NfcAdapter.getDefaultAdapter(this)
    if (mAdapter == null) {
        // A device without NFC gets a null adapter, and that is recorded in NfcCore; registerNFC
        // and unregisterNFC then do nothing, because they use a safe call.
        NfcCore.get().setSupportNfc(false)
    } else {
        mAdapter!!.isEnabled
    }
    // The intent targets the calling activity's own class with SINGLE_TOP, so a tag scanned while
    // the activity is on top goes to the existing instance. FLAG_MUTABLE lets the system add the
    // tag extras.
    mPendingIntent = PendingIntent.getActivity(
        this, 0,
        Intent(this, this.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)//singleTop
        , PendingIntent.FLAG_MUTABLE
    )
    val ndef = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
    val tagDetected = IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
    try {
        // Matching every MIME type lets the NDEF filter catch any NDEF tag; the TAG_DISCOVERED
        // filter is there for other tags.
        ndef.addDataType("*/*")
    } catch (e: IntentFilter.MalformedMimeTypeException) {
        e.printStackTrace()

    }

    mIntentFilter = arrayOf(ndef, tagDetected)
    // With a null tech list, foreground dispatch filters only by the intent filters above.
    mTechList = null
}

/**
 * Needs initNFC first. Foreground dispatch applies only while the activity is in the foreground,
 * so pair this with unregisterNFC when it leaves.
 */
fun Activity.registerNFC(){
    mAdapter?.enableForegroundDispatch(this, mPendingIntent, mIntentFilter, mTechList)
}

fun Activity.unregisterNFC(){
    mAdapter?.disableForegroundDispatch(this)
}

fun Activity.handlerNFC(nfcIntent: Intent?, job: (String) -> Unit) {
    // A null intent is dropped without any feedback.
    if (nfcIntent == null) {
        return
    }
    val tag = nfcIntent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
    if (tag == null) {
        // An intent with no tag sets the same not-supported flag that initNFC sets.
        NfcCore.get().setSupportNfc(false)
        return
    }
    // The block to read comes from the stored WORK_ZONE preference; toInt throws if that value is
    // not numeric.
    val myBlock = getBySp(PreferenceCode.WORK_ZONE).toInt()
    val nfcId = NfcHelper.readNFCId(nfcIntent)
    val cardId = MifareClassicUtils.parseBlock(myBlock, nfcId)
    // An empty parse result shows a toast, and the callback is not called.
    if (!TextUtils.isEmpty(cardId)) {
        if (!TextUtils.isEmpty(cardId)) {
            job.invoke(cardId)
        }
    } else {
        ToastUtil.showToast("nfc 数据为空")
    }
}

/**
 * Follows the same steps as handlerNFC, but also gives the callback the raw id in hex and the
 * tag's tech list; the intent must not be null.
 */
fun Activity.handlerNFCDetail(nfcIntent: Intent, job: (String,String, Array<String>) -> Unit) {
    val tag = nfcIntent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
    if (tag == null) {
        NfcCore.get().setSupportNfc(false)
        return
    }
    val nfcId = NfcHelper.readNFCId(nfcIntent)
    val myBlock = getBySp(PreferenceCode.WORK_ZONE).toInt()
    val cardId = MifareClassicUtils.parseBlock(myBlock, nfcId)
    if (!TextUtils.isEmpty(cardId)) {
        // hex bytes, each preceded by a space
        var hexId = ""
        // For example, id bytes 0x04 and 0x1F build " 04 1F".
        nfcId.map {
            hexId = hexId + " " + String.format("%02X", it)
        }

        // techList holds the class names of the technologies the tag supports.
        val techStr = tag.techList
        if (!TextUtils.isEmpty(cardId)) {
            job.invoke(cardId,hexId, techStr)
        }
    } else {
        ToastUtil.showToast("nfc 数据为空")
    }
}
