/*
 * Derives an item's section from the first letter of its title and looks up activity icons.
 */
package bitpit.launcher.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import bitpit.launcher.scrollbar.Section

class ItemUtil(private val context: Context) {
    /**
     * The title "ant" gives section "A", and an empty title gives a section with an empty label.
     */
    fun sectionFor(title: String) = Section(title.take(1).uppercase())

    fun iconFor(intent: Intent): Drawable? = try {
        context.packageManager.getActivityIcon(intent)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
