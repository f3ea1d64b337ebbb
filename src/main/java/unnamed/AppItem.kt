/*
 * App entry built from a stored record. It parses the record's intent once, binds the title, the
 * component's package name and a first-letter section, and opens itself through the launcher's
 * item opener.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import bitpit.launcher.core.Launcher
import bitpit.launcher.core.LauncherHost
import bitpit.launcher.savesystem.sql.ItemRecord
import bitpit.launcher.util.ItemUtil

class AppItem(launcher: Launcher, util: ItemUtil, record: ItemRecord) : ItemInfo(launcher, util, record) {
    private val intent = Intent.parseUri(record.intent, 0)

    init {
        // An intent without a component gives an empty package name.
        val pkg = intent.component?.packageName.orEmpty()
        bind(record.id, record.title, pkg, null, 0, util.sectionFor(record.title), 0, 0)
    }

    override fun isRemovable() = true

    /**
     * Looks up the icon through the parsed intent, so an activity that cannot be found gives null.
     */
    override fun loadIcon() = util.iconFor(intent)

    override fun open(target: LauncherHost, view: View?, source: LaunchSource?, opts: Bundle?) {
        launcher.itemOpener.open(target, this, source, opts)
    }
}
