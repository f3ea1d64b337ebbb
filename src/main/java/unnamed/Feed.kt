package unnamed

import bitpit.launcher.core.FeedSource

abstract class Feed(
    private val feedManager: FeedManager,
    private val source: FeedSource,
    private val feedId: Int,
    displayType: Int,
) {
    private var sources: List<Feed> = emptyList()

    fun getFeedManager() = feedManager

    fun getSource() = source

    fun getFeedId() = feedId

    fun setSources(feeds: List<Feed>) {
        sources = feeds
    }

    abstract fun hasCurrent(): Boolean

    abstract fun onItemSet(list: List<ItemInfo>)

    abstract fun onItemsRemoved(items: List<ItemInfo>)

    abstract fun onItemAddedIfEmpty(items: List<ItemInfo>)
}
