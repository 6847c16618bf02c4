/*
 * Shows an intro ViewPager of the view model's images with a row of indicator bars, and a
 * highlight bar that slides across them as pages scroll. initView sets the adapter and adds one
 * bar per image. initEvent then measures the bar spacing after layout and moves the highlight by
 * that spacing times the fractional page position. On the last page the start button appears and
 * the highlight changes color. Tapping the button finishes the activity.
 */
package com.evtevia.master.intro.activity

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.norlatix.common.screen.DensityUtils
import com.evtevia.master.R
import com.evtevia.master.intro.viewmodel.YDQuaroRenIntroViewModel
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.android.adapter.YDImagePagerAdapter

class YDQuaroRenIntroActivity : BaseActivity() {
    protected val mViewModel: YDQuaroRenIntroViewModel by lazy {
        YDQuaroRenIntroViewModel(this)
    }
    protected val mPagerAdapter: YDImagePagerAdapter by lazy {
        YDImagePagerAdapter(mViewModel.mImageList)
    }
    /**
     * Pixel gap between the left edges of the first two indicator bars. It stays 0 until the first
     * layout pass, so the highlight does not move before then.
     */
    private var distance : Int = 0
    private val viewpager_intro by lazy { findViewById<ViewPager>(R.id.viewpager_intro) }
    private val ll_intro_points by lazy { findViewById<LinearLayout>(R.id.ll_intro_points) }
    private val v_intro_redpoint by lazy { findViewById<View>(R.id.v_intro_redpoint) }
    private val btn_intro_start by lazy { findViewById<View>(R.id.btn_intro_start) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yd_intro_quaroren_activity)
        initView()
    }

    fun initView(){
        viewpager_intro.adapter = mPagerAdapter
        val size  = mViewModel.mImageList.size
        for(i in 0 until size){
            val view = View(applicationContext)
            view.setBackgroundResource(R.drawable.yd_intro_shape_corner_rectangle)
            // Each bar is 15dp by 3dp. The 10 used for leftMargin below is raw pixels, not dp.
            val params = LinearLayout.LayoutParams(DensityUtils.dip2px(15),DensityUtils.dip2px(3))
            if(i != 0){
                params.leftMargin = 10
            }
            view.layoutParams = params
            ll_intro_points.addView(view)
        }
        initEvent()
    }
    private fun initEvent() {
        v_intro_redpoint.setBackgroundColor(resources.getColor(R.color.light_pink))
        v_intro_redpoint.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Recomputed on every global layout. It requires at least two images so that child
                // 1 exists.
                distance = ll_intro_points.getChildAt(1).left - ll_intro_points.getChildAt(0).left
            }

        })
        viewpager_intro.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // For example, at position 1 with offset 0.5 and distance 40, indexPos is 1.5, so
                // the highlight gets a left margin of 60px.
                val indexPos = position % mViewModel.mImageList.size + positionOffset
                val leftmargin =  distance * indexPos
                // The cast requires the highlight's parent to be a RelativeLayout.
                val params = v_intro_redpoint.layoutParams as RelativeLayout.LayoutParams
                params.leftMargin = Math.round(leftmargin)
                v_intro_redpoint.layoutParams = params

            }

            override fun onPageSelected(position: Int) {
                // Only the last page shows the start button, so the user must reach the end before
                // leaving.
                if(position == mViewModel.mImageList.size - 1){
                    btn_intro_start.visibility = View.VISIBLE
                }else{
                    btn_intro_start.visibility = View.INVISIBLE
                }
                if(position == mViewModel.mImageList.size - 1){
                    v_intro_redpoint.setBackgroundColor(resources.getColor(R.color.some_pink))
                }else{
                    v_intro_redpoint.setBackgroundColor(resources.getColor(R.color.main_color))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Finishes the activity only when the start button is the tapped view.
     */
    fun introStartTouch(view : View){
        if(view.id == R.id.btn_intro_start){
            finish()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }
}
