/*
 * Extension functions on BaseSupportActivity that show and dismiss one network-status banner, held
 * in the file-level view. showUnNetView either inflates the banner into the activity's content
 * frame and styles it by ping type, or makes the existing banner visible again. dismissUnNetView
 * hides the banner and drops the reference. Both do their work through runOnUiThread, so they can
 * be called from any thread. The close button hides the banner but keeps view set, so a later call
 * with the same type and activity shows that same banner again.
 */
package com.quaroren.base.android.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norlatix.common.screen.DensityUtils
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseSupportActivity
import com.quaroren.base.helper.extended.inflateByKT
import com.quaroren.base.networking.ping.YDNetworkPingType

/**
 * A single banner is shared by every activity that calls these functions, and it stays set while
 * the banner is in use. Its tag is the type it shows.
 */
var view: View? = null

/**
 * The job runs after the close button has hidden the banner; by default it does nothing.
 */
fun BaseSupportActivity.showUnNetView(
    type: YDNetworkPingType,
    job: () -> Unit = {}
) {
    runOnUiThread {
        // The banner is built again when there is none, it belongs to another activity or it shows
        // another type; the one it replaces leaves its layout. Otherwise it is just shown again.
        if (view?.tag != type || view?.context != this) {
            (view?.parent as? ViewGroup)?.removeView(view)
            // The cast requires the content root to be a FrameLayout. The banner is added as its
            // last child, so it is drawn above the existing content.
            val layout = findViewById(android.R.id.content) as FrameLayout
            //网络异常
            val inflate: View =
                inflateByKT(R.layout.view_unnetwork)
            //设置高度
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(45)
            )
            // The banner is 45 dp high, converted to pixels by DensityUtils, and matches the
            // parent's width.
            view = inflate.also { it.layoutParams = params }
            // On the next call, this tag is compared with type to decide whether to rebuild the
            // banner.
            view?.tag = type
            val iv_unnetwork_cancle: ImageView? = view?.findViewById(R.id.iv_unnetwork_cancle)
            val tv_unnetwork_text: TextView? = view?.findViewById(R.id.tv_unnetwork_text)
            //取消事件
            iv_unnetwork_cancle?.setOnClickListener {
                view?.visibility = View.GONE
                job.invoke()
            }
            // Only WEAK, POOR and ISON get styling here. Any other type still gets a banner added,
            // showing the layout's own look.
            when (type) {
                YDNetworkPingType.WEAK -> {
                    view!!.setBackgroundColor(Color.parseColor("#FFF0D5"))
                    tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.yd_unnetwork_weak),
                        null, null, null
                    )
                    iv_unnetwork_cancle?.setImageDrawable(getDrawable(R.drawable.yd_unnetwork_weak_cancel))
                    tv_unnetwork_text?.text = "您当前的网络较差"
                    tv_unnetwork_text?.setTextColor(Color.parseColor("#7E6247"))
                }
                YDNetworkPingType.POOR -> {
                    view!!.setBackgroundColor(Color.parseColor("#FF9F9F"))
                    tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.yd_unnetwork_poor),
                        null, null, null
                    )
                    iv_unnetwork_cancle?.setImageDrawable(getDrawable(R.drawable.yd_unnetwork_poor_cancel))
                    tv_unnetwork_text?.text = "您当前的网络非常差"
                    tv_unnetwork_text?.setTextColor(Color.parseColor("#FFFFFF"))
                }
                YDNetworkPingType.ISON -> {
                    view!!.setBackgroundColor(Color.parseColor("#D4D4D4"))
                    tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.yd_unnetwork_isno),
                        null, null, null
                    )
                    iv_unnetwork_cancle?.setImageDrawable(getDrawable(R.drawable.yd_unnetwork_isno_cancel))
                    tv_unnetwork_text?.text = "您当前无网络，请检查网络设置"
                    tv_unnetwork_text?.setTextColor(Color.parseColor("#666666"))
                }
                else -> {}
            }
            view?.let {
                layout.addView(it)
            }
        } else {
            // Same activity and same type, so only visibility changes; the styling and the close
            // job stay as they were when the banner was built.
            view!!.visibility = View.VISIBLE
        }
    }
}

fun BaseSupportActivity.dismissUnNetView() {
    runOnUiThread {
        // Only this activity's banner: another activity's stays as it is.
        if (view?.context == this) {
            // Once view is null, the next showUnNetView builds and adds a fresh banner rather than
            // re-showing this one.
            view?.visibility = View.GONE
            view = null
        }
    }
}
