/*
 * Builds scale-up launch options that grow from a view's full bounds. A null view gives null
 * options.
 */
package bitpit.launcher.util

import android.app.ActivityOptions
import android.os.Bundle
import android.view.View

object LaunchAnimations {
    fun optionsFor(view: View?): Bundle? =
        view?.let { ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }
}
