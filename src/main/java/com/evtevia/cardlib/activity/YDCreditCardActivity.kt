/*
 * Waits for a card tap, turns the card's ID into a result string and returns it both as the
 * activity result and as a YDCardEvent posted on EventBus. onCreate wires the toolbar to cancel,
 * starts a bobbing phone animation and calls initPointNFC. onResume decides on sound and vibration
 * and calls startNFC, so taps arrive through onNewIntent, and onPause calls stopNFC. A non-empty
 * read beeps, vibrates, sets RESULT_OK, posts a success event and finishes. An empty read keeps
 * the screen open for another tap.
 */
package com.evtevia.cardlib.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.norlatix.common.nfc.MifareClassicUtils
import com.norlatix.common.nfc.NfcCore
import com.norlatix.common.nfc.NfcHelper
import com.norlatix.common.save.getBySp
import com.norlatix.common.widget.ToastUtil
import com.evtevia.cardlib.R
import com.evtevia.cardlib.utils.CardConstant
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.event.YDCardEvent
import org.greenrobot.eventbus.EventBus
import java.io.IOException

/**
 * 益点卡
 */

class YDCreditCardActivity : BaseActivity() {
    /**
     * Built lazily by initBeepSound, kept across resumes, and rewound after each play by
     * beepListener.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var playBeep: Boolean = false//提示音
    private var vibrate: Boolean = false//震动
    /**
     * The beep plays at 10% volume on both channels, and the vibration lasts 200 ms.
     */
    private val BEEP_VOLUME = 0.10f
    private val VIBRATE_DURATION = 200L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card)
        // Cancelling sets RESULT_CANCELED and posts a failure event, so a caller that waits for a
        // result and a caller that listens on EventBus both learn the read was abandoned.
        findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_CANCELED, intent)
            EventBus.getDefault().post(YDCardEvent(YDCardEvent.YDCardFailure))
            finish()
        }
        findViewById<ImageView>(R.id.img_cardlib_iphone).startAnimation(newAnimationSet())
        initPointNFC()
    }

    fun newAnimationSet(): AnimationSet {
        val animationSet = AnimationSet(true)
        animationSet.repeatMode = Animation.RESTART
        animationSet.repeatCount = 100
        // Moves the image from 50 px above its place to 50 px below it over 3000 ms. Because
        // fillAfter is false, it does not stay at the end position.
        val translateAnimation = TranslateAnimation(0f, 0f, -50f, +50f)
        translateAnimation.duration = 3000
        translateAnimation.repeatCount = Int.MAX_VALUE
        translateAnimation.fillAfter = false
        animationSet.addAnimation(translateAnimation)
        return animationSet
    }

    override fun onResume() {
        super.onResume()
        // The beep is kept only in normal ringer mode. Silent and vibrate modes turn it off, while
        // vibration is switched on every time.
        playBeep = true
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        // This must run after playBeep is decided, because initBeepSound builds the player only
        // when playBeep is true.
        initBeepSound()
        vibrate = true
        startNFC()
    }

    override fun onPause() {
        super.onPause()
        stopNFC()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val tag: Tag? = intent!!.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (tag == null) {
            NfcCore.get().isSupportNfc = false
        } else {
            // The stored work zone, as an Int, and the tag ID read from the intent are passed to
            // parseBlock. TextUtils.isEmpty treats a null result the same as an empty one, so
            // either case shows a toast.
            val nfcResult = MifareClassicUtils.parseBlock(getBySp(PreferenceCode.WORK_ZONE).toInt(), NfcHelper.readNFCId(intent))
            if (!TextUtils.isEmpty(nfcResult)) {
                if (!TextUtils.isEmpty(nfcResult)) {
                    playBeepSoundAndVibrate()
                    // This new intent hides the parameter. It carries the result under
                    // INTENT_EXTRA_KEY_READ_CARD, and the same string goes into the success event.
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putString(CardConstant.INTENT_EXTRA_KEY_READ_CARD, nfcResult)
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    EventBus.getDefault().post(YDCardEvent(YDCardEvent.YDCardSuccess, nfcResult))
                    finish()
                }

            } else {
                ToastUtil.showToast( "nfc 数据为空")
            }
        }
    }

    private fun initBeepSound() {

        // The player is built once. If loading the raw resource throws IOException, mediaPlayer is
        // set back to null, and playBeepSoundAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream while this screen is in front.
            volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnCompletionListener(beepListener)

            val file = resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                mediaPlayer = null
            }

        }
    }

    private fun playBeepSoundAndVibrate() {
        if (playBeep) {
            mediaPlayer?.start()
        }
        if (vibrate) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    /**
     * Rewinds to the start after each playback, so the next start() plays the beep from the
     * beginning.
     */
    private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer -> mediaPlayer.seekTo(0) }
}
