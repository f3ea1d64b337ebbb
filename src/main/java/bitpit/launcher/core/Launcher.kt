/*
 * Bundles the shared launcher services: a private preferences file, the SQLite database, the item
 * opener and the app remover. It also provides a main-thread coroutine scope, which the host
 * cancels when it is destroyed.
 */
package bitpit.launcher.core

import android.content.Context
import android.content.SharedPreferences
import bitpit.launcher.savesystem.sql.LauncherDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class Launcher(val context: Context) : CoroutineScope by MainScope(), FeedSource {
    val preferences: SharedPreferences = context.getSharedPreferences("launcher", Context.MODE_PRIVATE)
    val database = LauncherDatabase(context)
    val itemOpener = ItemOpener()
    val appRemover = AppRemover(context)
}
