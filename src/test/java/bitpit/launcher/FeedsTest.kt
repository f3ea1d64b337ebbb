/*
 * Checks how feed updates reach the sections and the single-item feed list. The first test removes
 * an item that sits in two sections and is also current, then expects it gone everywhere and no
 * rows on screen. The second test pins the feed list's rules: replacing starts an uninstall,
 * unsaved items are rejected, only one item may be set, adding works only while empty, and app
 * removal clears the item only when it matches.
 */
package bitpit.launcher

import android.content.Intent
import bitpit.launcher.savesystem.sql.ItemRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppItem
import unnamed.ItemInfo
import unnamed.SingletonFeed

@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    @Test
    fun removedItemsLeaveSectionsAndRemoveFeed() {
        val host = startWithApps()
        val fm = host.feedManager
        val (ant, zed) = fm.saveSystem.loadApps().sortedBy { it.title }
        fm.favoriteSection.setItems(listOf(ant, zed))
        fm.allSection.setItems(listOf(ant))
        fm.feedList.current = ant
        // Only a removal is reported. It names ant, which is in both sections and is the current
        // item.
        fm.onFeedUpdated(emptyList(), emptyList(), listOf(ant))
        assertEquals(listOf(zed), fm.favoriteSection.items)
        // allSection held only ant, so it ends empty, and the host shows no rows.
        assertTrue(fm.allSection.items.isEmpty() && titles(host).isEmpty())
        assertNull(fm.feedList.current)
    }

    @Test
    fun removeFeedRules() {
        val host = startWithApps()
        val fm = host.feedManager
        val feed = fm.feedList
        val (ant, zed) = fm.saveSystem.loadApps().sortedBy { it.title }
        val changes = mutableListOf<Int>()
        feed.addListener(object : SingletonFeed.FeedListener {
            override fun onChanged(section: Int, old: ItemInfo?, new: ItemInfo?) {
                changes.add(section)
            }
        })
        // Replacing with ant starts the system delete screen for its package.
        feed.replace(ant)
        assertEquals(Intent.ACTION_DELETE, shadowOf(host).nextStartedActivity.action)
        feed.replace(fm.saveSystem.findItem(ant.itemRecord.key))
        // After both replace calls, the listener has recorded exactly one change, on section 5.
        assertEquals(listOf(5), changes)
        // The record is built without being inserted and keeps id 0, so replace throws.
        val unsaved = fm.saveSystem.toItems(listOf(ItemRecord(0, 9, 1, 0, "New", ""))).first()
        assertThrows(IllegalStateException::class.java) { feed.replace(unsaved) }
        // Setting two items at once is rejected, and ant stays current.
        assertThrows(IllegalStateException::class.java) { feed.onItemSet(listOf(ant, zed)) }
        assertEquals(ant, feed.current)
        // Adding while ant is current is ignored, and removing zed, which is not current, leaves
        // ant in place.
        feed.onItemAddedIfEmpty(listOf(zed))
        feed.onItemsRemoved(listOf(zed))
        assertEquals(ant, feed.current)
        feed.onItemsRemoved(listOf(ant))
        // Once ant is removed the feed is empty, so the next add takes zed.
        feed.onItemAddedIfEmpty(listOf(zed))
        assertEquals(zed, feed.current)
        fm.onAppRemoved(ant as AppItem)
        assertEquals(zed, feed.current)
        // Removing ant did not touch zed, but removing zed, the current item, clears the feed.
        fm.onAppRemoved(zed as AppItem)
        assertNull(feed.current)
    }
}
