package com.quaroren.base.manager

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Watches the media store for new screenshots and reports each one's path.
 */
class ScreenShotListenManager(private val context: Context) {

    interface OnScreenShotListener {
        fun onShot(imagePath: String)
    }

    private var listener: OnScreenShotListener? = null
    private var startTime = 0L
    private var lastPath: String? = null

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            handleMediaChange()
        }
    }

    fun setListener(listener: OnScreenShotListener) {
        this.listener = listener
    }

    fun startListen() {
        startTime = System.currentTimeMillis()
        context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stopListen() {
        context.contentResolver.unregisterContentObserver(observer)
    }


    private fun handleMediaChange() {
        val columns = arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            if (!cursor.moveToFirst()) return
            val path = cursor.getString(0) ?: return
            val addedMillis = cursor.getLong(1) * 1000
            // Only images added after startListen whose path names a screenshot; each one once.
            if (addedMillis >= startTime - 1000 && path.lowercase().let { p -> KEYWORDS.any { p.contains(it) } } && path != lastPath) {
                lastPath = path
                listener?.onShot(path)
            }
        }
    }

    companion object {
        private val KEYWORDS = arrayOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screencap", "截屏", "截图")
    }
}
