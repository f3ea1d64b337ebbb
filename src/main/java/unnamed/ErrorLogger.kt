/*
 * Logs unexpected exceptions at error level under the Launcher tag.
 */
package unnamed

import android.util.Log

object ErrorLogger {
    fun logException(e: Exception) {
        Log.e("Launcher", "Unexpected error", e)
    }
}
