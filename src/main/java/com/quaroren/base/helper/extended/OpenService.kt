/*
 * ARouter provider contract for opening a service by name from a Context.
 */
package com.quaroren.base.helper.extended

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface OpenService : IProvider {

    fun openService(context: Context,serviceName:String)
}
