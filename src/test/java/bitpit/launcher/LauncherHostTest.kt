/*
 * Drives the launcher activity end to end. Rows appear sorted by title, a click launches the row's
 * app, and a long click asks to uninstall it. Package-removed broadcasts reload the list and clear
 * the saved feed item once its own app is gone.
 */
package bitpit.launcher

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherHostTest {
    @Test
    fun startListsLaunchableAppsSorted() {
        assertEquals(listOf("Ant", "Zed"), titles(startWithApps()))
    }

    @Test
    fun clickOpensTheApp() {
        val host = startWithApps()
        // Row 0 is Ant, installed under com.b, because rows are sorted by title.
        host.list.getChildAt(0).performClick()
        assertEquals(ComponentName("com.b", "com.b.Main"), shadowOf(host).nextStartedActivity.component)
    }

    @Test
    fun longClickUninstallsAndRemovalReloads() {
        val host = startWithApps()
        host.list.getChildAt(0).performLongClick()
        val delete = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals("package:com.b", delete.dataString)
        // Removing com.a, labeled Zed, leaves Ant both on screen and as the feed's current item,
        // since the package does not match.
        removeApp("com.a")
        host.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.a")))
        await { titles(host) == listOf("Ant") }
        assertEquals("Ant", host.feedManager.feedList.current?.title)
        removeApp("com.b")
        // Removing com.b, the current item's package, empties the list and clears the feed item.
        host.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.b")))
        await { titles(host).isEmpty() }
        assertNull(host.feedManager.feedList.current)
    }
}
