/*
 * Resolves strings, drawables and colors by resource id. The ViewModel versions use the
 * application from BaseViewModel, the top-level versions use the application held by LwyContext,
 * and getColorEx uses the receiving Context. Drawables and colors are fetched without a theme.
 */
package com.quaroren.base.helper.extended

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable

import com.norlatix.common.LwyContext
import com.quaroren.base.viewmodel.BaseViewModel

fun BaseViewModel.getString(res:Int):String{
    return getApplication<Application>().getResources().getString(res)
}
fun BaseViewModel.getDrawable(res:Int):Drawable{
    return getApplication<Application>().getResources().getDrawable(res)
}

fun getDrawable(res:Int):Drawable{
    return LwyContext.getApplication().getResources().getDrawable(res)
}
fun BaseViewModel.getColor(res:Int):Int{
    return getApplication<Application>().getResources().getColor(res)
}
fun getColor(res:Int):Int{
    return LwyContext.getApplication().getResources().getColor(res)
}
fun Context.getColorEx(res:Int):Int{
    return resources.getColor(res)
}
