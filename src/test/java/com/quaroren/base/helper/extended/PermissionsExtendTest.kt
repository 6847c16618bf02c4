/*
 * Checks that requestPermission, for a permission never asked for before, sends the request code
 * and permission on to the system request.
 */
package com.quaroren.base.helper.extended

import android.Manifest
import com.quaroren.base.PlainBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsExtendTest {
    @Test
    fun aPermissionNeverAskedForIsRequested() {
        val screen = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        screen.requestPermission(101, Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric's shadow activity records the last permission request, with its code and
        // permissions.
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(101 to listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestCode to asked.requestedPermissions.toList())
    }
}
