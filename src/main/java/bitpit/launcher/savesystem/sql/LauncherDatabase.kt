/*
 * Owns the SQLite schema and the record data access. The records table holds items under a unique
 * key, with a type and a container key, while layout holds the section-to-item rows used by
 * FeedStorage. RecordDao reads columns by position, so the column order in CREATE TABLE must match
 * the ItemRecord constructor.
 */
package bitpit.launcher.savesystem.sql

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class LauncherDatabase(context: Context) : SQLiteOpenHelper(context, "launcher.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, key INTEGER NOT NULL UNIQUE, " +
            "type INTEGER NOT NULL, container INTEGER NOT NULL, title TEXT NOT NULL, intent TEXT NOT NULL)")
        db.execSQL("CREATE TABLE layout (section INTEGER NOT NULL, item_key INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun recordDao() = RecordDao(this)
}

class RecordDao(private val database: SQLiteOpenHelper) {
    fun query(container: Int, type: Int) = select("container = ? AND type = ?", container, type)

    fun find(key: Int) = select("key = ?", key).firstOrNull()

    fun insert(record: ItemRecord) {
        val values = ContentValues().apply {
            put("key", record.key)
            put("type", record.type)
            put("container", record.container)
            put("title", record.title)
            put("intent", record.intent)
        }
        // Conflicts on the unique key are ignored, so inserting an existing key neither fails nor
        // updates the row.
        database.writableDatabase.insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    fun deleteMissing(type: Int, keys: List<Int>) {
        // Type is the first bound argument, followed by one placeholder per key. For type 1 and
        // keys 7 and 9, the clause is type = ? AND key NOT IN (?, ?) with the arguments "1", "7",
        // "9".
        val args = (listOf(type) + keys).map { it.toString() }.toTypedArray()
        database.writableDatabase.delete("records", "type = ? AND key NOT IN (${keys.joinToString { "?" }})", args)
    }

    /**
     * Every Int argument is bound as a string. A null column list selects all six columns, which
     * are then read by index in table order.
     */
    private fun select(where: String, vararg args: Int): List<ItemRecord> =
        database.readableDatabase.query("records", null, where, args.map { it.toString() }.toTypedArray(),
            null, null, null).use { c ->
            buildList {
                while (c.moveToNext())
                    add(ItemRecord(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getString(4), c.getString(5)))
            }
        }
}
