/*
 * Scrollbar section named by a label and ordered by plain string comparison.
 */
package bitpit.launcher.scrollbar

data class Section(val label: String) : Comparable<Section> {
    override fun compareTo(other: Section) = label.compareTo(other.label)
}
