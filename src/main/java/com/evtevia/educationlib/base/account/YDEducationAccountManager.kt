/*
 * Keeps one shared account object that holds the session token and verification flags in memory,
 * and stores profile details as a JSON map in preferences under the login key. Both update methods
 * read that stored JSON, overwrite only fields whose ids are positive or whose names are
 * non-empty, and save the whole map back. Blank input therefore leaves earlier values in place.
 * Assign token before calling saveAccountToken, which writes it under a separate preference.
 */
package com.evtevia.educationlib.base.account

import android.text.TextUtils

import com.norlatix.common.net.GsonUtil
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.evtevia.educationlib.base.bean.YDEducationExamInfo
import com.quaroren.base.constant.PreferenceCode

/**
 * 账号管理器
 */
class YDEducationAccountManager {

    /**记录token*/
    var token = ""
    //是否绑定人脸(默认已经绑定人脸)
    var isBoundFace: Boolean = true
    //是否已经过实名认证
    var hasBeenVerified: Int = 0
    //是否具备考试权限
    var examPermission: Int = 0
    //工区与公司是否相等
    var workZoneEqual: Int = 0

    /**
     * The nested object is initialized on first access, so the single instance is created lazily
     * once under the JVM's class-init lock.
     */
    private object Holder {
        val INSTANCE = YDEducationAccountManager()
    }

    companion object {
        fun shareInstance(): YDEducationAccountManager {
            return Holder.INSTANCE
        }
    }

    fun educationAccountUpdateUserInfo(examInfo: YDEducationExamInfo) {
        val map = GsonUtil.GsonToMaps(getBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY))
        // ExamInfo ids default to -1, so an unset company_id of -1 fails this check and the stored
        // company_id stays as it was.
        if (examInfo.company_id > 0) {
            map["company_id"] = examInfo.company_id
        }
        if (!TextUtils.isEmpty(examInfo.company_name)) {
            // TextUtils.isEmpty counts null as empty, so this !! runs only on a non-null name.
            map["company_name"] = examInfo.company_name!!
        }
        if (examInfo.work_zone > 0) {
            map["work_zone"] = examInfo.work_zone
        }
        if (!TextUtils.isEmpty(examInfo.work_zone_name)) {
            map["work_zone_name"] = examInfo.work_zone_name!!
        }
        if (examInfo.department > 0) {
            map["department"] = examInfo.department
        }
        if (!TextUtils.isEmpty(examInfo.department_name)) {
            map["department_name"] = examInfo.department_name!!
        }
        saveBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY, GsonUtil.mapToJson(map))
    }

    /**
     * Same merge as the ExamInfo overload, but it takes the six values directly and its names are
     * non-null.
     */
    fun educationAccountUpdateUserInfo(
        work_zone: Int, work_zone_name: String,
        company_id: Int, company_name: String,
        department: Int, department_name: String
    ) {
        val map = GsonUtil.GsonToMaps(getBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY))
        if (company_id > 0) {
            map["company_id"] = company_id
        }
        if (!TextUtils.isEmpty(company_name)) {
            map["company_name"] = company_name
        }
        if (work_zone > 0) {
            map["work_zone"] = work_zone
        }
        if (!TextUtils.isEmpty(work_zone_name)) {
            map["work_zone_name"] = work_zone_name
        }
        if (department > 0) {
            map["department"] = department
        }
        if (!TextUtils.isEmpty(department_name)) {
            map["department_name"] = department_name
        }
        saveBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY, GsonUtil.mapToJson(map))
    }

    /**
     * 使用shareSp保存token
     */
    fun saveAccountToken() {
        saveBySp(PreferenceCode.TOKEN,  token, "sysInfo")
    }
}
