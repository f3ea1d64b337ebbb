/*
 * Receives an item's icon, either at once or after loading, plus the job doing the load.
 */
package unnamed

import android.graphics.drawable.Drawable
import kotlinx.coroutines.Job

interface ImageCallback {
    fun onImageReady(icon: Drawable?)

    fun onImageLoaded(icon: Drawable?)

    fun setJob(job: Job)
}
