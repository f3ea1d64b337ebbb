/*
 * Row of the records table, with the fields in the table's column order.
 */
package bitpit.launcher.savesystem.sql

data class ItemRecord(
    val id: Int,
    val key: Int,
    val type: Int,
    val container: Int,
    val title: String,
    val intent: String,
)
