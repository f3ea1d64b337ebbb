/*
 * Feed holding a mutable copy of its items. Setting replaces them, removal drops the matching
 * items, and adding happens only while the list is empty. It has a current item whenever the list
 * is not empty.
 */
package unnamed

import bitpit.launcher.core.FeedSource

open class Section(
    feedManager: FeedManager,
    source: FeedSource,
    val index: Int,
    displayType: Int,
    items: List<ItemInfo> = emptyList(),
) : Feed(feedManager, source, index, displayType) {
    /**
     * The list is copied, so later changes here never alter the caller's list.
     */
    val items = items.toMutableList()

    fun setItems(list: List<ItemInfo>) {
        items.clear()
        items.addAll(list)
    }

    override fun hasCurrent() = items.isNotEmpty()

    override fun onItemSet(list: List<ItemInfo>) = setItems(list)

    override fun onItemsRemoved(items: List<ItemInfo>) {
        this.items.removeAll(items)
    }

    override fun onItemAddedIfEmpty(items: List<ItemInfo>) {
        // Non-empty sections ignore the call, so the first items added to an empty section win.
        if (this.items.isEmpty()) this.items.addAll(items)
    }
}
