/*
 * Tests persistence in four steps. It refreshes the app list against the package manager and loads
 * saved layout rows into sections on a fresh feed manager. It also saves and clears the feed
 * list's item and opens container records as sections. reload builds a second feed manager over
 * the same save system, so that manager sees only what storage holds.
 */
package bitpit.launcher

import bitpit.launcher.savesystem.sql.ItemRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.FeedManager

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private fun reload(fm: FeedManager) = FeedManager(fm.launcher, fm.saveSystem, fm.saveSystem.feedStorage)

    @Test
    fun refreshAddsNewAppsAndDeletesGoneOnes() {
        val host = startWithApps()
        val fm = host.feedManager
        val gone = fm.saveSystem.loadApps().first { it.title == "Zed" }.itemRecord.key
        // Cat is installed and com.a, labeled Zed, is removed before the refresh. Zed's record key
        // must then be gone from the records table.
        installApp("com.c", "Cat")
        removeApp("com.a")
        fm.onAppListChanged()
        await { titles(host) == listOf("Ant", "Cat") }
        assertNull(fm.launcher.database.recordDao().find(gone))
    }

    @Test
    fun layoutLoadsIntoRegisteredSections() {
        val fm = startWithApps().feedManager
        val (ant, zed) = fm.saveSystem.loadApps().sortedBy { it.title }
        val storage = fm.saveSystem.feedStorage
        storage.save(1, fm.launcher, ant)
        storage.save(12, fm.launcher, ant)
        storage.save(5, fm.launcher, ant)
        // Every type 1 record except ant's is deleted, so the layout row written next for zed
        // points at a key with no record.
        fm.launcher.database.recordDao().deleteMissing(1, listOf(ant.itemRecord.key))
        storage.save(4, fm.launcher, zed)
        val loaded = reload(fm)
        // After reload, ant sits in the favorite section and is the feed list's current item,
        // while the game section, given zed's missing key, stays empty.
        assertEquals(listOf(ant), loaded.favoriteSection.items)
        assertTrue(loaded.gameSection.items.isEmpty())
        assertEquals(ant, loaded.feedList.current)
    }

    @Test
    fun removeFeedIsSavedAndLoadedBack() {
        val fm = startWithApps().feedManager
        val item = fm.saveSystem.loadApps().first()
        fm.feedList.replace(item)
        // The test polls until the layout row appears before reloading.
        await { fm.saveSystem.feedStorage.entries.isNotEmpty() }
        assertEquals(item, reload(fm).feedList.current)
        // Replacing with null must remove the stored row.
        fm.feedList.replace(null)
        await { fm.saveSystem.feedStorage.entries.isEmpty() }
    }

    @Test
    fun containerOpensAsSectionOfItsApps() {
        val fm = startWithApps().feedManager
        val dao = fm.launcher.database.recordDao()
        // Key 50 is a type 2 record, and key 51 is a type 1 record in container 50. createSection
        // lists only the contained app and returns null for a plain app.
        dao.insert(ItemRecord(0, 50, 2, 0, "Folder", ""))
        dao.insert(ItemRecord(0, 51, 1, 50, "Inner", "#Intent;component=com.x/.Main;end"))
        val folder = fm.saveSystem.toItems(listOf(dao.find(50)!!)).first()
        assertEquals(listOf("Inner"), fm.createSection(folder)!!.items.map { it.title })
        assertNull(fm.createSection(fm.saveSystem.loadApps().first()))
    }
}
