/*
 * Mutes device audio streams through the AudioManager of the application context. One method
 * zeroes a fixed set of streams whose ids are read by name from android.media.AudioSystem through
 * Reflect. The other two share a static counter, so nested mute and unmute calls change the ring
 * volume only at the outermost level.
 */
package com.norlatix.common.os;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.norlatix.common.LwyContext;
import com.norlatix.common.reflect.Reflect;

public class GlobalUtils {
	/**
	 * Number of outstanding ring mutes. Mute changes the volume only when the counter is 0 or
	 * below, and unmute restores it only when it is 1. For example, mute, mute, unmute, unmute
	 * moves the counter through 1, 2, 1, 0 and changes the volume only on the first and last
	 * calls.
	 */
	private static int AUDIO_MUTE_COUNTER = 0;

	public static void setNfcSilence(){
		AudioManager audioManager = (AudioManager) LwyContext.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		// The alarm volume is logged before and after the calls, so the log shows whether they
		// took effect.
		Log.i("Reflect","Reflect:"+ audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
		// Each stream id is looked up by field name on the AudioSystem class, and volume index 0
		// is set with no flags.
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_SYSTEM"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_RING"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_MUSIC"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_ALARM"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_NOTIFICATION"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_BLUETOOTH_SCO"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_SYSTEM_ENFORCED"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_DTMF"),0,0);
		audioManager.setStreamVolume(Reflect.on("android.media.AudioSystem").<Integer>get("STREAM_TTS"),0,0);
		Log.i("Reflect","Reflect:"+ audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	public static void setRingVolumeMute() {
		try {
			if (AUDIO_MUTE_COUNTER <= 0) {
				AudioManager audioManager = (AudioManager) LwyContext.getAppContext().getSystemService(Context
						.AUDIO_SERVICE);
				// If getting the service or setting the volume throws, the exception is swallowed
				// and the counter is not incremented.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, -100, AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
			AUDIO_MUTE_COUNTER++;
			Log.i("GlobalUtils", "AUDIO_MUTE_COUNTER:" + AUDIO_MUTE_COUNTER);
		} catch (Exception e) {

		}

	}

	public static void setRingVolumeUnMute() {
		try {
			if (AUDIO_MUTE_COUNTER == 1) {
				AudioManager audioManager = (AudioManager) LwyContext.getAppContext().getSystemService(Context
						.AUDIO_SERVICE);
				// The restore happens on the unmute that takes the counter from 1 to 0. An
				// unmatched unmute drives the counter below 0, and the next mute still sets the
				// ring volume because it checks for 0 or below.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 100, AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
			AUDIO_MUTE_COUNTER--;
			Log.i("GlobalUtils", "AUDIO_MUTE_COUNTER:" + AUDIO_MUTE_COUNTER);
		} catch (Exception e) {

		}
	}
}
