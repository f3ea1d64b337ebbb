/*
 * Exposes saved layout rows, each pairing a section index with an item key.
 */
package bitpit.launcher.core

interface LayoutSource {
    val entries: List<Entry>

    data class Entry(val sectionIndex: Int, val itemKey: Int)
}
