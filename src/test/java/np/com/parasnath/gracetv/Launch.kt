/*
 * Runs one scripted session of the app from system properties and prints what happens. A stack of
 * screen controllers is kept: an app activity started by a press is pushed after the one below is
 * paused and stopped, and a finishing one is destroyed and popped, resuming the one beneath. Each
 * press goes to the top screen, and the session ends once the stack is empty.
 */
package np.com.parasnath.gracetv

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start command (README): not a test, run only by name. -Dscreen=phone|tv -Dextras=k=true,.. -Dpress=id|back,.. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        // An entry without '=' keeps its whole text as both key and value, and only "true" in any
        // case gives true, so "a=TRUE,b" gives a=true and b=false.
        val extras = System.getProperty("extras", "").split(',').filter(String::isNotBlank)
            .map { it.substringBefore('=') to it.substringAfter('=').toBoolean() }
        val screens = mutableListOf(launch(if (System.getProperty("screen") == "tv") Intent.CATEGORY_LEANBACK_LAUNCHER
            else Intent.CATEGORY_LAUNCHER, *extras.toTypedArray()))
        show(screens.last().get())
        // A name that is not an id resource gives 0, which finds no view, so the click throws.
        for (press in System.getProperty("press", "").split(',').filter(String::isNotBlank)) {
            val controller = screens.last()
            val activity = controller.get()
            if (press == "back") activity.onBackPressed()
            else activity.findViewById<View>(activity.resources.getIdentifier(press, "id", activity.packageName)).performClick()
            val started = shadowOf(activity).nextStartedActivity
            // The host covers the screen with the app's own activity that was started, and closes a finished one.
            if (started?.component != null) screens += start(started.also { controller.pause().stop() })
            if (activity.isFinishing) {
                screens.remove(controller.pause().stop().destroy())
                screens.lastOrNull()?.start()?.resume()
            }
            val orientation = when (activity.requestedOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> "LANDSCAPE"
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> "PORTRAIT"
                else -> "UNSPECIFIED"
            }
            // Shows the class started, else the intent's data such as a link, else null.
            println("after $press: started ${started?.let { it.component?.className ?: it.dataString }}, orientation " +
                "$orientation, finishing ${activity.isFinishing}\n" + describe(activity.player))
            if (screens.isEmpty()) break
            if (screens.last() != controller) show(screens.last().get())
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}\n" + describe(activity.window.decorView) + describe(activity.player))
    }
}
