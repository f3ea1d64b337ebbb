/*
 * Opens the system uninstall screen for an app item's package, which is read from its subtitle. A
 * null item does nothing.
 */
package bitpit.launcher.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import unnamed.AppItem

class AppRemover(private val context: Context) {
    fun onAppRemoved(app: AppItem?) {
        app ?: return
        context.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.subtitle)))
    }
}
