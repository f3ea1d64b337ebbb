/*
 * Receives each feed change as lists of added, changed and removed items.
 */
package unnamed

interface FeedUpdateListener {
    fun onFeedUpdated(added: List<ItemInfo>, changed: List<ItemInfo>, removed: List<ItemInfo>)
}
