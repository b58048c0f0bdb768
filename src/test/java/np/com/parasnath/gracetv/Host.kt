/*
 * Helpers shared by the tests and the start command. launch builds a MAIN intent for a launcher
 * category inside the app's package and passes it to start, which resolves it through the package
 * manager, runs the activity to resumed and then applies the manifest's orientation. The describe
 * functions turn a view tree and a player into text for printing.
 */
package np.com.parasnath.gracetv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

// Android's part in starting the app, shared by the start command and the tests.

/** Starts the activity that the manifest registers for MAIN with [category], as the launcher does. */
fun launch(category: String, vararg extras: Pair<String, Boolean>) =
    start(Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(RuntimeEnvironment.getApplication().packageName)
        .apply { extras.forEach { putExtra(it.first, it.second) } })

/** Brings the activity that [intent] resolves to into the resumed state, in the orientation its manifest asks for. */
@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): ActivityController<Activity> {
    // No matching activity makes resolveActivity give null and the !! throw.
    val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
    intent.setClassName(info.packageName, info.name)
    val controller = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
    // Set after setup, so this manifest value replaces any orientation the activity asked for
    // while starting.
    controller.get().requestedOrientation = info.screenOrientation
    return controller
}

val Activity.player: SimpleExoPlayer? get() = findViewById<PlayerView>(R.id.playerView).player

/**
 * One line per view, children indented two more spaces; ids of 0 or less print no name, and a
 * positive id that is not a resource makes getResourceEntryName throw.
 */
fun describe(view: View, indent: String = ""): String = indent + view.javaClass.simpleName +
    (if (view.id > 0) " #" + view.resources.getResourceEntryName(view.id) else "") +
    (if (view is TextView) " \"${view.text}\"" else "") + (if (view.isFocused) " (focused)" else "") + "\n" +
    (if (view is ViewGroup) (0 until view.childCount).joinToString("") { describe(view.getChildAt(it), "$indent  ") } else "")

/**
 * Modes 0 to 2 and states 1 and 2 index the name lists, so state BUFFERING (2) picks index 1; any
 * other value throws. A nested factory prints as AdaptiveTrackSelection$Factory.
 */
fun describe(player: SimpleExoPlayer?) = if (player == null) "player: none" else "player: renderer mode " +
    listOf("OFF", "ON", "PREFER")[(player.renderersFactory as DefaultRenderersFactory).extensionRendererMode] +
    ", track selection ${player.trackSelector.trackSelectionFactory.javaClass.name.substringAfterLast(".")}" +
    ", tunneling audio session ${player.trackSelector.parameters.tunnelingAudioSessionId}" +
    ", HLS ${player.mediaSource?.uri} with user agent \"${player.mediaSource?.dataSourceFactory?.dataSourceFactory?.userAgent}\"" +
    ", playWhenReady ${player.playWhenReady}, state ${listOf("IDLE", "BUFFERING")[player.playbackState - 1]}" +
    (if (player.released) ", released" else "")
