/*
 * Pins down how the device identity helpers pick their values and classify hardware, from the
 * system preferences, Robolectric's shadowed Build fields, system properties and telephony. setUp
 * initialises LwyContext and the save store before each test, because the helpers read values
 * written through saveBySysSp. Build.DISPLAY is a static field that the firmware test overwrites
 * by reflection. Its starting value is captured when the test instance is built and written back
 * after each test.
 */
package com.quaroren.base.helper.extended

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import com.norlatix.common.save.getBySysSp
import com.norlatix.common.save.initSave
import com.norlatix.common.save.saveBySysSp
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.helper.extended.sgcc.getDeviceCode
import com.quaroren.base.helper.extended.sgcc.getDeviceID
import com.quaroren.base.helper.extended.sgcc.getIdentity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers

/** Device identity (DeviceExtend, SgccExtend): the device code, SN, and the model rules. */
class DeviceExtendTest : AppHost() {
    private val display = Build.DISPLAY

    @Before
    fun setUp() {
        LwyContext.init(app)
        initSave()
    }

    @After
    fun restore() = ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", display)

    @Test
    fun deviceCodeTakesTheSavedSnThenTheImeiThenTheSystemSerial() {
        // With nothing saved and no serial property set, the code falls back to the literal
        // sn:unknown.
        assertEquals("sn:unknown", getDeviceCode())
        // A saved SN of unknown does not count, so the saved IMEI is used, with the imei: prefix.
        saveBySysSp(PreferenceCode.SN_CODE, "unknown")
        saveBySysSp(PreferenceCode.IMEI_CODE, "861234")
        assertEquals("imei:861234", getDeviceCode())
        // An empty IMEI is skipped, so the ro.sunmi.serial property supplies the code, with the
        // sn: prefix.
        saveBySysSp(PreferenceCode.IMEI_CODE, "")
        ShadowSystemProperties.override("ro.sunmi.serial", "T2LT19500001")
        assertEquals("sn:T2LT19500001", getDeviceCode())
        // getDeviceID gives the bare serial and getIdentity gives the prefixed code. Once a
        // DEVICE_ID is saved, getDeviceID returns it as it stands.
        assertEquals(listOf("T2LT19500001", "sn:T2LT19500001"), listOf(getDeviceID(), getIdentity()))
        saveBySysSp(PreferenceCode.DEVICE_ID, "device-0001")
        assertEquals("device-0001", getDeviceID())
    }

    @Test
    fun theSnComesFromTheSimThenTheSystemAndIsKept() {
        // READ_PHONE_STATE is granted so that TelephonyManager can hand out the SIM serial.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val sim = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        sim.setSimSerialNumber("89860012")
        // The first SIM serial read is saved. A second call with a different serial leaves the
        // stored SN as it was.
        activity.getSNCode()
        sim.setSimSerialNumber("89860099")
        activity.getSNCode()
        assertEquals("89860012", getBySysSp(PreferenceCode.SN_CODE))
        // With the saved SN and the SIM serial both cleared, the next call stores the
        // ro.sunmi.serial value.
        saveBySysSp(PreferenceCode.SN_CODE, "")
        sim.setSimSerialNumber(null)
        ShadowSystemProperties.override("ro.sunmi.serial", "V2S19700001")
        activity.getSNCode()
        assertEquals("V2S19700001", getBySysSp(PreferenceCode.SN_CODE))
    }

    @Test
    fun sunmiModelsAreToldApartByDeviceNameAndSerial() {
        // Sets the Build device and the saved SN. Returns isSUNMIDevice, isDoubleScreen,
        // isNewSUNMIDevice, isNewSUNMID2dDevice and isSUNMIL2, in that order.
        fun on(device: String, sn: String = ""): List<Boolean> {
            ShadowBuild.setDevice(device)
            saveBySysSp(PreferenceCode.SN_CODE, sn)
            return listOf(isSUNMIDevice(), isDoubleScreen(), isNewSUNMIDevice(), isNewSUNMID2dDevice(), isSUNMIL2())
        }
        assertEquals(listOf(true, true, false, false, false), on("T2"))
        // For T2lite and D2_d the serial decides the new flag. T2LT19500001 counts as new and
        // T2LT19400001 does not. Among the D2_d serials only DA08196340455 is not new, and only
        // DA08216000001 also sets the D2d flag.
        assertEquals(listOf(true, true, true, false, false), on("T2lite", "T2LT19500001"))
        assertEquals(listOf(true, true, false, false, false), on("T2lite", "T2LT19400001"))
        assertEquals(listOf(true, true, true, false, false), on("D2_d", "DA08196240380"))
        assertEquals(listOf(true, true, false, false, false), on("D2_d", "DA08196340455"))
        assertEquals(listOf(true, true, true, true, false), on("D2_d", "DA08216000001"))
        assertEquals(listOf(true, true, true, false, false), on("D2_d", "DA08X9700001"))
        assertEquals(listOf(true, true, true, false, false), on("D2mini"))
        // T1mini is a SUNMI device without a double screen. L2 sets only the L2 flag.
        assertEquals(listOf(true, false, false, false, false), on("T1mini"))
        assertEquals(listOf(false, false, false, false, true), on("L2"))
    }

    @Test
    fun tps980pFirmwareRulesAndTheModelType() {
        // DISPLAY is a final static field, so it is set by reflection, and the After hook restores
        // it.
        fun display(v: String) = ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", v)
        // Builds a firmware display string; for example, tps("1.0.5", "1909") gives
        // TPS980P-ROM-V1.0.5-XX-1909-release.
        fun tps(version: String, date: String) = "TPS980P-ROM-V$version-XX-$date-release"
        // A display outside the firmware pattern is not a TPS980P device, yet it still counts as
        // new.
        display("rk3399-userdebug 9 PQ3A")
        assertEquals(listOf(false, true), listOf(isTPS980PDevice(), isNewTPS980PDevice()))
        display(tps("1.0.5", "1909"))
        assertEquals(listOf(true, true, false), listOf(isTPS980PDevice(), isNewTPS980PDevice(), isContinuousPicture()))
        // An older version or an earlier date code each make the firmware not new, so both parts
        // must pass.
        display(tps("1.0.4", "1912"))
        assertFalse(isNewTPS980PDevice())
        display(tps("1.0.5", "1812"))
        assertFalse(isNewTPS980PDevice())
        // A non-numeric date part is not new, while isContinuousPicture stays true.
        display(tps("1.0.5", "beta"))
        assertEquals(listOf(false, true), listOf(isNewTPS980PDevice(), isContinuousPicture()))
        display("rk3399-userdebug 9 PQ3A.190801.002 release-keys") // over 31 characters, no date where the firmware has one
        assertEquals(listOf(true, true), listOf(isNewTPS980PDevice(), isContinuousPicture()))
        // With this SN saved, the same firmware that counted as new above no longer does, so the
        // saved SN is consulted as well.
        saveBySysSp(PreferenceCode.SN_CODE, "2909A98031700169")
        display(tps("1.0.5", "1909"))
        assertEquals(listOf(false, true), listOf(isNewTPS980PDevice(), isContinuousPicture()))

        // rk3399-all maps to XiaoMenWei, rk3568_r to YueBaiLi, and both TPS980 and P2 map to
        // TianBo.
        val types = listOf("rk3399-all", "rk3568_r", "TPS980", "P2").map { ShadowBuild.setModel(it); getDevicesUtilsType() }
        assertEquals(listOf(YDDevicesUtilsType.XiaoMenWei, YDDevicesUtilsType.YueBaiLi, YDDevicesUtilsType.TianBo, YDDevicesUtilsType.TianBo), types)
    }
}
