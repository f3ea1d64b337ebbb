/*
 * Syncs installed launchable activities into the records table and turns stored records into app
 * items. refresh asks the package manager for launcher activities and stores one record per
 * component, keyed by the component's hash. It then deletes type 1 records whose keys were not
 * seen. loadApps returns the type 1 records in container 0 as items.
 */
package bitpit.launcher.savesystem

import android.content.ComponentName
import android.content.Intent
import bitpit.launcher.core.Launcher
import bitpit.launcher.savesystem.sql.ItemRecord
import bitpit.launcher.util.ItemUtil
import unnamed.AppItem
import unnamed.ItemInfo

class SaveSystem(private val launcher: Launcher) {
    val feedStorage = FeedStorage(launcher.database)
    private val util = ItemUtil(launcher.context)
    private val dao = launcher.database.recordDao()

    fun findItem(key: Int): ItemInfo? = dao.find(key)?.let { AppItem(launcher, util, it) }

    fun refresh() {
        val pm = launcher.context.packageManager
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val keys = pm.queryIntentActivities(main, 0).map {
            val component = ComponentName(it.activityInfo.packageName, it.activityInfo.name)
            val intent = Intent.makeMainActivity(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The id 0 is never written, because insert leaves the id to the table's
            // autoincrement. Type 1 with container 0 is the same pair that loadApps queries.
            val record = ItemRecord(0, component.hashCode(), 1, 0, it.loadLabel(pm).toString(), intent.toUri(0))
            // A key that already exists is ignored on conflict, so an app that is already stored
            // keeps its old title and intent.
            dao.insert(record)
            record.key
        }
        // keys holds every component seen in this pass, so only apps that are no longer launchable
        // are deleted.
        dao.deleteMissing(1, keys)
    }

    fun loadApps() = toItems(dao.query(0, 1))

    fun toItems(records: List<ItemRecord>): List<ItemInfo> = records.map { AppItem(launcher, util, it) }
}
