/*
 * Robolectric tests that open the app as a launcher would, through launch and start, press its
 * buttons and check the screen that opens, its requested orientation, the intents it fires and the
 * player it sets up. Phone and TV differ only in the launcher category of the intent, and the
 * full-screen player is reached from the TV play button or by an explicit intent. Player checks
 * read fields that the player classes here expose, such as the renderer mode, media source and
 * release flag.
 */
package np.com.parasnath.gracetv

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.view.View
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The manifest entry for the launcher category alone decides which activity opens; extras go
     * on the intent as booleans.
     */
    private fun phone(vararg extras: Pair<String, Boolean>) = launch(Intent.CATEGORY_LAUNCHER, *extras)
    private fun tv(vararg extras: Pair<String, Boolean>) = launch(Intent.CATEGORY_LEANBACK_LAUNCHER, *extras)
    /**
     * The click runs the listener at once; an id missing from the layout makes findViewById give
     * null and the call throw a NullPointerException.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The defaults every screen must show without launch extras: extension renderers on, adaptive
     * track selection, tunneling session 0 (none), the stream_url resource as source, a user agent
     * starting with the app name and a slash, playback requested, and the buffering state that
     * prepare leaves it in.
     */
    private fun assertPlaysStream(activity: Activity) {
        val player = activity.player!!
        val source = player.mediaSource!!
        assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON,
            (player.renderersFactory as DefaultRenderersFactory).extensionRendererMode)
        assertTrue(player.trackSelector.trackSelectionFactory is AdaptiveTrackSelection.Factory)
        assertEquals(0, player.trackSelector.parameters.tunnelingAudioSessionId)
        assertEquals(activity.getString(R.string.stream_url), source.uri.toString())
        assertTrue(source.dataSourceFactory.dataSourceFactory.userAgent.startsWith(activity.getString(R.string.app_name) + "/"))
        assertTrue(player.playWhenReady)
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
    }

    @Test
    fun phoneOpensWithItsButtonsAndPlaysTheStream() {
        val activity = phone().get()
        assertTrue(activity is MobileActivity)
        assertTrue(activity.findViewById<View>(R.id.btnPlay).isFocused)
        listOf(R.id.btnExit, R.id.btnFacebook, R.id.btnTwitter).forEach { assertNotNull(activity.findViewById(it)) }
        assertPlaysStream(activity)
    }

    @Test
    fun playTurnsThePhoneToLandscapeKeepingThePlayer() {
        val activity = phone().get()
        val player = activity.player
        activity.click(R.id.btnPlay)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // The click must keep the same player instance, so turning the screen does not build a new
        // one.
        assertSame(player, activity.player)
    }

    @Test
    fun backLeavesInPortraitAndOnlyTurnsBackFromLandscape() {
        val fresh = phone().get()
        fresh.onBackPressed()
        assertTrue(fresh.isFinishing)
        val turned = phone().get()
        turned.click(R.id.btnPlay)
        turned.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, turned.requestedOrientation)
        assertFalse(turned.isFinishing)
    }

    @Test
    fun exitClosesThePhoneAndTheTvScreens() {
        for (activity in listOf(phone().get(), tv().get())) {
            activity.click(R.id.btnExit)
            assertTrue(activity.isFinishing)
        }
    }

    /**
     * Installs the named package first, launches a fresh phone screen, clicks and returns the data
     * of the intent it fired; if nothing was started, nextStartedActivity is null and this throws.
     * The package stays installed for the rest of the test, so callers ask for the browser case
     * before the installed one.
     */
    private fun opened(button: Int, installed: String?): String? {
        if (installed != null) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = installed })
        val activity = phone().get()
        activity.click(button)
        return shadowOf(activity).nextStartedActivity.dataString
    }

    @Test
    fun facebookOpensTheAppWhenInstalledElseTheBrowser() {
        assertEquals("https://www.facebook.com/SampleChannel", opened(R.id.btnFacebook, null))
        assertEquals("fb://page/000000000000000", opened(R.id.btnFacebook, "com.facebook.katana"))
    }

    @Test
    fun twitterOpensTheAppWhenInstalledElseTheBrowser() {
        assertEquals("https://twitter.com/SampleChannel", opened(R.id.btnTwitter, null))
        assertEquals("twitter://user?screen_name=SampleChannel", opened(R.id.btnTwitter, "com.twitter.android"))
    }

    @Test
    fun tvOpensWithPlayFocusedAndPreviewsTheStream() {
        val activity = tv().get()
        assertTrue(activity is TVActivity)
        assertTrue(activity.findViewById<View>(R.id.btnPlay).isFocused)
        assertNotNull(activity.findViewById(R.id.btnExit))
        assertPlaysStream(activity)
    }

    @Test
    fun tvPlayOpensTheFullScreenPlayerWhichPlaysTheStream() {
        val tv = tv()
        tv.get().click(R.id.btnPlay)
        // Robolectric only records the intent the TV screen starts, so start resolves and runs it
        // to reach the full-screen activity.
        val fullScreen = start(shadowOf(tv.get()).nextStartedActivity).get()
        assertTrue(fullScreen is PlayerActivity)
        assertPlaysStream(fullScreen)
    }

    @Test
    fun leavingAnyScreenReleasesItsPlayerAndReturningBuildsItAgain() {
        // The third screen is PlayerActivity opened by an explicit intent. Pausing must stop and
        // release the player that was shown (release stops it first, giving idle), and resuming
        // must attach a new unreleased one that plays the stream again.
        for (screen in listOf(phone(), tv(), start(Intent(app, PlayerActivity::class.java)))) {
            val player = screen.get().player!!
            screen.pause()
            assertEquals(Player.STATE_IDLE, player.playbackState)
            assertTrue(player.released)
            screen.resume()
            assertFalse(screen.get().player!!.released)
            assertPlaysStream(screen.get())
        }
    }

    @Test
    fun launchExtrasPreferExtensionDecodersAndTunnelOnEveryScreen() {
        // The same two extras reach every screen: through the launcher intents for phone and TV,
        // and put by hand on the explicit intent for PlayerActivity, since start takes a built
        // intent. PREFER is mode 2, and a tunneling id other than 0 means a session was set.
        val extras = arrayOf(MobileActivity.PREFER_EXTENSION_DECODERS_EXTRA to true, "tunneling" to true)
        val playerIntent = Intent(app, PlayerActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }
        for (screen in listOf(phone(*extras), tv(*extras), start(playerIntent))) {
            val player = screen.get().player!!
            assertEquals(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER,
                (player.renderersFactory as DefaultRenderersFactory).extensionRendererMode)
            assertNotEquals(0, player.trackSelector.parameters.tunnelingAudioSessionId)
        }
    }
}
