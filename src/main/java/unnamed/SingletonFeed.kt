/*
 * Holds at most one item for a feed, tells registered listeners synchronously on each change, then
 * saves the new value in a coroutine on feedManager.launcher. All Feed callbacks route through
 * replace, so notifying and saving happen in one place.
 */
package unnamed

import bitpit.launcher.core.FeedSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SingletonFeed(
    feedManager: FeedManager,
    source: FeedSource,
    feedId: Int,
    displayType: Int
) : Feed(feedManager, source, feedId, displayType) {

    var current: ItemInfo? = null

    private val listeners = mutableListOf<FeedListener>()

    fun replace(item: ItemInfo?) {
        // An equal item (by ==) skips both notifying and saving.
        if (current == item) return
        val old = current
        item?.requireValidId()
        current = item
        listeners.forEach { it.onChanged(feedId, old, item) }
        // Save the value set here, even if it changes again before the coroutine runs
        val saved = current
        feedManager.launcher.launch {
            saveFeed(saved)
        }
    }

    override fun hasCurrent(): Boolean {
        return current != null
    }

    fun removeListener(listener: FeedListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: FeedListener) {
        listeners.add(listener)
    }

    override fun onItemSet(list: List<ItemInfo>) {
        // Exactly one item is required; check throws IllegalStateException otherwise.
        check(list.size == 1)
        replace(list.first())
    }

    override fun onItemsRemoved(items: List<ItemInfo>) {
        // Clears only when the held item is among those removed, e.g. removing [a, b] while
        // holding b sets it to null.
        if (current != null && items.contains(current)) {
            replace(null)
        }
    }

    override fun onItemAddedIfEmpty(items: List<ItemInfo>) {
        check(items.size == 1)
        if (current == null) {
            replace(items.first())
        }
    }

    /**
     * Runs storage on the IO dispatcher; exceptions are caught and logged, so a failed save never
     * reaches the launched coroutine.
     */
    private suspend fun saveFeed(item: ItemInfo?): Unit = withContext(Dispatchers.IO) {
        try {
            feedManager.saveSystem.feedStorage
                .save(feedId, source, item)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    interface FeedListener {
        fun onChanged(section: Int, old: ItemInfo?, new: ItemInfo?)
    }
}
