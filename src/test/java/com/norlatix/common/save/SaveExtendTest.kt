/*
 * Tests the preference helpers. Values saved with saveBySp go to the userInfo file, and values
 * saved with saveBySysSp or the name sysInfo go to a second file. Both are read back as strings,
 * and the stored text differs from the value saved. clearSp empties only userInfo, and a raw value
 * written through SpUtils that does not decrypt reads back as empty.
 */
package com.norlatix.common.save

import android.content.Context
import com.norlatix.common.LwyContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SaveExtendTest {

    @Test
    fun valuesRoundTripEncryptedInBothFiles() {
        val app = RuntimeEnvironment.getApplication()
        LwyContext.init(app)
        initSave()
        saveBySp("token", "abc")
        saveBySysSp("zone", 17)
        saveBySp("flag", true, name = "sysInfo")
        // A Double is not kept, so reading it gives an empty string, as does reading a key that
        // was saved in the other file.
        saveBySp("ignored", 1.5)

        assertEquals("abc", getBySp("token"))
        assertEquals("17", getBySysSp("zone"))
        assertEquals("true", getBySysSp("flag"))
        assertEquals("", getBySp("ignored"))
        assertEquals("", getBySp("zone"))
        val stored = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", "")
        assertNotEquals("abc", stored)

        clearSp()
        assertEquals("", getBySp("token"))
        assertEquals("17", getBySysSp("zone"))
    }

    @Test
    fun aValueThatDoesNotDecryptReadsAsEmpty() {
        val app = RuntimeEnvironment.getApplication()
        LwyContext.init(app)
        initSave()
        SpUtils.put("token", "plain", SpUtils.USER_INFO)

        assertEquals("", getBySp("token"))
    }
}
