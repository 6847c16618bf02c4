/*
 * Checks that FaceRegisterActivity opens the camera only after the camera permission is granted,
 * either from its dialog or on the app's settings page. openFaceScreen() registers the cameras,
 * creates the screen and idles the looper so the "messageDialog" fragment is showing. Each test
 * clicks that dialog's right button, answers the permission request by calling
 * onRequestPermissionsResult itself, and takes OpenedCamera.last as the sign that the camera
 * opened. Both tests end by clearing a static mDialog so the dialog held there does not carry into
 * the next test.
 */
package com.evvemex.base.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.evtevia.applib.face.activity.FaceRegisterActivity
import com.evtevia.quaroren.AppHost
import com.evvemex.FakeCamera
import com.evvemex.OpenedCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@Config(shadows = [OpenedCamera::class])
class BaseFaceActivityTest : AppHost() {

    /** The face screen as the register plugin opens it, with a camera on the host. */
    private fun openFaceScreen(): FaceRegisterActivity {
        FakeCamera.install()
        val screen = Robolectric.buildActivity(FaceRegisterActivity::class.java, Intent().putExtra("title", "人脸")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /** Without the camera permission the face screen asks for it first and reads faces once it is granted. */
    @Test
    fun theCameraIsOpenedOnlyOnceThePermissionIsGranted() {
        val screen = openFaceScreen()
        val ask = screen.supportFragmentManager.findFragmentByTag("messageDialog") as DialogFragment
        assertEquals("缺少摄像机权限", ask.dialog!!.findViewById<TextView>(com.quaroren.base.R.id.tv_title).text)
        assertNull(OpenedCamera.last)

        ask.dialog!!.findViewById<TextView>(com.quaroren.base.R.id.bt_dialog_right).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The permission is granted on the app as well as in the result array, so any later
        // permission check by the screen also passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric records the request without answering it, so the test delivers the result
        // itself, using the request's own code.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNotNull(OpenedCamera.last)
        ReflectionHelpers.setStaticField(Class.forName("com.quaroren.base.android.dialog.alert.AlertMessageDialogExKt"), "mDialog", null)
    }

    /** Refused for good, the permission is granted on the app's settings page: back from it, faces are read. */
    @Test
    fun aPermissionGrantedOnTheSettingsPageOpensTheCamera() {
        val screen = openFaceScreen()
        val ask = screen.supportFragmentManager.findFragmentByTag("messageDialog") as DialogFragment
        ask.dialog!!.findViewById<TextView>(com.quaroren.base.R.id.bt_dialog_right).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(screen).lastRequestedPermission
        // A denial brings a second dialog under the same tag, with a title ending in "!". Its
        // button starts the app's settings page for a result.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        val settings = screen.supportFragmentManager.findFragmentByTag("messageDialog") as DialogFragment
        assertEquals("缺少摄像机权限!", settings.dialog!!.findViewById<TextView>(com.quaroren.base.R.id.tv_title).text)
        settings.dialog!!.findViewById<TextView>(com.quaroren.base.R.id.bt_dialog_right).performClick()
        val page = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.action)
        assertNull(OpenedCamera.last)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The result code is RESULT_CANCELED, as coming back from a settings page gives. The
        // camera still opens, which shows the screen rechecks the permission rather than trusting
        // the code.
        shadowOf(screen).receiveResult(page.intent, Activity.RESULT_CANCELED, null)
        assertNotNull(OpenedCamera.last)
        ReflectionHelpers.setStaticField(Class.forName("com.quaroren.base.android.dialog.alert.AlertMessageDialogExKt"), "mDialog", null)
    }
}
