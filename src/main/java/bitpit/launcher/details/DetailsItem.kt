/*
 * Item with a name and an icon that is either cached or loaded on demand.
 */
package bitpit.launcher.details

import android.graphics.drawable.Drawable

interface DetailsItem {
    val name: String
    val isImageLoaded: Boolean

    fun getIcon(): Drawable?

    fun loadIcon(): Drawable?
}
