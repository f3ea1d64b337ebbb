/*
 * Builds a fixed set of sections plus a single-item feed, wires each section to the others it
 * draws from, and restores their contents from a stored layout at construction. The init block
 * must register sections before loading, because restored items only reach sections already stored
 * in the array. Later, app-list refreshes and removals flow through onFeedUpdated, which purges
 * removed items from every registered section and the single-item feed, then notifies listeners.
 * createSection builds extra sections on demand without registering them.
 */
package unnamed

import bitpit.launcher.core.LayoutSource
import bitpit.launcher.core.Launcher
import bitpit.launcher.savesystem.SaveSystem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedManager(
    val launcher: Launcher,
    val saveSystem: SaveSystem,
    layout: LayoutSource,
) {
    /**
     * Slots indexed by each Section's index; empty slots stay null and are skipped everywhere the
     * array is walked.
     */
    val sections = arrayOfNulls<Section>(12)
    val feedSource = FeedSource(this, saveSystem, launcher)
    val recentSection = Section(this, launcher, 6, 0)
    val favoriteSection = Section(this, launcher, 1, 0)
    val gameSection = Section(this, launcher, 4, 0)
    val allSection = Section(this, launcher, 7, 0)
    val feedList = SingletonFeed(this, launcher, 5, 0)
    val listeners = mutableListOf<FeedUpdateListener>()

    init {
        favoriteSection.setSources(listOf(allSection, feedSource))
        gameSection.setSources(listOf(favoriteSection, allSection))
        allSection.setSources(listOf(favoriteSection, gameSection, feedSource))
        feedSource.setSources(mutableListOf(recentSection))
        listOf(recentSection, favoriteSection, gameSection, allSection).forEach(::setSection)
        feedList.addListener(object : SingletonFeed.FeedListener {
            override fun onChanged(section: Int, old: ItemInfo?, new: ItemInfo?) {
                // Throws IllegalArgumentException if the single-item feed reports any other
                // section number or a non-app item, so the cast below cannot fail.
                require(section == 5 && (new == null || new is AppItem))
                launcher.appRemover.onAppRemoved(new as AppItem?)
            }
        })
        // Group the stored layout entries by their section index
        val loaded = arrayOfNulls<MutableList<ItemInfo>>(12)
        for (item in layout.entries) {
            // Entries whose section index is 12 or more are dropped, since the arrays hold only 12
            // slots.
            if (item.sectionIndex < 12) {
                // Entries whose key no longer resolves to an item are skipped instead of aborting
                // the restore.
                val itemInfo = saveSystem.findItem(item.itemKey) ?: continue
                (loaded[item.sectionIndex]
                    ?: mutableListOf<ItemInfo>().also { loaded[item.sectionIndex] = it })
                    .add(itemInfo)
            }
        }
        for (i in 0 until 12) {
            // Sections with no stored entries keep whatever items they started with.
            sections[i]?.setItems(loaded[i] ?: continue)
        }
        // first() cannot throw here because a slot's list is created only when an item is added to
        // it.
        loaded[5]?.also { feedList.current = it.first() }
    }

    fun onAppListChanged() {
        launcher.launch {
            // Refreshing and loading run on the Default dispatcher, and the result is handed back
            // to the launcher's coroutine context for the update.
            val apps = withContext(Dispatchers.Default) {
                saveSystem.refresh()
                saveSystem.loadApps()
            }
            // Every loaded app is reported as changed with nothing added or removed, so no section
            // is purged on a refresh.
            onFeedUpdated(emptyList(), apps, emptyList())
        }
    }

    fun removeListener(listener: FeedUpdateListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: FeedUpdateListener) {
        listeners.add(listener)
    }

    fun setSection(section: Section) {
        sections[section.index] = section
    }

    fun onFeedUpdated(
        added: List<ItemInfo>,
        changed: List<ItemInfo>,
        removed: List<ItemInfo>,
    ) {
        // Sections are purged only when something was removed, but listeners below are notified on
        // every call, even when all three lists are empty.
        if (!removed.isEmpty()) {
            sections.forEach { it?.onItemsRemoved(removed) }
            feedList.onItemsRemoved(removed)
        }
        listeners.forEach { it.onFeedUpdated(added, changed, removed) }
    }

    fun onAppRemoved(app: AppItem) {
        if (feedList.current == app) feedList.replace(null)
    }

    fun createSection(info: ItemInfo): Section? {
        val record = info.itemRecord
        // Only records of type 0 or 2 can be opened as a section
        if (info.recordType != 0 && info.recordType != 2) return null
        val children = launcher.database.recordDao().query(record.key, 1)
        // The new section is not passed to setSection, so it receives no removal notifications
        // from onFeedUpdated.
        return Section(this, launcher, record.key, 1, saveSystem.toItems(children))
    }
}
