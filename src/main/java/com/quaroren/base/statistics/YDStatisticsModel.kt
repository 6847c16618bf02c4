/*
 * Holds the table from event and page ids to the Chinese display names that
 * YDStatisticsManager.eventName returns. The table is filled once at construction, and ids missing
 * from it fall back to the id itself in the manager.
 */
package com.quaroren.base.statistics

class YDStatisticsModel {

    /**
     * Keys are case-sensitive, so "canteens" and "Canteens" are separate entries with different
     * names.
     */
    var statisticsMap = mutableMapOf<String, String>()

    /**
     * Fills the table at construction so lookups see every entry immediately.
     */
    init {
        getStatisticsModel()
    }

    /**
     * Writes by assignment, so calling it again resets these keys to these values and leaves any
     * other keys in place.
     */
    fun getStatisticsModel() {
        // Account pages: login, registration, activation and password recovery.
        statisticsMap["login"] = "登录"
        statisticsMap["registerCode"] = "账号注册"
        statisticsMap["registerActive"] = "激活操作"
        statisticsMap["forgetPwd"] = "忘记密码"

        // Main sections: life, one-card and my page.
        statisticsMap["live"] = "生活"
        statisticsMap["card"] = "一卡通"
        statisticsMap["my"] = "我的"

        // Work orders: repair, service, details, complaint and evaluation.
        statisticsMap["repair"] = "报修工单"
        statisticsMap["repairs"] = "服务工单"
        statisticsMap["workDetails"] = "工单详情"
        statisticsMap["complaint"] = "投诉工单"
        statisticsMap["evaluate"] = "评价工单"

        // Catering flow from the restaurant list through ordering, payment and result to order
        // history.
        statisticsMap["canteens"] = "餐厅列表"
        statisticsMap["Canteens"] = "餐饮点餐页面"
        statisticsMap["goodInfo"] = "餐饮商品详情"
        statisticsMap["confirmOrder"] = "餐饮确认订单"
        statisticsMap["orderPay"] = "餐饮确认支付"
        statisticsMap["result"] = "餐饮结算结果"
        statisticsMap["Order"] = "餐饮订单记录列表"
        statisticsMap["orderDetail"] = "餐饮订单详情"

        // Meal vouchers: list, box, detail, QR conversion, history, gifting, shop and purchases.
        statisticsMap["voucher"] = "我的餐券"
        statisticsMap["vouchers"] = "餐券盒"
        statisticsMap["voucherDetail"] = "餐券详情"
        statisticsMap["tranformQrcode"] = "餐券转换二维码"
        statisticsMap["handleHistory"] = "餐券操作记录"
        statisticsMap["voucherDonation"] = "餐券转赠"
        statisticsMap["voucherShop"] = "餐券商城"
        statisticsMap["buyRecord"] = "餐券购买记录"
        statisticsMap["goodsDetail"] = "餐券商品详情"

        statisticsMap["visitor"] = "访客邀请"
        statisticsMap["visitorForm"] = "填写访客邀请"
        statisticsMap["visitorDetails"] = "访客详情"

        // Meeting room booking, from room details through the application to confirmation.
        statisticsMap["boardroom"] = "会议室预约"
        statisticsMap["boardroomDetails"] = "会议室详情"
        statisticsMap["bespokeApply"] = "会议室预约申请"
        statisticsMap["bespokeResult"] = "会议室预约成功"
        statisticsMap["bespokeDetails"] = "会议室预约详情"

        // Face recognition: enable, details and guide.
        statisticsMap["faceOpen"] = "人脸识别开启"
        statisticsMap["faceDetails"] = "人脸识别详情"
        statisticsMap["facePhotograph"] = "人脸识别指引"

        statisticsMap["hotel"] = "酒店列表"
        statisticsMap["hotelDetails"] = "酒店详情"

        statisticsMap["limit"] = "限号"
        statisticsMap["setPlate"] = "设置车牌"

        statisticsMap["weather"] = "天气"

        statisticsMap["inform"] = "通知"
        statisticsMap["outline"] = "加载第三方网页"

        // Personal pages, settings and the payment success page.
        statisticsMap["userInfo"] = "个人信息"
        statisticsMap["about"] = "版本信息页面"
        statisticsMap["addAddress"] = "添加地址页面"
        statisticsMap["Feedback"] = "意见反馈"
        statisticsMap["share"] = "分享兴服"
        statisticsMap["setting"] = "设置"
        statisticsMap["mealTime"] = "餐次记录"
        statisticsMap["records"] = "一卡通消费记录"
        statisticsMap["dynamic"] = "我的动态"
        statisticsMap["PaySuccess"] = "支付成功页面"

        // Online consultation flow, where every key shares the inquiry_ prefix.
        statisticsMap["inquiry_root"] = "问诊首页"
        statisticsMap["inquiry_ask"] = "问诊快速提问"
        statisticsMap["inquiry_choose_archives"] = "问诊选择健康档案"
        statisticsMap["inquiry_add_archives"] = "问诊添加健康档案"
        statisticsMap["inquiry_choose_doctor"] = "问诊选择医生"
        statisticsMap["inquiry_choose_dep"] = "问诊选择科室"
        statisticsMap["inquiry_doctor_details"] = "问诊医生详情"
        statisticsMap["inquiry_pay"] = "问诊支付"
        statisticsMap["inquiry_chat_room"] = "问诊聊天室"
        statisticsMap["inquiry_evaluate"] = "问诊评价医生"
        statisticsMap["inquiry_evaluate_succeed"] = "问诊评价医生成功页面"
        statisticsMap["inquiry_consult"] = "问诊咨询页面"

        statisticsMap["road_condition"] = "路况查询"
        statisticsMap["bus_query_list"] = "班车查询-列表"
        statisticsMap["bus_query_detail"] = "班车查询-详情"

        // "workList" and "qrcode" repeat the names of "repairs" and "card", so logged names cannot
        // tell these pairs apart.
        statisticsMap["control"] = "控制台"
        statisticsMap["workList"] = "服务工单"
        statisticsMap["qrcode"] = "一卡通"

        // Order handling: grab pool, details, cancel, search, department, and adding helpers,
        // materials and remarks.
        statisticsMap["order_rob"] = "抢单池"
        statisticsMap["order_details"] = "接单工单详情"
        statisticsMap["order_cancel"] = "取消工单"
        statisticsMap["order_search"] = "查询工单"
        statisticsMap["order_department"] = "部门工单"
        statisticsMap["order_add_assist"] = "添加协助人"
        statisticsMap["order_add_materiel"] = "添加物料"
        statisticsMap["order_add_remark"] = "添加备注"
    }

}
