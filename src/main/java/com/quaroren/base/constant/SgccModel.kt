/*
 * Compile-time string constants, inlined wherever they are used, plus one mutable currentDevice
 * string that starts empty.
 */
package com.quaroren.base.constant

object SgccModel {

    const val XFPayment = "pos_android"//POS款支付版
    const val XFHandheld = "pos_xf_handheld"//POS款手持版

    const val HDPayment = "pos_hd_android"//高清款支付版
    const val HDHandheld = "pos_hd_handheld"

    const val XFFace = "certified_device_android"//水滴屏人脸考勤
    const val HDFace = "certified_device_hdface_android"//高清屏人脸考勤
    const val WisdomHD = "app_hd_android"//高清款智能助手

    const val Master = "app_android"//物管助手
    const val Backstage = "backstage_android"//物管后台
    const val Education = "app_education_android"//i共享教育版
    const val Property = "wuye_android"//物业版
    const val Internal = "device_android"//对内版
    const val Workorder = "workorder_android"//工单版
    const val WorkorderManage = "workordermanage_android"//维修人员版

    /**
     * It is a public var, so any code can reassign it. While empty it equals none of the constants
     * above.
     */
    var currentDevice = ""
}
