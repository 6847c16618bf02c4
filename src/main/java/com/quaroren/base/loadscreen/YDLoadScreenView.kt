/*
 * Fills a splash screen once, at construction. Every constructor inflates a fixed layout into this
 * FrameLayout and then picks the content by the running app's package name. Most branches show the
 * branded container, hide the full-screen image, and set a title and logo. Some of those also hide
 * the company text or swap the ipv6 image. Two branches do the reverse and show only the
 * full-screen image.
 */
package com.quaroren.base.loadscreen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quaroren.base.R

/**
 * Splash view whose image, title and logo depend on the host app's package name.
 */
class YDLoadScreenView : FrameLayout
{
    // Used when the view is built from code. Like the other two constructors, it calls initView
    // right after the superclass finishes, so the children exist before any caller can touch them.
    constructor(context: Context) : super(context)
    {
        this.initView();
    }

    // Used when the view is inflated from XML. The attributes go only to FrameLayout, and none of
    // them affects which branch initView takes.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        this.initView();
    }

    // Any new constructor must also call initView, or the view stays empty.
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        this.initView();
    }

    // This is public, so a caller can run it again, and each extra run inflates one more copy of
    // the layout into this view. Every branch reads children through non-null types or casts. So
    // the layout must hold each id a branch uses, as a view of that type, or the lookup throws
    // instead of being skipped.
    fun initView()
    {
        // Passing this as the root attaches the inflated views as children here, which is what
        // lets the findViewById calls below find them. So this call must come before the when.
        View.inflate(getContext(),R.layout.yd_loadscreen_view,this);


        // Matching is on the exact string and there is no else branch. For example, an application
        // id with any extra suffix matches nothing, so no title or logo is set and both containers
        // keep the visibility the layout gives them.
        when(getContext().packageName){
            "com.evtevia.backstage"->{
               // The branded branches hide the full-screen image and show the container as a pair,
               // so exactly one of the two is visible. Changing one line without the other can
               // leave both or neither on screen.
               val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
               iv_loadscreen.visibility = View.GONE
               val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
               val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
               // After the title and logo, only this branch, com.evtevia.payment and
               // com.silurian.exame replace the ipv6 image. The other branches keep the image the
               // layout gives it.
               tv_title_splash.text = "兴服";
               ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_quaroren)


                (findViewById(R.id.iv_loadscreen_ipv6) as ImageView).setImageResource(R.drawable.yd_launch_image_ipv6)

            }

            "com.evtevia.property"->{
                // This branch sets the title and logo only. The company text and the ipv6 image
                // keep their layout values here, as in three other branches.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "物业工具端";
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_wuye)
            }

            "com.evtevia.workordermanage"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                // Seven branded branches hide tv_company after setting the title. The five that
                // don't, including the first two, leave it as the layout sets it.
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "工单管理";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_workordermanage)
            }

            "com.evtevia.xfhandheld"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "兴服手持端";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_xfhandheld)
            }

            "com.evtevia.hdhandheld"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "海电工具端";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_hdhandheld)
            }

            "com.evtevia.hdpayment"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "海电物业端";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_hd_payment)
            }

            "com.evtevia.payment"->
            {
                // The logo drawable set here is the same one the face branch reuses below, so
                // changing it changes both splash screens.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "兴服物业端";
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_xf_payment)

                ( findViewById(R.id.iv_loadscreen_ipv6) as ImageView).setImageResource(R.drawable.yd_wuye_launch_image_ipv6)
            }

            "com.evtevia.portable"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "兴服工具端";
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_internal)
            }

            "com.silurian.exame"->
            {
                // The three branches that replace the ipv6 image each use a different drawable.
                // None of them shares that image with another branch.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "中兴培训在线";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_education)
                (findViewById(R.id.iv_loadscreen_ipv6) as ImageView).setImageResource(R.drawable.yd_education_launch_image_ipv6)
            }

            "com.quaroren.face"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                // Reuses the same logo drawable as com.evtevia.payment, so only the title tells the
                // two apps apart.
                tv_title_splash.text = "兴服人脸验证";
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_xf_payment)
            }

            "com.quaroren.hdface"->
            {
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "海电人脸验证";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_hd_face)
            }

            "com.evtevia.workorder"->
            {
                // Branded branches differ only in the title text, the logo drawable, and whether
                // tv_company is hidden. A new branded package would copy this block with its own
                // values for those three.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.GONE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.VISIBLE
                val tv_title_splash:TextView =  findViewById(R.id.tv_title_splash)
                tv_title_splash.text = "智慧客服";
                ( findViewById(R.id.tv_company) as TextView).setVisibility(View.GONE);
                ( findViewById(R.id.img_logo) as ImageView).setImageResource(R.drawable.yd_icon_workorder)
            }

            "com.evtevia.wisdomhd"->
            {
                // This is one of the two full-image branches. It shows iv_loadscreen with whatever
                // the layout gives it and sets no title, logo or image. The branded children stay
                // hidden together with rl_loadscreen.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.VISIBLE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.GONE
            }

            "com.evtevia.quaroren"->
            {
                // This has the same toggle as the branch above, but it also gives the image a
                // drawable. That drawable is set as a background rather than as the image source,
                // so any source image the layout gives iv_loadscreen is drawn on top of it. The
                // view is found again by id instead of reusing this local.
                val  iv_loadscreen:ImageView = findViewById(R.id.iv_loadscreen)
                iv_loadscreen.visibility = View.VISIBLE
                val rl_loadscreen:RelativeLayout    = findViewById(R.id.rl_loadscreen)
                rl_loadscreen.visibility = View.GONE

                (findViewById(R.id.iv_loadscreen) as ImageView).setBackgroundResource(R.drawable.yd_loadscreen_quaroren)

            }

        }
    }
}
