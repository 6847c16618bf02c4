package com.evtevia.educationlib.base.bean

/**
 * Ids start at -1, so unset ones fail the positive-id checks and never replace stored values.
 */
class YDEducationExamInfo {
    // 0:不 1:是 区域是否与工区相等
    var work_zone_equal: Int = 0
    //0:无权限 1:有权限
    var exam_permission: Int = 0
    //工区id
    var work_zone: Int = -1
    //工区名称
    var work_zone_name: String? = null
    //公司id
    var company_id: Int = -1
    //公司名称
    var company_name: String? = null
    //部门id
    var department: Int = -1
    //部门名称
    var department_name: String? = null
    //0:无实名认证 1:有实名认证
    var has_been_verified: Int = 0
}
