package com.quaroren.base.helper.extended

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.quaroren.base.android.BaseApplication

/**
 * 人脸检测定位
 */
val WIDTH_SPACE_RATIO = 0.33f//距离放大倍数
val HEIGHT_RATIO = 0.1f //高度距离放大倍数
val HEIGHT_EXT_RATIO = 0.2f //高度距离放大倍数
/**
 * Example: w=400, pw=1080, ph=1920 gives half-width 134, centre (540, 864), half-height 160.8, so
 * Rect(406, 703, 674, 1024).
 */
fun getFaceRect(w: Int, pw: Int, ph: Int): Rect {
    val faceHalfWidth = w / 2
    var faceValidateW =
        (faceHalfWidth - WIDTH_SPACE_RATIO * faceHalfWidth).toInt()

    val yc = ph / 2
    val ycl = yc - yc * HEIGHT_RATIO
    val xc = pw / 2
    // Caps the half-width at the centre x, so the left edge never goes below 0.
    if (xc <= faceValidateW) {
        faceValidateW = xc
    }
    val faceH = faceValidateW.toFloat()
    val faceExtH = faceH + faceH.times(HEIGHT_EXT_RATIO)

    return Rect((xc - faceValidateW), (ycl - faceExtH).toInt(), (xc + faceValidateW), (ycl + faceExtH).toInt())
}

/**
 * Not attached, but it takes this parent's layout params.
 */
fun ViewGroup.inflateView(@LayoutRes layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, false)
}

/**
 * Attaches to this group, so the returned View is this ViewGroup, not the inflated layout.
 */
fun ViewGroup.inflateByKT(@LayoutRes layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this)
}

/**
 * With no parent, the layout root's layout_* attributes are ignored.
 */
fun Context.inflateByKT(@LayoutRes layout: Int): View {
    return LayoutInflater.from(this).inflate(layout,null)
}

fun Context.inflateByKT(@LayoutRes layout: Int,parent:ViewGroup?): View {
    return LayoutInflater.from(this).inflate(layout,parent,false)
}
//获取View的bitmap
fun View.viewToBitmap(): Bitmap? {
    // UNSPECIFIED lets the view take its own size regardless of any parent, and layout at the
    // origin must come before the cache is drawn. A view of zero size (or one too large for the
    // cache) has no cache and gives null; otherwise the caller gets a copy, not the view's reused
    // cache.
    this.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
    this.buildDrawingCache()
    return this.drawingCache?.let { it.copy(it.config, false) }

}

/**
 * 获取item 的平局宽度
 */
fun getItemStdWidth(stdLength:Int):Int{
    // Screen width divided by stdLength, remainder dropped. For example, 1080/4 = 270. A stdLength
    // of 0 throws.
    val resources = BaseApplication.instance().resources
    val wm = resources.displayMetrics.widthPixels
    return wm/stdLength
}

@SuppressLint("ResourceAsColor")
fun View.setBackGroundByKT(@DrawableRes res: Int){
    this.setBackground(this.context.getDrawable(res))
}

@SuppressLint("ResourceAsColor")
fun TextView.setTextColorByKT(@ColorRes color: Int){
    this.setTextColor(context.resources.getColor(color))
}
