/*
 * Gives all eight KeyboardView.OnKeyboardActionListener callbacks empty bodies. A keyboard that
 * extends it writes only the callbacks it reacts to, and any it leaves out do nothing.
 */
package com.evtevia.applib.utlis.keyboard

import android.inputmethodservice.KeyboardView

/**
 * A key listener that ignores every event; a keyboard overrides the events it handles.
 */
open class KeyListenerImpl : KeyboardView.OnKeyboardActionListener {

    override fun onPress(primaryCode: Int) {
    }

    override fun onRelease(primaryCode: Int) {
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
    }

    override fun onText(text: CharSequence?) {
    }

    override fun swipeLeft() {
    }

    override fun swipeRight() {
    }

    override fun swipeDown() {
    }

    override fun swipeUp() {
    }
}
