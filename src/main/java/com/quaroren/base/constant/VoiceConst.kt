/*
 * Top-level compile-time string constants in this package, each value a distinct lowercase string.
 * Being const, they are inlined at every use site, so changing a value needs the code that uses it
 * to be recompiled.
 */
package com.quaroren.base.constant

/**
 * Top-level names such as SUCCESS and ERROR share the package namespace, so another top-level
 * declaration of the same name in com.quaroren.base.constant would not compile.
 */
const val SUCCESS = "success"
const val ERROR = "error"
const val BEEP = "beep"
const val WORK_ORDER = "work_order"
const val NEW_ONLINE_ORDER = "new_online_order" //新的在线订单
/**
 * The value starts with "pay_", not "play_" as the name does, giving "pay_take_out".
 * PLAY_BREAKFAST, PLAY_LUNCH and PLAY_SUPPER below do the same.
 */
const val PLAY_TAKE_OUT = "pay_take_out" //播放外卖订单
const val PLAY_SUCCESS = "play_success" //人脸识别成功
const val PLAY_ERROR = "play_error" //人脸识别失败
const val PLAY_WORKORDER = "play_workorder" //播放新工单
const val PLAY_BREAKFAST= "pay_breakfast"
const val PLAY_LUNCH= "pay_lunch"
const val PLAY_SUPPER= "pay_supper"
const val PLAY_NEW_ONLINE_ORDER = "play_new_online_order" //play新的进行中订单
const val PLAY_COFFEE_ONLINE_ORDER = "play_coffee_online_order" //play咖啡进行中订单
const val PLAY_RE= "play_re"
const val PLAY_WATER_DELIVERY_ASSIGN_ORDER = "play_water_delivery_assign_order" //水站分配订单音效
/**
 * Its comment matches that of PLAY_SUCCESS, yet the value is "signin_success", a different string,
 * so the two never compare equal. SIGNIN_FAILED and PLAY_ERROR differ in the same way.
 */
const val SIGNIN_SUCCESS = "signin_success" //人脸识别成功
const val SIGNIN_FAILED = "signin_failed" //人脸识别失败
const val CURRENT_BREAKFAST="current_breakfast"
const val CURRENT_LUNCH="current_lunch"
const val CURRENT_SUPPER="current_supper"
const val CURRENT_TAKE_OUT="current_take_out" //当前外卖订单
const val NEW_VISITOR = "new_visitor" //有新访客
const val PAY_URGENG_WORK_ORDER = "pay_urgeng_work_order" //紧急工单
const val TEMPERATURE_ANOMALIES = "temperature_anomalies"//体温异常
const val TEMPERATURE_USER_FOUND = "temperature_user_found"//员工-人脸识别成功
const val TEMPERATURE_VISITOR_FOUND = "temperature_visitor_found"//访客-人脸识别成功
const val TEMPERATURE_SIGNIN_SUCCESS = "temperature_signin_success" //考勤成功
const val SELECT_REGISTRATION_TYPE="select_registration_type"   //请选择@来访事由
const val VISITOR_COLLECT_SUCCESS="visitor_collect_success"   //采集成功
const val VISITOR_COLLECT_FAILURE="visitor_collect_failure"   //采集失败
const val VISITOR_NEED_FACE="visitor_need_face"   //请面向镜头,准备采脸
const val VISITOR_ISNO="visitor_isno"   //是否为访客
const val VISITOR_FOUND="visitor_found"   //访客-人脸识别成功
/**
 * USER_FOUND and TEMPERATURE_USER_FOUND share a comment but hold "user_found" and
 * "temperature_user_found". The VISITOR_FOUND and TEMPERATURE_VISITOR_FOUND pair differs in the
 * same way.
 */
const val USER_FOUND="user_found"   //user-人脸识别成功
const val USER_UNFOUND="user_unfound"   //user-人脸识别失败
const val VISITOR_FACE="visitor_face"
const val PAY_SUCCESS="pay_success"
const val PAY_ERROR="pay_error"
const val PAY_MEETING_ROOM_BOOKING="pay_meeting_room_booking"   //您有一条新的会议室订单,请及时处理
const val PAY_MEETING_ROOM_BOOKING_CONFIRM="pay_meeting_room_booking_confirm" //会议预订单成功，请及时处理会议室
const val PAY_MEETING_ROOM_CANCEL="pay_meeting_room_cancel" //会议室取消
const val PAY_CAKE_ONLINE_ORDER="pay_cake_online_order" //您有一条新的蛋糕预定订单,请及时处理
const val PAY_WAREHOUSE_MESSAGE="pay_warehouse_message" //您有一条新的出入库信息请及时处理
const val PAY_ONLINE_ORDER_COMING="pay_online_order_coming" //收到一条新的外卖订单请注意接单
const val FACE_PAY_FINISH="face_pay_finish" //请先完成刷脸商户
const val FACE_PAY_CHOOSE="face_pay_choose"  //请刷脸在此商户消费
const val FACE_PAY_SUCCESS="face_pay_success"
const val FACE_PAY_ORDER_CANCEL="face_pay_order_cancel"  //订单取消
const val FACE_PAY_FAILURE="face_pay_failure" //刷脸失败
const val FACE_PAY_ENTER_NUMBER="face_pay_enter_number"
