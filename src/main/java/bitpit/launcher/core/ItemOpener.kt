/*
 * Launches an item by parsing its stored intent URI and starting it from the host activity with
 * the given options.
 */
package bitpit.launcher.core

import android.content.Intent
import android.os.Bundle
import unnamed.ItemInfo
import unnamed.LaunchSource

class ItemOpener {
    fun open(target: LauncherHost, item: ItemInfo, source: LaunchSource?, opts: Bundle? = null) {
        target.startActivity(Intent.parseUri(item.itemRecord.intent, 0), opts)
    }
}
