/*
 * Declares the read-only contract for an app entry: its package, class and component identity,
 * label, subtitle, description and icon, install and update times, version code, state flags,
 * categories and intents.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable

/**
 * Each member is a no-argument query apart from getIcon, so implementations decide whether values
 * are cached or computed on every call.
 */
interface AppInfo {
    fun isSystemApp(): Boolean
    fun getDescription(): CharSequence
    fun isEnabledForUser(): Boolean
    fun isInstalled(): Boolean
    fun getIntents(): Array<Intent>
    fun getClassName(): String
    fun getLabel(): CharSequence
    fun getUpdateTime(): Long
    fun getVersionCode(): Int
    fun isHidden(): Boolean
    fun isEnabled(): Boolean
    fun getInstallTime(): Long
    fun getIcon(density: Int): Drawable
    fun getPackageName(): String
    fun getCategories(): Set<String>
    fun getSubtitle(): CharSequence
    fun getComponentName(): ComponentName
}
