/*
 * Sends the three patrol labels to startWorkspace from a loaded shell page, expecting no answer
 * and no started screen for each. It then sends stopWorkspace, an action the plugin does not know,
 * which is refused with status 7, INVALID_ACTION.
 */
package org.apache.cordova.plugin.workspace

import com.evtevia.applib.cordova.activity.ShellHost
import org.apache.cordova.basic.CordovaPage
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The workspace entries as the page asks for them: cordova.exec("WorkspacePlugin", "startWorkspace", [label]). */
class WorkspacePluginTest : ShellHost() {

    /** The patrol screens belong to the property app: their routes are lost here, nothing opens, and the call counts as handled. */
    @Test
    fun patrolEntries_routeLost_handled_unknownActionIsRefused() {
        val page = CordovaPage(openShell()).load()
        while (shadowOf(app).nextStartedActivity != null) continue
        for (label in listOf("startPatrol", "task_manage", "patrol_inspection")) {
            val id = page.exec("WorkspacePlugin", "startWorkspace", JSONArray().put(label))
            assertEquals(0, page.results(id, 1, 200).size)
            // Checked after every label, so a screen started by any one of them is caught.
            assertNull(shadowOf(app).nextStartedActivity)
        }
        assertEquals(7, page.results(page.exec("WorkspacePlugin", "stopWorkspace", JSONArray().put("startPatrol"))).single().status)
    }
}
