/*
 * Shows a status bar over an activity's content when a network check returns a bad result, and
 * keeps checking until it returns GOOD. networkTest is the entry point. Unless the saved package
 * name is one of three listed names, it resets lastPingTime and calls startWork. startWork starts
 * a check only when none is running (isLooping) and at least MIN_PING_TIME milliseconds have
 * passed since lastPingTime. It then passes the result of UrlSwitchWork.detectNetwork through
 * runOnMain. GOOD calls dismissUnNetView and ends the loop; WEAK, POOR and ISON build or reshow
 * the shared view and schedule startWork again through taskAsync(10000). These top-level fields
 * hold state shared by every activity that calls networkTest.
 */
package com.quaroren.base.workmanager

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norlatix.common.async.runOnMain
import com.norlatix.common.save.getBySp
import com.norlatix.common.screen.DensityUtils
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseSupportActivity
import com.quaroren.base.android.view.dismissUnNetView
import com.quaroren.base.android.view.view
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.inflateByKT
import com.quaroren.base.helper.extended.taskAsync
import com.quaroren.base.networking.ping.YDNetworkPingType

/**
 * Minimum gap, in milliseconds (10 * 1000 = 10000), between the start of one check and the next.
 * startWork measures it against System.currentTimeMillis().
 */
val MIN_PING_TIME = 10 * 1000
val WorkTAG = "UrlSwitchWork"
val TAG = "RequestHeader"
@Volatile
var isLooping = false
/**
 * Start time, in epoch milliseconds, of the latest check that startWork let through. networkTest
 * sets it to 0 so the time gate does not hold back its own call.
 */
var lastPingTime = 0L

/**
 * Checks the network and shows a status bar over the activity content while the
 * network is weak, poor or unavailable, checking again every 10 seconds until it is good.
 */
fun BaseSupportActivity.networkTest() {
    // Any exception from networkIPMonitor is caught and dropped, so the package check and
    // startWork below still run.
    try {
        networkIPMonitor()
    } catch (e: Exception) {
    }
    // A null or empty saved value fails the TextUtils.isEmpty test and falls through to the check.
    // Only an exact match with one of the three names returns early.
    val packageName = getBySp(PreferenceCode.SAVE_PACKAGE_NAME_KEY)
    if (!TextUtils.isEmpty(packageName)
            && (packageName == "com.evtevia.hdpayment" || packageName == "com.evtevia.wisdomhd"
                    || packageName == "com.evtevia.payment")) {
        // These apps skip the connectivity check
        return
    }
    try {
        // With lastPingTime at 0, currentTimeMillis() - 0 is far above 10000, so only a check
        // still in flight (isLooping) can block this call.
        lastPingTime = 0
        startWork(this)
    } catch (e: Exception) {
    }
}

/**
 * Every exception thrown while starting or handling a check is swallowed by the outer catch. A
 * call that fails the gate schedules nothing, so the polling continues only through calls that
 * pass it.
 */
private fun startWork(activity: BaseSupportActivity) {
    try {
        // Example: lastPingTime = 5,000,000 and now = 5,009,500 gives 9,500 < 10,000, so the call
        // is skipped. At now = 5,010,000 the gap is 10,000 and it passes if no check is running.
        if (!isLooping
                && System.currentTimeMillis() - lastPingTime >= MIN_PING_TIME) {
            // Both values are set before the async task is launched, so a call that arrives while
            // detection is still running already sees isLooping as true.
            lastPingTime = System.currentTimeMillis()
            isLooping = true
            taskAsync {
                // The detected type picks one of the branches below. A type other than the four
                // named ones falls to the empty else.
                val networkPingType = UrlSwitchWork.detectNetwork()
                runOnMain {
                    when (networkPingType) {
                        YDNetworkPingType.GOOD -> {
                            // GOOD schedules no further startWork, so polling stops here until
                            // networkTest or another caller starts it again.
                            isLooping = false
                            activity.dismissUnNetView()
                        }
                        YDNetworkPingType.WEAK -> {
                            // The flag is cleared before the rescheduled startWork below runs, so
                            // that call is not blocked by this check.
                            isLooping = false
                            // runOnUiThread runs the block at once when already on the UI thread
                            // and otherwise posts it to that thread. The view changes below depend
                            // on this.
                            activity.runOnUiThread {
                                // The bar is shared. Its colors, icon and text are set only when it
                                // is created, so it is built again, and the old one removed, when
                                // there is none, it belongs to another activity or it shows another
                                // result (its tag); the same result just makes it visible again.
                                if (view?.tag != networkPingType || view?.context != activity) {
                                    (view?.parent as? ViewGroup)?.removeView(view)
                                    // android.R.id.content is the FrameLayout that holds the
                                    // activity's own layout. The bar is added to it as a sibling
                                    // of that layout, not inside it.
                                    val parentLayout = activity.findViewById<FrameLayout>(android.R.id.content)
                                    view = activity.inflateByKT(R.layout.view_unnetwork)
                                    view?.tag = networkPingType
                                    // The bar spans the full width. Its height is
                                    // DensityUtils.dip2px(45).
                                    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(45))
                                    view?.layoutParams = lp
                                    val iv_unnetwork_cancle = view?.findViewById<ImageView>(R.id.iv_unnetwork_cancle)//关闭按钮
                                    val tv_unnetwork_text = view?.findViewById<TextView>(R.id.tv_unnetwork_text)//网络通畅度通信文本
                                    // Closing only hides the bar. It stays attached with the same
                                    // tag, so the next check with the same result reaches the else
                                    // branch and makes it VISIBLE again.
                                    iv_unnetwork_cancle?.setOnClickListener { view?.visibility = View.GONE }
                                    // The inner when tests the same value as the outer one, so
                                    // here only the WEAK case can match. GOOD and else leave the
                                    // inflated layout's own styling.
                                    when (networkPingType) {
                                        YDNetworkPingType.GOOD -> {
                                        }
                                        YDNetworkPingType.WEAK -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FFF0D5"))
                                            // The icon is placed to the left of the text, at its
                                            // intrinsic size, replacing any compound drawables the
                                            // layout set.
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_weak),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_weak_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络较差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#7E6247"))
                                        }
                                        YDNetworkPingType.POOR -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FF9F9F"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_poor),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_poor_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络非常差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#FFFFFF"))
                                        }
                                        YDNetworkPingType.ISON -> {
                                            view!!.setBackgroundColor(Color.parseColor("#D4D4D4"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_isno),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_isno_cancel))
                                            tv_unnetwork_text?.text = "您当前无网络，请检查网络设置"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#666666"))
                                        }
                                        else -> {
                                        }
                                    }
                                    // The bar is added as the last child of the content
                                    // FrameLayout, so it draws over the activity's layout at the
                                    // top of the frame.
                                    parentLayout.addView(view)
                                } else {
                                    // Same result and same activity: the existing bar is reused,
                                    // and this undoes a hide from the close button.
                                    view!!.visibility = View.VISIBLE
                                }
                            }
                            // Schedules the next round through taskAsync(10000). That round still
                            // has to pass the gate in startWork, which measures from the start of
                            // this check (lastPingTime).
                            taskAsync(10000) {
                                startWork(activity)
                            }
                        }
                        // Same handling as WEAK, with the poor-network styling.
                        YDNetworkPingType.POOR -> {
                            isLooping = false
                            activity.runOnUiThread {
                                // As in the WEAK branch, a bar whose tag or context differs from
                                // the current result and activity is replaced with a newly built
                                // one.
                                if (view?.tag != networkPingType || view?.context != activity) {
                                    (view?.parent as? ViewGroup)?.removeView(view)
                                    val parentLayout = activity.findViewById<FrameLayout>(android.R.id.content)
                                    view = activity.inflateByKT(R.layout.view_unnetwork)
                                    view?.tag = networkPingType
                                    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(45))
                                    view?.layoutParams = lp
                                    val iv_unnetwork_cancle = view?.findViewById<ImageView>(R.id.iv_unnetwork_cancle)//关闭按钮
                                    val tv_unnetwork_text = view?.findViewById<TextView>(R.id.tv_unnetwork_text)//网络通畅度通信文本
                                    // A hidden POOR bar is shown again on the next POOR result,
                                    // not rebuilt.
                                    iv_unnetwork_cancle?.setOnClickListener { view?.visibility = View.GONE }
                                    // Only the POOR case can match here; the others repeat the
                                    // WEAK branch's styling code.
                                    when (networkPingType) {
                                        YDNetworkPingType.GOOD -> {
                                        }
                                        YDNetworkPingType.WEAK -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FFF0D5"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_weak),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_weak_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络较差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#7E6247"))
                                        }
                                        YDNetworkPingType.POOR -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FF9F9F"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_poor),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_poor_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络非常差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#FFFFFF"))
                                        }
                                        YDNetworkPingType.ISON -> {
                                            view!!.setBackgroundColor(Color.parseColor("#D4D4D4"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_isno),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_isno_cancel))
                                            tv_unnetwork_text?.text = "您当前无网络，请检查网络设置"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#666666"))
                                        }
                                        else -> {
                                        }
                                    }
                                    // The new bar goes on top of the content FrameLayout, as in
                                    // the WEAK branch.
                                    parentLayout.addView(view)
                                } else {
                                    view!!.visibility = View.VISIBLE
                                }
                            }
                            // Poor results keep the polling going in the same way as weak ones.
                            taskAsync(10000) {
                                startWork(activity)
                            }
                        }
                        // Same handling as WEAK, with the no-network styling.
                        YDNetworkPingType.ISON -> {
                            isLooping = false
                            activity.runOnUiThread {
                                // A switch from WEAK or POOR to ISON fails the tag test, so the
                                // old bar is removed and a no-network bar is built.
                                if (view?.tag != networkPingType || view?.context != activity) {
                                    (view?.parent as? ViewGroup)?.removeView(view)
                                    val parentLayout = activity.findViewById<FrameLayout>(android.R.id.content)
                                    view = activity.inflateByKT(R.layout.view_unnetwork)
                                    view?.tag = networkPingType
                                    val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(45))
                                    view?.layoutParams = lp
                                    val iv_unnetwork_cancle = view?.findViewById<ImageView>(R.id.iv_unnetwork_cancle)//关闭按钮
                                    val tv_unnetwork_text = view?.findViewById<TextView>(R.id.tv_unnetwork_text)//网络通畅度通信文本
                                    iv_unnetwork_cancle?.setOnClickListener { view?.visibility = View.GONE }
                                    // Only the ISON case can match here.
                                    when (networkPingType) {
                                        YDNetworkPingType.GOOD -> {
                                        }
                                        YDNetworkPingType.WEAK -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FFF0D5"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_weak),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_weak_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络较差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#7E6247"))
                                        }
                                        YDNetworkPingType.POOR -> {
                                            view!!.setBackgroundColor(Color.parseColor("#FF9F9F"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_poor),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_poor_cancel))
                                            tv_unnetwork_text?.text = "您当前的网络非常差"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#FFFFFF"))
                                        }
                                        YDNetworkPingType.ISON -> {
                                            view!!.setBackgroundColor(Color.parseColor("#D4D4D4"))
                                            tv_unnetwork_text?.setCompoundDrawablesWithIntrinsicBounds(activity.getDrawable(R.drawable.yd_unnetwork_isno),
                                                    null, null, null)
                                            iv_unnetwork_cancle?.setImageDrawable(activity.getDrawable(R.drawable.yd_unnetwork_isno_cancel))
                                            tv_unnetwork_text?.text = "您当前无网络，请检查网络设置"
                                            tv_unnetwork_text?.setTextColor(Color.parseColor("#666666"))
                                        }
                                        else -> {
                                        }
                                    }
                                    // The bar is attached last, so it draws over the current
                                    // content.
                                    parentLayout.addView(view)
                                } else {
                                    view!!.visibility = View.VISIBLE
                                }
                            }
                            // Polling also continues when there is no network at all, so the bar
                            // can change or be dismissed once a later check returns another
                            // result.
                            taskAsync(10000) {
                                startWork(activity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
}

fun BaseSupportActivity.networkIPMonitor() {
    taskAsync {
    }
}
