/*
 * Base for feeds that carry a manager, a source and an id. Subclasses decide how setting items,
 * removing items and adding only when empty change their contents.
 */
package unnamed

import bitpit.launcher.core.FeedSource

abstract class Feed(
    val feedManager: FeedManager,
    val source: FeedSource,
    val feedId: Int,
    displayType: Int,
) {
    private var sources: List<Feed> = emptyList()

    fun setSources(feeds: List<Feed>) {
        sources = feeds
    }

    abstract fun hasCurrent(): Boolean

    abstract fun onItemSet(list: List<ItemInfo>)

    abstract fun onItemsRemoved(items: List<ItemInfo>)

    abstract fun onItemAddedIfEmpty(items: List<ItemInfo>)
}
