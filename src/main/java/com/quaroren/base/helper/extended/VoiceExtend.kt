/*
 * Loads raw sound resources into one shared SoundPool under string ids, then plays them by id.
 * initVoice must run before any play, because the lazy pool is built from the builder on first
 * access, so builder settings made after that have no effect.
 */
package com.quaroren.base.helper.extended

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool

import com.apkfuns.logutils.LogUtils

import java.util.HashMap

val attrBuilder: AudioAttributes.Builder by lazy { AudioAttributes.Builder() }
val builder: SoundPool.Builder by lazy { SoundPool.Builder() }
val soundPool: SoundPool by lazy { builder.build() }
val sounddata: HashMap<String, Int> by lazy { HashMap<String, Int>() }


/**
 * 传入一个语言的map， key是id, value是raw 里面资源
 */
fun Context.initVoice(rawMap: Map<String, Int>) {
    builder.setMaxStreams(rawMap.size)
    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
    builder.setAudioAttributes(attrBuilder.build())

    rawMap.forEach {
        sounddata[it.key] = soundPool.load(this, it.value, 1)
    }
    soundPool.setOnLoadCompleteListener { soundPool, sampleId, status ->

    }
}

fun playVoiceByEx(playID: String, volume: Float = 1.0f) {
    try {
        // An unknown id makes !! throw, which the catch logs. A returned stream id of 0 means play
        // failed, so it is tried once more.
        val result = soundPool.play(sounddata[playID]!!, volume, volume, 1, 0, 1f)
        if (result == 0) {
            soundPool.play(sounddata[playID]!!, volume, volume, 1, 0, 1f)
        }
    } catch (e: Exception) {
        //为了防止出现空指针情况的出现
        LogUtils.tag("ogami").i(e)
    }
}
