/*
 * Declares package-level read-only strings, each a dotted action name made of a lowercase prefix
 * and a snake_case operation, with four face-device values further down that carry no prefix.
 * Nothing here holds state, runs logic or depends on call order; callers only read these values.
 * Because they are plain val rather than const val, each compiles to a static field behind a
 * getter on the InterfaceUrlDefineKt facade class. Java therefore reads them as
 * InterfaceUrlDefineKt.getLOGIN(), and they cannot appear in annotation arguments.
 */
package com.quaroren.base.constant

 /**
  * The device and app variants of login, password change and auth-code sending hold different
  * strings, for example device.login here and app.login near the end. The prefix alone decides
  * which action name a caller gets, so swapping the two changes the value, not just a label.
  */
 val LOGIN = "device.login"// 登录

 val LOGOUT = "device.logout"// 注销

 val CHANGE_PASSWORD = "device.change_password"// 修改密码

 val APP_CHANGE_PASSWORD = "app.change_password"// 修改密码

 /**
  * Constants whose names start with YDAPP_ACTION_ do not carry that prefix in their strings. For
  * example, YDAPP_ACTION_GET_CAR_DETAIL yields device.get_car_detail.
  */
 val YDAPP_ACTION_GET_THE_DATE_USE_CAR_INFO = "device.get_the_date_use_car_info"// 查询今日车辆详情

 val YDAPP_ACTION_GET_MY_USE_CAR_WORKORDER = "device.get_my_use_car_workorder"// 查询用车申请工单列表

 val YDAPP_ACTION_GET_CAR_ASSISTS_LIST = "device.get_car_assists_list"// 查询车辆配件列表

 val YDAPP_ACTION_GIVE_UP_USE_CAR_WORKORDER = "device.give_up_use_car_workorder"// 放弃用车

 val YDAPP_ACTION_GET_CAR_WORK_ORDER_LIST = "device.get_car_work_order_list"// 查询车辆巡车工单列表

 val YDAPP_ACTION_CREATE_USE_CAR_APPLY = "device.create_use_car_apply"// 提交用车申请

 val YDAPP_ACTION_FINISH_USE_CAR = "device.finish_use_car"// 确认行车

 val YDAPP_ACTION_GET_USE_CAR_SERVICE_RECORD = "device.get_use_car_service_record"// 查询行车服务记录

 val YDAPP_ACTION_GET_USE_CAR_DATE_DETAIL = "device.get_use_car_date_detail"// 查询今日行车详情

 val YDAPP_ACTION_CANCEL_WORK_ORDER = "device.cancel_use_car_work_order"// 取消用车工单

 val YDAPP_ACTION_CONFIRM_USE_CAR_WORK_ORDER = "device.confirm_use_car_work_order"// 确认用车工单

 val YDAPP_ACTION_GET_CAR_DETAIL = "device.get_car_detail"// 查询车辆信息详情

 val GET_SERVER_TIME = "device.get_server_time"// 获取服务器时间

 val YDAPP_ACTION_WORK_ORDER_REMARK = "device.work_order_remark"// 保存评论、评级

 val YDAPP_ACTION_GET_WORK_ORDER_REMARK_LIST = "device.get_work_order_remark_list"// 查询用车工单评论列表

 val SEND_AUTH_CODE = "device.send_auth_code"// 发送验证码

 val APP_SEND_AUTH_CODE = "app.send_auth_code"// 手机app发送验证码

 /**
  * The value keeps the mixed-case segment bound_IDcard_and_face. Kotlin String equality is
  * case-sensitive, so a lowercased copy would not equal this constant.
  */
 val APP_BOUND_IDCARD_AND_FACE = "app.bound_IDcard_and_face"// 手机app身份证采集提交

 val REGISTER_ACCOUNT = "device.register_account"// 注册

 val GET_VISITOR_INFO = "device.get_visitor_info"// 获取访客信息

 /**
  * This is the only value under the common. prefix; every other constant uses device., app.,
  * android. or no prefix.
  */
 val UPLOAD_FILE = "common.upload_file"// 上传附件

 // 登陆人脸，比对身份信息
 val CHECK_VISITOR_INFO = "device.check_visitor_info"

 // 查找室内地图
 val GET_WORK_SPACE = "device.get_work_space"

 // 获取我的联系人
 val GET_VISITOR_LIST = "device.get_visitor_list"

 // 查询访客记录
 val GET_VISITOR_RECORD_BY_ID_NUMBER = "device.get_visitor_record_by_id_number"

 // 通过空间Id(目的地Id)查到空间的名字
 val GET_SPACE = "device.get_space"

 // 获取我的待办列表
 val MY_ORDER_LIST = "device.get_my_work_order_list"

 /**
  * This differs from MY_ORDER_LIST only by the missing my_ segment (device.get_work_order_list
  * versus device.get_my_work_order_list), so the two are distinct values.
  */
 val GET_WORK_ORDER_LIST = "device.get_work_order_list"

 // 人脸识别
 val FACE_CHECK_VISITOR_INFO = "device.face_check_visitor_info"

 // 发起预约
 val ADMIT_MEETING_APPLY = "app.admit_meeting_apply"

 // 我的预约列表
 val GET_MEETING_APPLY_LIST = "app.get_meeting_apply_list"

 // 忽略预约记录
 val CANCEL_MEETING_APPLY = "app.cancel_meeting_apply"

 // 查询考试人信息
 val APP_CHECK_EXAM_INFO = "app.check_exam_info"

 // 获取考试链接
 val GET_EXAM_URL = "app.get_exam_url"

 // 获取app配置
 val GET_CONFIG = "app.get_config"

 // 上传巡检数据
 val UPLOAD_PATROL_DATA = "device.upload_patrol_data"

 // 我的维修报修列表
 val MY_REPAIRS = "device.my_repairs"

 // 提交报修
 val COMMIT_REPAIRS = "device.commit_repairs"

 /**
  * This generic work-order value has no use_car segment, so it never equals
  * YDAPP_ACTION_CONFIRM_USE_CAR_WORK_ORDER (device.confirm_use_car_work_order).
  */
 val CONFIRM_WORK_ORDER = "device.confirm_work_order"

 val ACCOUNT_LIST = "device.get_account_list"// 获取台账设备列表

 val ADD_INSPECTION_POINT = "device.add_inspection_point"// 新增巡检点

 val DEL_INSPECTION_POINT = "device.del_inspection_point"// 删除巡检点

 val COMMIT_INSPECTION_POINT_DATA = "device.commit_inspection_point_data"// 提交巡检点数据

 val GET_TASK_INFO = "device.get_task_info"// 获取任务详细信息

 val UPDATE_MEETING_ROOM_APPLY = "device.update_meeting_room_apply"

 val UPDATE_MEETING_VOUCHER_BATCH = "device.update_meeting_voucher_batch"

 val CANCEL_LIVING_SCAN_PAY = "device.cancel_living_scan_pay"// 取消扫码支付

 val FINISH_WORK_ORDER = "device.finish_work_order"// 完成工单

 val CANCEL_INSPECTION_TASK = "device.cancel_inspection_task"// 取消记录

 val FINISH_INSPECTION_TASK = "device.finish_inspection_task"// 完成记录

 val START_INSPECTION_TASK = "device.start_inspection_task" // 开始巡检任务

 val CONFIRM_SUPERMARKET_ORDER = "device.confirm_supermarket_order" // 确认超市订单

 val RECEIVE_SUPERMARKET_ORDER = "device.receive_supermarket_order" // 接受超市订单

 val CANCEL_SUPERMARKET_ORDER = "device.cancel_supermarket_order" // 取消超市订单

 val FINISH_SUPERMARKET_ORDER = "device.finish_supermarket_order" // 完成超市订单

 val ASSIGN_WORK_ORDER = "device.assign_work_order" // 派送任务

 val REASSIGN_WORK_ORDER = "device.reassign_work_order" // 改派任务

 /**
  * Four payment values follow. The two card payments differ only by the _new suffix on
  * PAY_VIA_CARD_NEW, and the two self-food payments are split by via_card and via_code. Each is a
  * separate string, so picking one fixes the action name.
  */
 val PAY_VIA_CARD = "device.pay_via_card"

 val PAY_VIA_CARD_NEW = "device.pay_via_card_new"

 val PAY_SELF_FOOD_VIA_CARD = "device.pay_self_food_via_card"

 val PAY_SELF_FOOD_VIA_CODE = "device.pay_self_food_via_code"

 /**
  * This value keeps _new as its name does, while GET_CARD_INFO_BY_EMPNO below has no suffix.
  */
 val GET_CARD_INFO_BY_CARD_ID_NEW = "device.get_card_info_by_card_id_new"

 val GET_CARD_INFO_BY_EMPNO = "device.get_card_info_by_empno"
 // 获取台账站点列表
 val INPECTION_INDEX = "device.inpection_index"

 val BATCH_COMMIT_TASK_DATA = "device.batch_commit_task_data"

 val DELETE_REPEAT_TASK_DATA = "device.delete_repeat_task_data"

 val LIVING_CONFIRM_PAY = "device.living_confirm_pay"

 /**
  * LIVING_SCAN_QR_CODE further down holds the same string without _new, so the two constants are
  * not interchangeable.
  */
 val LIVING_SCAN_QR_CODE_NEW = "device.living_scan_qr_code_new"

 val GET_ROOM_MEETING_HISTORY = "device.get_room_meeting_history"

 val GET_TASK_TABLE_INFO = "device.get_task_table_info"

 val LIVING_SCAN_QR_CODE = "device.living_scan_qr_code"

 val GET_MEETING_SIGN_IN = "device.get_meeting_sign_in"

 val GET_RECENT_TASK_LIST = "device.get_recent_task_list"

 val GET_INSPECTION_TASK_TEMPLATE = "device.get_inspection_task_template"

 val GET_INSPECTION_POINTS = "device.get_inspection_points"

 val GET_ACCOUNT_INFO_BY_MOBILE = "device.get_account_info_by_mobile"

 val GET_ACCOUNT_INFO_BY_QR_CODE = "device.get_account_info_by_qr_code"

 /**
  * The value ends in _card_id although the constant name stops at CARD, so searching for the name
  * alone misses the string. UPDATE_WALLET_CARD_ID_BY_EMPNO below extends the same value with
  * _by_empno.
  */
 val UPDATE_WALLET_CARD = "device.update_wallet_card_id"

 val GET_CARD_RECHARGE_RECORD = "device.get_card_recharge_record"

 // 获取用户卡类型信息
 val GET_CARD_TYPE_LIST = "device.get_card_type_list"

 // 按工号更新卡包卡号
 val UPDATE_WALLET_CARD_ID_BY_EMPNO = "device.update_wallet_card_id_by_empno"

 val GET_INSPECTION_FORMS = "device.get_inspection_forms"

 val BOUND_WORK_CARD = "device.bound_work_card"

 val AUTHOR_ACTIVATE_CARD = "device.author_activate_card"

 val GET_TASK_INFO_DETAIL = "device.get_task_info_detail"

 val PAY_DIRECT_MERCHANT = "device.pay_direct_merchant"

 val COMMIT_FOOD_ORDER = "device.commit_food_order"

 /**
  * Here, and for SHELVES_DAILY_FOOD_MENU and UPDATE_DAILY_FOOD_MENU, the value ends in _new while
  * the name does not. GET_DAILY_FOOD_MENU_LIST_NEW and PUT_OFF_DAILY_FOOD_MENU match their names.
  */
 val GET_FOOD_MENU_LIBRARY = "device.get_food_menu_library_new"

 val GET_DAILY_FOOD_MENU_LIST_NEW = "device.get_daily_food_menu_list_new"

 val PUT_OFF_DAILY_FOOD_MENU = "device.put_off_daily_food_menu"

 val SHELVES_DAILY_FOOD_MENU = "device.shelves_daily_food_menu_new"

 val UPDATE_DAILY_FOOD_MENU = "device.update_daily_food_menu_new"

 val GET_FOOD_NUMBERS_STATISTICS = "device.get_food_numbers_statistics"

 val GET_FOOD_ORDER_LIST = "device.get_food_order_list"

 val GET_FOOD_COUNT_RECORD = "device.get_food_count_record"

 val GET_FOOD_COUNT_RECORD_LIST = "device.get_food_count_record_list"

 val GET_CONSUME_FOOD_COUNTS = "device.get_consume_food_counts"

 val CHARGE_MONEY_COUNTS = "device.charge_money_counts"

 val CONSUME_FOOD_COUNT_BY_FACE = "device.consume_food_count_by_face"

 val GET_VERSION_CONFIG = "device.get_version_config"

 /**
  * These four values have no prefix and no dot, unlike every other constant here.
  * FACE_MEETING_ROOM is meeting_sign_in, which differs from MEETING_SIGN_IN further down
  * (device.meeting_sign_in).
  */
 val FACE_MEETING_ROOM = "meeting_sign_in"

 val FACE_PAY_DEVICE = "face_pay_device"

 val FACE_SWITCH_DEVICE = "face_switch_device"

 val FACE_SECURITY_DEVICE = "face_security_device"

 val FACE_PAY_FOOD_COUNTS = "device.face_pay_food_counts"

 val CHANGE_DAILY_FOOD_COUNT = "device.change_daily_food_count"

 val GET_PAYMENT_VOUCHER_STATISTICS = "device.get_payment_voucher_statistics"

 val GET_FOOD_STATISTICS = "device.get_food_statistics"

 val GET_LIVING_SCAN_CONSUME_RECORDS = "device.get_living_scan_consume_records"

 val GET_FOOD_ORDER_TOTAL = "device.get_food_order_total"

 val GET_SUPERMARKET_ORDER_LIST = "device.get_supermarket_order_list"

 val FACE_CARDID_CHECK_VISITOR_INFO = "device.face_cardid_check_visitor_info"

 val FACE_VERIFY_USER_MOBILE = "device.face_verify_user_mobile"

 val FACE_SEARCH_USER_CARD = "device.face_search_user_card"

 /**
  * The value is device.get_face_device_consume_orders, which contains a get_ and a device_ segment
  * that the constant name leaves out.
  */
 val FACE_CONSUME_ORDERS = "device.get_face_device_consume_orders"

 /**
  * This is the only value under the android. prefix.
  */
 val GET_CLOUD_APP_VERSION_CONFIG = "android.get_cloud_app_version_config"

 val GET_MEETING_VOUCHER_BATCH = "device.get_meeting_voucher_batch"

 val GET_MEETING_VOUCHER_ENTITY = "device.get_meeting_voucher_entity"

 val MEETING_VOUCHER_SCAN_PAY = "device.meeting_voucher_scan_pay"

 val GET_PAYMENT_STATISTICS = "device.get_payment_statistics"

 val CREATE_HAIRDRESSING_APPLY = "device.create_hairdressing_apply"

 val GET_HAIR_TIME_TABLE_LIST = "device.get_hair_time_table_list"

 val MEETING_SIGN_IN = "device.meeting_sign_in"

 /**
  * This holds device.face_switch_device, which differs from FACE_SWITCH_DEVICE
  * (face_switch_device) only by the prefix, so the two never compare equal.
  */
 val APP_FACE_SWITCH_DEVICE = "device.face_switch_device"

 val GET_ORGANIZATION_COMPANY_LIST = "device.get_organization_company_list"

 val GET_ORGANIZATION_DEPARTMENT_LIST = "device.get_organization_department_list"

 val APP_GET_ORGANIZATION_STRUCTURE = "app.get_organization_structure"

 val APP_GET_WORK_ZONE_LIST = "app.get_work_zone_list"

 val APP_LOGIN = "app.login"

 /**
  * YDAPP_ACTION_ names from here on hold app. values, whereas every earlier YDAPP_ACTION_ constant
  * holds a device. value.
  */
 val YDAPP_ACTION_CANCEL_VOUCHER_APPLY_ORDER = "app.cancel_voucher_apply_order"

 val FORM_BOUND_POINT = "device.form_bound_point"

 val YDAPP_ACTION_CONFIRM_VOUCHER_APPLY_ORDER = "app.confirm_voucher_apply_order"

 val GET_RESTAURANT_INFO = "device.get_restaurant_info"

 val YDAPP_ACTION_GET_ALL_STOP_LIST = "app.get_all_stop_list"

 val YDAPP_ACTION_GET_VOUCHER_APPLY_ORDER_LIST = "app.get_voucher_apply_order_list"

 val GET_INSPECTION_TABLE_CONFIG = "device.get_inspection_table_config"

 val COMMIT_INSPECTION_TABLE_DATA = "device.commit_inspection_table_data"

 val GET_REPEAT_TASK_DATA_LIST = "device.get_repeat_task_data_list"

 /**
  * This uses the segment IDCard with a capital C, unlike the IDcard in APP_BOUND_IDCARD_AND_FACE.
  * Both spellings are kept exactly as written, and they are not equal under case-sensitive
  * comparison.
  */
 val CHECK_IDCARD_IMAGE_AND_SELFIE_IMAGE = "device.check_IDCard_image_and_selfie_image"

 val CHANGE_TO_LAN_MODULE = "device.change_to_lan_module"

 /**
  * The name runs RESTAURANT and LIST together while the value is device.get_restaurant_list.
  * GET_RESTAURANT_INFO above is a separate value.
  */
 val RESTAURANTLIST = "device.get_restaurant_list"

 val GET_MERCHANTS_LIST = "device.get_merchants_list"

 val GET_PACKAGE_MENU_LIST = "device.get_package_menu_list"

 val GET_MERCHANTS_CONSUME_ORDERS = "device.get_merchants_consume_orders"

 val GET_MERCHANTS_CONSUME_STATISTICS = "device.get_merchants_consume_statistics"

 val APP_UPDATE_ACCOUNT_INFO = "app.update_account_info"

 val GET_REGISTER_CONFIG = "device.get_register_config"

 /**
  * The SET_ prefix appears only in the names. The values are device.receive_order,
  * device.finish_order, device.cancel_order and device.confirm_order, distinct from the values
  * that contain supermarket_order.
  */
 val SET_RECEIVE_ORDER = "device.receive_order"

 val SET_FINISH_ORDER = "device.finish_order"

 val SET_CANCEL_ORDER = "device.cancel_order"

 val SET_CONFIRM_ORDER = "device.confirm_order"

 /**
  * device.get_config differs from GET_CONFIG (app.get_config) only by its prefix.
  */
 val DEVICE_GET_CONFIG = "device.get_config"

 val GET_SERVICE_TYPE = "device.get_service_type"
