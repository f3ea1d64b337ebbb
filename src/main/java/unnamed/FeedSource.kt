/*
 * Section with index -1, preloaded with all top-level apps from the save system.
 */
package unnamed

import bitpit.launcher.core.Launcher
import bitpit.launcher.savesystem.SaveSystem

class FeedSource(feedManager: FeedManager, saveSystem: SaveSystem, launcher: Launcher) :
    Section(feedManager, launcher, -1, 0, saveSystem.loadApps())
