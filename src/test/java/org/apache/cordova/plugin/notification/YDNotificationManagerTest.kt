/*
 * Toggles the notification setting through the bridge and checks both the answer and the stored
 * NOTIFICATION_SWITCH preference, first with system notifications on, then off. getNotification
 * answers 1 only while both the system and the preference allow it. setNotification flips the
 * preference and answers the new state. With the system switch off, it answers 0 and leaves the
 * preference unchanged.
 */
package org.apache.cordova.plugin.notification

import android.app.NotificationManager
import com.evtevia.applib.cordova.activity.ShellHost
import com.norlatix.common.save.getBySp
import com.quaroren.base.constant.PreferenceCode
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** cordova.exec("YDNotificationManager", "notificationManager", [sub-command]). */
class YDNotificationManagerTest : ShellHost() {

    /**
     * Numbers come back as Double, hence the 1.0 and 0.0 comparisons.
     */
    private fun answer(page: CordovaPage, sub: String) =
        page.results(page.exec("YDNotificationManager", "notificationManager", JSONArray().put(sub))).single().value

    @Test
    fun setTogglesThePreferenceAndAnswersTheNewState_getAnswersSystemAndPreference() {
        val page = CordovaPage(openShell()).load()
        assertEquals(1.0, answer(page, "getNotification"))
        assertEquals(0.0, answer(page, "setNotification"))
        assertEquals("OFF", getBySp(PreferenceCode.NOTIFICATION_SWITCH))
        assertEquals(0.0, answer(page, "getNotification"))
        assertEquals(1.0, answer(page, "setNotification"))
        assertEquals("IN", getBySp(PreferenceCode.NOTIFICATION_SWITCH))

        // The system switch off: the page hears 0 whatever the preference says.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(0.0, answer(page, "getNotification"))
        assertEquals(0.0, answer(page, "setNotification"))
        assertEquals("IN", getBySp(PreferenceCode.NOTIFICATION_SWITCH))
    }
}
