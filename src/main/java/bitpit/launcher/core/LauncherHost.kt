/*
 * Runs the launcher as a single activity. It builds the launcher services, the save system and the
 * feed manager, listens for package removals, and redraws a vertical list of app rows whenever the
 * feed manager reports an update. Control goes out through feedManager.onAppListChanged and comes
 * back in through onFeedUpdated, which rebuilds every row. Icon jobs started for the rows are kept
 * in jobs, so the next redraw can cancel them before the old views are thrown away.
 */
package bitpit.launcher.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import bitpit.launcher.savesystem.SaveSystem
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import unnamed.AppItem
import unnamed.FeedManager
import unnamed.FeedUpdateListener
import unnamed.ImageCallback
import unnamed.ItemInfo

class LauncherHost : Activity(), FeedUpdateListener {
    private lateinit var launcher: Launcher
    lateinit var feedManager: FeedManager
    lateinit var list: LinearLayout
    /**
     * Holds the icon jobs for the rows now on screen. The list is cancelled and cleared at the
     * start of each redraw, so loads aimed at dropped views are stopped.
     */
    private val jobs = mutableListOf<Job>()

    private val receiver = object : BroadcastReceiver() {
        // When the removed package matches the subtitle of the feed list's current item, the feed
        // manager drops that item first. The app list is refreshed in every case, so removing some
        // other package keeps the current item.
        override fun onReceive(context: Context, intent: Intent) {
            (feedManager.feedList.current as AppItem?)?.takeIf { it.subtitle == intent.data?.schemeSpecificPart }
                ?.let { feedManager.onAppRemoved(it) }
            feedManager.onAppListChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcher = Launcher(this)
        // SaveSystem reads the launcher's database, so the launcher must exist first. The feed
        // manager then gets both the save system and its feed storage.
        val saveSystem = SaveSystem(launcher)
        feedManager = FeedManager(launcher, saveSystem, saveSystem.feedStorage)
        // The listener is added before the first onAppListChanged call, so the resulting update
        // reaches this activity.
        feedManager.addListener(this)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // Package broadcasts carry a package: URI, and a filter without the matching data scheme
        // would not receive them.
        val filter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED).apply { addDataScheme("package") }
        registerReceiver(receiver, filter)
        feedManager.onAppListChanged()
    }

    override fun onDestroy() {
        // The receiver registered in onCreate is released here. Cancelling the launcher then stops
        // the coroutines running in its scope.
        unregisterReceiver(receiver)
        launcher.cancel()
        super.onDestroy()
    }

    /**
     * Rebuilds the whole list from changed alone, sorted by the launcher's item comparator. The
     * added and removed lists are not read, so an update whose changed list is empty leaves no
     * rows.
     */
    override fun onFeedUpdated(added: List<ItemInfo>, changed: List<ItemInfo>, removed: List<ItemInfo>) {
        jobs.forEach { it.cancel() }
        jobs.clear()
        list.removeAllViews()
        for (item in changed.sortedWith(ItemInfo.comparatorFor(launcher))) {
            val view = TextView(this)
            view.text = item.title
            // A tap opens the item from this activity, passing the tapped view.
            view.setOnClickListener { item.open(this, it) }
            // The long click is consumed only for removable items. Those are also handed to
            // feedList.replace, which for an app item ends in a delete intent for its package.
            view.setOnLongClickListener {
                item.isRemovable().also { if (it) feedManager.feedList.replace(item) }
            }
            // The callback may answer at once with a cached icon or later when loading finishes.
            // Both paths put the icon at the row's start, and any job it reports is kept for
            // cancellation.
            item.setImageAsync(object : ImageCallback {
                override fun onImageReady(icon: Drawable?) =
                    view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

                override fun onImageLoaded(icon: Drawable?) = onImageReady(icon)

                override fun setJob(job: Job) {
                    jobs.add(job)
                }
            })
            list.addView(view)
        }
    }
}
