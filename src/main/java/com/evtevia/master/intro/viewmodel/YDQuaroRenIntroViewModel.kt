/*
 * Builds, on first read of mImageList, four ImageViews that each show one intro drawable through
 * Glide, cropped to fill their bounds, in the order yd_intro1 to yd_intro4.
 */
package com.evtevia.master.intro.viewmodel

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evtevia.master.R
import java.util.ArrayList

/**
 * 指导说明
 */
class YDQuaroRenIntroViewModel(mContext: Context) {

    /**
     * 图片列表
     */
    val mImageList: ArrayList<ImageView> by lazy {
        // The lazy block runs once, so every later read returns these same four view instances,
        // all created with the constructor's context.
        ArrayList<ImageView>().apply {
            add(ImageView(mContext).apply {
                Glide.with(mContext).load(R.drawable.yd_intro1).into(this)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
            add(ImageView(mContext).apply {
                Glide.with(mContext).load(R.drawable.yd_intro2).into(this)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
            add(ImageView(mContext).apply {
                Glide.with(mContext).load(R.drawable.yd_intro3).into(this)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
            add(ImageView(mContext).apply {
                Glide.with(mContext).load(R.drawable.yd_intro4).into(this)
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }
    }

}
