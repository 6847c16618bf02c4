/*
 * Robolectric test that YDEducationAccountManager merges updates into the login JSON stored under
 * YD_EDUCATION_LOGIN_KEY rather than replacing it. It seeds a login, applies an exam info and then
 * a six-argument update, and checks which fields each call changed and which it kept.
 */
package com.evtevia.educationlib.base.account

import com.evtevia.educationlib.base.bean.YDEducationExamInfo
import com.norlatix.common.LwyContext
import com.norlatix.common.save.clearSpAll
import com.norlatix.common.save.getBySp
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySp
import com.quaroren.base.constant.PreferenceCode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YDEducationAccountManagerTest {

    @Test
    fun idsAndNamesAreMergedIntoTheLogin() {
        LwyContext.init(RuntimeEnvironment.getApplication())
        initSave()
        // Clearing all preferences keeps earlier tests' saved values out of the merge.
        clearSpAll()
        saveBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY, """{"user_id":"1001","company_id":2,"company_name":"旧公司","department":4}""")
        val info = YDEducationExamInfo().apply { work_zone = 18; work_zone_name = "北京园区"; company_name = "运维公司" }

        YDEducationAccountManager.shareInstance().educationAccountUpdateUserInfo(info)
        // Of these arguments, -1, the empty strings and 0 change none of the fields checked below;
        // only 3 and the department name take effect.
        YDEducationAccountManager.shareInstance().educationAccountUpdateUserInfo(-1, "", 3, "", 0, "后勤部")

        val login = JSONObject(getBySp(PreferenceCode.YD_EDUCATION_LOGIN_KEY))
        assertEquals("1001", login.getString("user_id"))
        assertEquals(18, login.getInt("work_zone"))
        assertEquals("北京园区", login.getString("work_zone_name"))
        assertEquals(3, login.getInt("company_id"))
        // company_name comes from the exam info and survives the later empty string.
        assertEquals("运维公司", login.getString("company_name"))
        assertEquals(4, login.getInt("department"))
        assertEquals("后勤部", login.getString("department_name"))
    }
}
