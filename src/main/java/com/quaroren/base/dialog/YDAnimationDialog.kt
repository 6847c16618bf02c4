/*
 * Shows a loading dialog in which five views pulse one after another, managed through a single
 * shared instance in the companion. startAnimation either creates the dialog or reshows the stored
 * one with new text. stopAnimation dismisses it and clears the reference, so the next start builds
 * a fresh dialog. Tapping ll_dialog only dismisses the dialog and leaves the instance stored for
 * reuse.
 */
package com.quaroren.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import android.widget.TextView

import com.norlatix.common.LwyContext
import com.quaroren.base.R
import com.quaroren.base.helper.extended.taskLaunch

class YDAnimationDialog @JvmOverloads constructor(context:Context,theme:Int = R.style.AppAnimationTransparent) : Dialog(context,theme){

    companion object{

        var animationDialog : YDAnimationDialog? = null
        /**
         * Errors from creating or showing are printed and swallowed; if show throws after
         * construction, the stored instance is kept and reshown on the next call.
         */
        fun startAnimation(context: Context,content:String = "加载中···"){
            if (animationDialog == null){
                try {
                    animationDialog =  YDAnimationDialog(context)
                    animationDialog?.setDialogContent(content)
                    animationDialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else if (animationDialog != null && !animationDialog!!.isShowing){
                try {
                    animationDialog?.setDialogContent(content)
                    animationDialog?.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun stopAnimation(){
            if (animationDialog!=null){
                try {
                    if (animationDialog?.isShowing == true) animationDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared even when dismiss throws, so a later start always builds a new dialog.
                animationDialog = null
            }
        }
    }

    init {
        initView()
    }

    fun setDialogContent(content:String){
        // Works only after setContentView, which init guarantees by calling initView during
        // construction.
        val tv = findViewById<TextView>(R.id.tv_dialog_content)
        tv.text = content
    }

    private fun initView() {
        setContentView(R.layout.dialog_animation)
        findViewById<LinearLayout>(R.id.ll_dialog).setOnClickListener {
            this.dismiss()
        }
        // Rings start at 0, 150, 300, 450 and 600 ms. Each delayed start is wrapped in
        // runOnUiThread so the view call runs on the main thread.
        findViewById<View>(R.id.view_animator_one).startAnimation(newAnimationSet())

        // Start the remaining rings one after another with a growing delay
        taskLaunch(150,{
            LwyContext.runOnUiThread {
                findViewById<View>(R.id.view_animator_two).startAnimation(newAnimationSet())
            }
        })

        taskLaunch(300,{
            LwyContext.runOnUiThread {
                findViewById<View>(R.id.view_animator_three).startAnimation(newAnimationSet())
            }
        })
        taskLaunch(450,{
            LwyContext.runOnUiThread {
                findViewById<View>(R.id.view_animator_four).startAnimation(newAnimationSet())
            }
        })
        taskLaunch(600,{
            LwyContext.runOnUiThread {
                findViewById<View>(R.id.view_animator_five).startAnimation(newAnimationSet())
            }
        })
    }

    fun newAnimationSet(): AnimationSet {
        // A new set is built per view so each ring keeps its own timing. Alpha fades from 1.0 to
        // 0.2 over 0–1000 ms. Scale then grows from 0.5 to 1.0 about the view centre over
        // 1000–2000 ms.
        val animationSet =  AnimationSet(true)
        animationSet.setRepeatMode(AnimationSet.RESTART)
        animationSet.setRepeatCount(100)
        val alphaAnimation: Animation = AlphaAnimation(1.0f, 0.2f)
        alphaAnimation.duration = 1000
        alphaAnimation.startOffset = 0
        alphaAnimation.setRepeatCount(Int.MAX_VALUE)
        val scaleAnimation: Animation = ScaleAnimation(
                0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 1000
        scaleAnimation.startOffset = 1000
        scaleAnimation.setRepeatCount(Int.MAX_VALUE)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        return animationSet
    }
}
