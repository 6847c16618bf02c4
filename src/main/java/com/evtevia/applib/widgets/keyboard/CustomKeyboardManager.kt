/*
 * Shows an in-app keyboard, built on Android's KeyboardView inside the activity's content frame,
 * and reports key presses to the supplied Handler. Construction inflates the keyboard container,
 * pins it to the bottom of the content root, and wires up the key listener and the finish button.
 * A key press either swaps between four XML layouts or becomes a Message: what is 0 for a
 * character (with the text in obj), 1 for delete and 2 for space, and the finish button sends 3.
 * showSoftKeyboard and hideSoftKeyboard attach and detach the container, and
 * hideSystemSoftKeyboard stops the platform input method from opening for a field.
 */
package com.evtevia.applib.widgets.keyboard

import android.app.Activity
import android.graphics.Rect
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.evtevia.applib.utlis.keyboard.KeyListenerImpl
import com.quaroren.base.YDSentry.YDSentry
import org.apache.cordova.R

class CustomKeyboardManager(val activity: Activity,
                             val handler: Handler) {

    /**
     * Stays 0 until refreshKeyboard measures the view, so getMoveHeight treats the keyboard as
     * having no height before that.
     */
    private var mKeyboardHeight: Int = 0
    /**
     * Optional view whose bottom edge replaces the field's bottom when getMoveHeight computes the
     * shift.
     */
    private var mShowUnderView: View?=null

    val mRootView: ViewGroup by lazy {
        activity.window.decorView.findViewById(android.R.id.content) as ViewGroup
    }

    /**
     * Inflated without a parent; init and showSoftKeyboard add it to mRootView.
     */
    val mKeyboardViewContainer: LinearLayout by lazy {
        LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_view, null) as LinearLayout
    }

    val keyboardView: KeyboardView by lazy {
        mKeyboardViewContainer.findViewById<View>(R.id.keyboard_view) as KeyboardView
    }

    val mKeyboardViewLayoutParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val keyboardLetter: Keyboard by lazy {
        Keyboard(activity, R.xml.letterkey)
    }
    val keyboardBlockLetter: Keyboard by lazy {
        Keyboard(activity, R.xml.blockletterkey)
    }
    val keyboardNumber: Keyboard by lazy {
        Keyboard(activity, R.xml.numberkey)
    }
    val keyboardSymbol: Keyboard by lazy {
        Keyboard(activity, R.xml.symbolkey)
    }

    val rl_key_bar: View by lazy {
        mKeyboardViewContainer.findViewById<View>(R.id.rl_key_bar)
    }

    val tv_finish: View by lazy {
        mKeyboardViewContainer.findViewById<View>(R.id.tv_finish)
    }

    /**
     * Integer.parseInt throws NumberFormatException if this string resource is not numeric, and
     * because the when in onKey checks OPENNUM first, that happens on the first key press.
     */
    val OPENNUM by lazy {
        Integer.parseInt(activity.resources.getString(R.string.change_num))
    }

    val OPENSYM by lazy {
        Integer.parseInt(activity.resources.getString(R.string.change_sym))
    }

    val OPENLET by lazy {
        Integer.parseInt(activity.resources.getString(R.string.change_let))
    }

    val OPENLETBLOCK by lazy {
        Integer.parseInt(activity.resources.getString(R.string.change_letblock))
    }

    val DELETE = Keyboard.KEYCODE_DELETE
    val SPACE = 32

    val listener: KeyboardView.OnKeyboardActionListener by lazy {
        object : KeyListenerImpl() {
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                super.onKey(primaryCode, keyCodes)
                // handleMessage is called directly, so the handler processes each key
                // synchronously on the calling thread instead of through its message queue.
                val message = Message.obtain()
                // The resource codes are matched before DELETE and SPACE, so a resource set to -5
                // or 32 switches layouts instead.
                when(primaryCode) {
                    OPENNUM -> keyboardView.keyboard = keyboardNumber
                    OPENLETBLOCK -> keyboardView.keyboard = keyboardBlockLetter
                    OPENSYM -> keyboardView.keyboard = keyboardSymbol
                    OPENLET -> keyboardView.keyboard = keyboardLetter
                    DELETE -> {
                        message.what = 1
                        handler.handleMessage(message)
                    }
                    SPACE -> {
                        message.what = 2
                        handler.handleMessage(message)
                    }
                    else -> {
                        message.what = 0
                        // The key code becomes one UTF-16 character, so for example 65 yields "A".
                        message.obj = primaryCode.toChar().toString()
                        handler.handleMessage(message)
                    }
                }
            }
        }
    }

    /**
     * Reading the lazy views here creates the container at construction, so the keyboard sits at
     * the bottom of the content frame as soon as the manager exists.
     */
    init {
        mKeyboardViewLayoutParams.gravity = Gravity.BOTTOM
        mRootView.addView(mKeyboardViewContainer, mKeyboardViewLayoutParams)
        keyboardView.setOnKeyboardActionListener(listener)
        // Hides the bar and keyboard but leaves the container attached.
        tv_finish.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                rl_key_bar.visibility=View.GONE
                keyboardView.visibility=View.GONE
                val message = Message.obtain()
                message.what = 3
                handler.handleMessage(message)
            }
        })
    }

    /**
     * Does the same hiding as the finish button, but sends no message.
     */
    fun dismiss() {
        rl_key_bar.visibility=View.GONE
        keyboardView.visibility=View.GONE
    }

    /**
     * Only suppresses the system keyboard for the field; it neither shows this keyboard nor binds
     * a layout to the field.
     */
    fun attachTo(editText: EditText) {
        hideSystemSoftKeyboard(editText)
    }

    /**
     * Returns null when the tag is absent or holds something other than a Keyboard.
     */
    private fun getKeyboard(view: View): Keyboard? {
        val tag = view.getTag(R.id.edittext_bind_keyboard)
        return if (tag != null && tag is Keyboard) {
            tag
        } else {
            null
        }
    }

    /**
     * Measuring with UNSPECIFIED specs gives the view's unconstrained preferred height, which
     * getMoveHeight then uses.
     */
    private fun refreshKeyboard(keyboard: Keyboard) {
        keyboardView.keyboard = keyboard
        keyboardView.setEnabled(true);
        keyboardView.isPreviewEnabled = false
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        keyboardView.measure(width, height)
        mKeyboardHeight = keyboardView.measuredHeight
    }

    fun setShowUnderView(view: View) {
        mShowUnderView = view
    }

    /**
     * Example: a field bottom of 1620, a keyboard height of 600 and a visible-frame bottom of 1920
     * give 1620 + 600 - 1920 = 300 pixels to move; a negative result becomes 0.
     */
    private fun getMoveHeight(editText: View): Int {
        val rect = Rect()
        mRootView.getWindowVisibleDisplayFrame(rect)
        val editTextPosition = IntArray(2)
        editText.getLocationOnScreen(editTextPosition)
        var fixedEditTextBottom = editTextPosition[1] + editText.height + editText.paddingBottom + editText.paddingTop
        // This exit tests the field itself, not mShowUnderView, so a field bottom of 400 with a
        // 600-pixel keyboard returns 0.
        if (fixedEditTextBottom - mKeyboardHeight < 0) {
            return 0
        }

        if (mShowUnderView != null) {
            val showUnderViewPosition = IntArray(2);
            mShowUnderView!!.getLocationOnScreen(showUnderViewPosition);
            fixedEditTextBottom = showUnderViewPosition[1] + mShowUnderView!!.height + mShowUnderView!!.paddingBottom + mShowUnderView!!.paddingTop;
        }

        val moveHeight = fixedEditTextBottom + mKeyboardHeight - rect.bottom
        return if (moveHeight > 0) moveHeight else 0
    }

    /**
     * 显示自定义安全键盘
     */
    fun showSoftKeyboard() {
        // hideSoftKeyboard detaches the container, so it is attached again here.
        if (mKeyboardViewContainer.parent == null) mRootView.addView(mKeyboardViewContainer, mKeyboardViewLayoutParams)
        rl_key_bar.visibility=View.VISIBLE
        // Every show starts on the number layout, and the height is not re-measured here.
        keyboardView.keyboard = keyboardNumber
        keyboardView.visibility=View.VISIBLE
    }

    /**
     * Scrolls the content root's first child back by the amount stored under
     * keyboard_view_move_height; when that tag is set, it must hold an Int.
     */
    fun hideSoftKeyboard(view: EditText) {
        val moveHeight = view.getTag(R.id.keyboard_view_move_height)
        val height = if (moveHeight != null) moveHeight as Int else 0
        if (height > 0) {
            mRootView.getChildAt(0).scrollBy(0, -1 * height)
            // Resetting the tag to 0 keeps a second hide from scrolling the content again.
            view.setTag(R.id.keyboard_view_move_height, 0)
        }
        mRootView.removeView(mKeyboardViewContainer)
        mKeyboardViewContainer.animation = AnimationUtils.loadAnimation(activity, R.anim.up_to_hide)
    }

    /**
     * 隐藏系统键盘
     */
    fun hideSystemSoftKeyboard(editText: EditText) {
        // The public setShowSoftInputOnFocus(boolean) is looked up by reflection and called with
        // false. Any failure is only reported through YDSentry.sendInfoSentry, so the system
        // keyboard may still open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                val setShowSoftInputOnFocus = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType!!)
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(editText, false)
            } catch (e: SecurityException) {
                YDSentry.sendInfoSentry("CustomKeyboardManager - hideSystemSoftKeyboard - catch: $e")
            } catch (e: NoSuchMethodException) {
                YDSentry.sendInfoSentry("CustomKeyboardManager - hideSystemSoftKeyboard - catch: $e")
            } catch (e: Exception) {
                YDSentry.sendInfoSentry("CustomKeyboardManager - hideSystemSoftKeyboard - catch: $e")
            }

        } else {
            // Below HONEYCOMB, clearing the input type keeps the system keyboard from opening.
            editText.inputType = InputType.TYPE_NULL
        }
    }
}
