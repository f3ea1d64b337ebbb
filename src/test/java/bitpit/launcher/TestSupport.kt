/*
 * Robolectric helpers that install and remove fake launchable apps in the shadow package manager
 * and poll the main looper until a condition holds. They also read the row titles and start the
 * host with two apps.
 */
package bitpit.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import bitpit.launcher.core.LauncherHost
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

fun installApp(pkg: String, label: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val component = ComponentName(pkg, "$pkg.Main")
    // Each app gets one activity named pkg.Main with a MAIN and LAUNCHER filter, so refresh's
    // activity query finds it. The label is set on both the application and the activity.
    pm.addActivityIfNotPresent(component)
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    val info = pm.getInternalMutablePackageInfo(pkg)
    info.applicationInfo!!.nonLocalizedLabel = label
    info.activities!![0].nonLocalizedLabel = label
}

fun removeApp(pkg: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.removeActivity(ComponentName(pkg, "$pkg.Main"))
    pm.removePackage(pkg)
}

fun await(done: () -> Boolean) {
    // Runs up to 300 rounds of idling the main looper and sleeping 10 ms, about 3 seconds in all,
    // before failing.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

fun titles(host: LauncherHost) = (0 until host.list.childCount).map { (host.list.getChildAt(it) as TextView).text.toString() }

fun startWithApps(): LauncherHost {
    // Labels are crossed with packages, com.a as Zed and com.b as Ant, so title order differs from
    // package order.
    installApp("com.a", "Zed")
    installApp("com.b", "Ant")
    // setup takes the activity through its creation steps, and the wait returns only once both
    // rows are drawn.
    return Robolectric.buildActivity(LauncherHost::class.java).setup().get().also { host -> await { titles(host).size == 2 } }
}
