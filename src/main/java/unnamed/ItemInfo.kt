/*
 * Base for launcher items that wraps an ItemRecord, holds the display data set by bind, and loads
 * icons lazily. Subclasses call bind with the record's id to fill title, subtitle, section, page
 * index, position and icon. Equality and hashing rest only on the record. The companion picks one
 * of two orderings from a preference, and setImageAsync either hands back a loaded icon at once or
 * loads one on the IO dispatcher. refreshIfDue allows a refresh at most once per thirty minutes.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import bitpit.launcher.core.Launcher
import bitpit.launcher.core.LauncherHost
import bitpit.launcher.details.DetailsItem
import bitpit.launcher.savesystem.sql.ItemRecord
import bitpit.launcher.scrollbar.Section
import bitpit.launcher.util.ItemUtil
import bitpit.launcher.util.LaunchAnimations
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Represents an item in the launcher.
 */
abstract class ItemInfo(
    protected val launcher: Launcher,
    val util: ItemUtil,
    val itemRecord: ItemRecord
) : DetailsItem {
    companion object {
        /**
         * Orders by section, then page index descending, then position descending, then subtitle,
         * then record id descending. For example, in one section, comparing an item on page 2 with
         * one on page 1 gives 1 - 2 = -1, so the page 2 item sorts first.
         */
        private val smartComparator: Comparator<ItemInfo> = Comparator { left, right ->
            var value = left.section.compareTo(right.section)
            if (value == 0) {
                // Note reversal of operator
                value = right.getPageIndex() - left.getPageIndex()
                if (value == 0) {
                    // Note reversal of operator
                    value = right.getPosition() - left.getPosition()
                    if (value == 0) {
                        value = left.subtitle.compareTo(right.subtitle)
                        if (value == 0) {
                            // Note reversal of operator
                            value = right.itemRecord.id - left.itemRecord.id
                        }
                    }
                }
            }
            value
        }
        
        /**
         * Skips page and position and orders only by section, subtitle, then record id descending.
         */
        private val basicComparator: Comparator<ItemInfo> = Comparator { left, right ->
            var value = left.section.compareTo(right.section)
            if (value == 0) {
                value = left.subtitle.compareTo(right.subtitle)
                if (value == 0) {
                    // Note reversal of operator
                    value = right.itemRecord.id - left.itemRecord.id
                }
            }
            value
        }
        
        fun comparatorFor(launcher: Launcher): Comparator<ItemInfo> {
            val prefs = launcher.preferences
            // Smart ordering is used when the key has never been set.
            return if (prefs.getBoolean("bitpit.launcher.key.SMART_SORT", true))
                smartComparator
            else
                basicComparator
        }
    }
    
    /**
     * Set by bind and setPageIndex, and read by the smart comparator.
     */
    private val pageIndex = AtomicInteger()
    private val position = AtomicInteger()
    
    /**
     * These lateinit fields throw if read before bind, and toString and both comparators read
     * them.
     */
    lateinit var title: String
        private set
    
    lateinit var subtitle: String
        private set
    
    lateinit var section: Section
        private set
    
    private var icon: Drawable? = null
    /**
     * Once true, setImageAsync returns the stored icon without loading.
     */
    override var isImageLoaded = false
    /**
     * Starts at zero, so the first refreshIfDue call with any non-negative time returns true.
     */
    private var refreshTime: Long = 0
    
    protected val context: Context = launcher.context
    
    val recordType: Int
        get() = itemRecord.type
    
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Any other type is unequal, and two items are equal only if their records are equal.
        if (other !is ItemInfo) {
            return false
        }
        
        // Items are only equal if they have the same itemRecord.
        return itemRecord == other.itemRecord
    }
    
    /**
     * Uses only the record, matching equals.
     */
    override fun hashCode(): Int {
        return itemRecord.hashCode()
    }
    
    override fun toString(): String = "$title($itemRecord)"
    
    override val name: String
        get() = title
    
    override fun getIcon(): Drawable? = icon
    
    /**
     * Open so subclasses can intercept icons, and bind also goes through it.
     */
    open fun setIcon(icon: Drawable?) {
        this.icon = icon
    }
    
    abstract fun isRemovable(): Boolean
    
    open fun canDrag(): Boolean = true
    
    fun setPageIndex(index: Int) {
        pageIndex.set(index)
    }
    
    fun getPageIndex(): Int = pageIndex.get()
    
    fun getPosition(): Int = position.get()
    
    /**
     * With now = 1000, refreshTime becomes 1000 + 1,800,000 = 1,801,000 and this returns true.
     * Calls with an earlier time return false.
     */
    fun refreshIfDue(now: Long): Boolean {
        if (now < refreshTime) return false
        // Time to refresh
        refreshTime = now + (30 * 60 * 1000L)
        return true
    }
    
    open fun onRectChanged(target: LauncherHost, rect: Rect, currentUser: Bundle?) {
        // no-op
    }
    
    /**
     * Ensures that the ID is valid.
     */
    fun requireValidId(): ItemInfo {
        // Throws IllegalStateException for id 0 and otherwise returns this for chaining.
        check(itemRecord.id != 0) { "ItemInfo ID is 0" }
        return this
    }
    
    /**
     * Binds the item's data.
     */
    protected fun bind(
        id: Int, title: String, subtitle: String, icon: Drawable?, unused: Int,
        section: Section, pageIndex: Int, position: Int
    ) {
        // Throws IllegalArgumentException unless the given id equals the record's id.
        require(id == itemRecord.id) { "id doesn't match: $id vs ${itemRecord.id}" }
        this.title = title
        this.subtitle = subtitle
        this.section = section
        this.pageIndex.set(pageIndex)
        this.position.set(position)
        setIcon(icon)
        // Reads back through getIcon, so a subclass's setIcon override decides whether the item
        // counts as loaded.
        isImageLoaded = getIcon() != null
    }
    
    fun setImageAsync(callback: ImageCallback) {
        // On this path onImageReady runs synchronously and no job is given to the callback.
        if (isImageLoaded) {
            callback.onImageReady(getIcon())
            return
        }
        val job = launcher.launch {
            setIcon(withContext(Dispatchers.IO) {
                loadIcon()
            })
            // Set even when loadIcon returned null, so later calls take the immediate path with a
            // null icon.
            isImageLoaded = true
            // If the job was cancelled, the icon is still stored but onImageLoaded is skipped.
            if (isActive)
                callback.onImageLoaded(getIcon())
        }
        callback.setJob(job)
    }
    
    abstract override fun loadIcon(): Drawable?
    
    protected fun open(target: LauncherHost, source: LaunchSource?) {
        // Opening is handed to the launcher's itemOpener together with this item.
        launcher.itemOpener.open(target, this, source)
    }
    
    /**
     * The default opts is computed from view on each call, so a null view is passed to optionsFor
     * as null.
     */
    abstract fun open(
        target: LauncherHost,
        view: View? = null,
        source: LaunchSource? = null,
        opts: Bundle? = LaunchAnimations.optionsFor(view)
    )
}
