/*
 * Covers item ordering, icon caching and refresh timing. With smart sort on, a page index can move
 * an item ahead of the title order, and turning the preference off restores plain title order. An
 * icon loads once through a job, and later requests are answered at once. refreshIfDue is true at
 * 0 and again only once 30 minutes have passed, and an unsaved item fails its id check.
 */
package bitpit.launcher

import android.graphics.drawable.Drawable
import bitpit.launcher.savesystem.sql.ItemRecord
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ImageCallback
import unnamed.ItemInfo

@RunWith(RobolectricTestRunner::class)
class ItemsTest {
    @Test
    fun smartSortUnlessPreferenceOff() {
        val fm = startWithApps().feedManager
        val dao = fm.launcher.database.recordDao()
        // Ape gets key 60 and an intent for a different package, so it is separate from the
        // installed apps.
        dao.insert(ItemRecord(0, 60, 1, 0, "Ape", "#Intent;component=com.z/.Main;end"))
        val ant = fm.saveSystem.loadApps().first { it.title == "Ant" }
        val ape = fm.saveSystem.findItem(60)!!.apply { setPageIndex(1) }
        // With smart sort on, setting ape's page index to 1 is enough to sort it ahead of ant,
        // even though ant comes first by title.
        assertEquals(listOf(ape, ant), listOf(ant, ape).sortedWith(ItemInfo.comparatorFor(fm.launcher)))
        // commit writes synchronously, so the next comparator sees smart sort off and returns
        // plain title order.
        fm.launcher.preferences.edit().putBoolean("bitpit.launcher.key.SMART_SORT", false).commit()
        assertEquals(listOf(ant, ape), listOf(ape, ant).sortedWith(ItemInfo.comparatorFor(fm.launcher)))
    }

    @Test
    fun iconLoadsOnceThenAnswersAtOnce() {
        val item = startWithApps().feedManager.saveSystem.loadApps().first()
        val calls = mutableListOf<String>()
        val callback = object : ImageCallback {
            override fun onImageReady(icon: Drawable?) { calls.add("ready") }
            override fun onImageLoaded(icon: Drawable?) { calls.add("loaded") }
            override fun setJob(job: Job) { calls.add("job") }
        }
        item.setImageAsync(callback)
        // On the first request, the callback gets the job first and then the loaded icon.
        await { "loaded" in calls }
        assertNotNull(item.getIcon())
        // The second request is answered at once with ready and reports no new job.
        item.setImageAsync(callback)
        assertEquals(listOf("job", "loaded", "ready"), calls)
    }

    @Test
    fun itemRules() {
        val fm = startWithApps().feedManager
        val item = fm.saveSystem.loadApps().first()
        assertTrue(item.refreshIfDue(0))
        // The last refresh was at 0, so 30 minutes minus 1 ms is too early and exactly 30 minutes
        // is due.
        assertFalse(item.refreshIfDue(30 * 60 * 1000L - 1))
        assertTrue(item.refreshIfDue(30 * 60 * 1000L))
        // The item is built without being inserted and keeps id 0, so requireValidId throws.
        val unsaved = fm.saveSystem.toItems(listOf(ItemRecord(0, 9, 1, 0, "New", ""))).first()
        assertThrows(IllegalStateException::class.java) { unsaved.requireValidId() }
    }
}
