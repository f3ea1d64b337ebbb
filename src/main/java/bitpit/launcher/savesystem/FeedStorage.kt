/*
 * Persists the layout table, which maps a section id to one item key. entries runs a fresh query
 * on every access, and save replaces a section's row.
 */
package bitpit.launcher.savesystem

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import bitpit.launcher.core.FeedSource
import bitpit.launcher.core.LayoutSource
import unnamed.ItemInfo

class FeedStorage(private val database: SQLiteOpenHelper) : LayoutSource {
    override val entries: List<LayoutSource.Entry>
        get() = database.readableDatabase.rawQuery("SELECT section, item_key FROM layout", null).use { c ->
            buildList { while (c.moveToNext()) add(LayoutSource.Entry(c.getInt(0), c.getInt(1))) }
        }

    fun save(feedId: Int, source: FeedSource, item: ItemInfo?) {
        val db = database.writableDatabase
        // Deleting first keeps at most one row per section, and a null item simply clears that
        // section. For example, saving section 5 twice leaves only the second item.
        db.delete("layout", "section = ?", arrayOf(feedId.toString()))
        if (item != null)
            db.insert("layout", null, ContentValues().apply {
                put("section", feedId)
                put("item_key", item.itemRecord.key)
            })
    }
}
