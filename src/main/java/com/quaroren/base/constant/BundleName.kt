package com.quaroren.base.constant

/**
 * 差异化bundle id统一管理
 */
object BundleName {

    /**
     * 地址簿
     */
    const val INTERNAL: String = "com.evtevia.portable"

    /**
     * These are const strings, so they can serve as when-branches and annotation arguments.
     */
    const val MASTER_APP: String = "com.evtevia.quaroren"

    /**
     * 物业
     */
    const val PROPERTY_APP: String = "com.evtevia.property"

    /**
     * 工单
     */
    const val WORKORDER_APP: String = "com.evtevia.workorder"

    /**
     * 工单管理
     */
    const val WORKORDERMANAGE_APP: String = "com.evtevia.workordermanage"

    /**
     * 人脸验证
     */
    const val XFFACE_VERIFY: String = "com.quaroren.face"

    /**
     * 人脸验证
     */
    const val HDFACE_VERIFY: String = "com.quaroren.hdface"

    /**
     * 后勤
     */
    const val BACKSTAGE_APP: String = "com.evtevia.backstage"

    /**
     * 教育
     */
    const val EDUCATION_APP: String = "com.silurian.exame"

    /**
     * 手持机支付
     */
    const val HDHANDHELD_POS: String = "com.evtevia.hdhandheld"

    /**
     * 固定pos支付
     */
    const val HDPAYMENT_POS: String = "com.evtevia.hdpayment"

    /**
     * pos支付
     */
    const val XFPAYMENT_POS: String = "com.evtevia.payment"

    /**
     * 手持机支付
     */
    const val XFHANDHELD_POS: String = "com.evtevia.xfhandheld"

    /**
     * The hd and xf entries share comments in pairs. Only the value tells them apart, for example
     * "com.evtevia.hdhandheld" versus "com.evtevia.xfhandheld".
     */
    const val WISDOMHD_APP: String = "com.evtevia.wisdomhd"

    /**
     * 新app启动后，获取当前bundleName 供jsbridge.js传参正确使用
     */
    var currentBundleName: String = ""
}
