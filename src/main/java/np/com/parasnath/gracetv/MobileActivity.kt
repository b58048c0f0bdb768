/*
 * Plays one HLS live stream, whose address comes from the stream_url string resource, in a player
 * view with play, exit and two social-link buttons around it. onCreate binds the layout, wires the
 * buttons and calls initializePlayer, which builds the renderer factory, the HTTP-backed HLS
 * source, the adaptive track selector and the player, then starts playback. The player is shared
 * lifecycle state: onPause always releases it and sets playerReleased, and onResume rebuilds it
 * only when that flag is set. Requested orientation stands in for the viewing mode, with play
 * forcing landscape and back returning to portrait before leaving.
 */
package np.com.parasnath.gracetv

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import np.com.parasnath.gracetv.databinding.ActivityMobileBinding

class MobileActivity : AppCompatActivity() {

    companion object {
        /**
         * Boolean intent extra read by initializePlayer to choose the extension renderer mode; a
         * missing extra reads as false.
         */
        const val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"
    }

    private lateinit var binding: ActivityMobileBinding

    private lateinit var player: SimpleExoPlayer

    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var trackSelectorParameters: DefaultTrackSelector.Parameters
    /**
     * Set only by releasePlayer and cleared by onResume; it is still false in the first onResume
     * after onCreate, so the player built in onCreate is not built a second time.
     */
    private var playerReleased = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_mobile)

        binding.btnPlay.requestFocus()
        binding.btnPlay.setOnClickListener{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        binding.btnExit.setOnClickListener{
            finish()
        }

        // open in the app when it is installed, otherwise in the browser
        binding.btnFacebook.setOnClickListener {
            try {
                // getPackageInfo throws when the package is not installed, and startActivity can
                // throw as well; either way the catch opens the web page instead.
                packageManager.getPackageInfo("com.facebook.katana", 0)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")))
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleChannel")))
            }
        }

        binding.btnTwitter.setOnClickListener {
            try {
                packageManager.getPackageInfo("com.twitter.android", 0)
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=SampleChannel")))
            } catch (e: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleChannel")))
            }
        }

        initializePlayer(getString(R.string.stream_url))
    }

    override fun onBackPressed() {
        // Back leaves the screen only when portrait is already requested; from landscape or any
        // other requested value the first press switches to portrait and a second press finishes
        // normally.
        if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            super.onBackPressed()
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun initializePlayer(video: String) {
        val preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
        val renderersFactory: RenderersFactory =
            buildRenderersFactory(preferExtensionDecoders)

        //media source
        val dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)))
        val hlsDataSourceFactory =
            DefaultHlsDataSourceFactory(dataSourceFactory)
        val mediaSource = HlsMediaSource.Factory(
            hlsDataSourceFactory
        )
            .createMediaSource(Uri.parse(video))


        //track selector
        val trackSelectorParametersBuilder =
            DefaultTrackSelector.ParametersBuilder( /* context= */this)

        val tunneling = intent.getBooleanExtra("tunneling", false)

        // Tunneled playback needs an audio session id, which generateAudioSessionIdV21 can only
        // produce on API 21 and up; below that, or without the tunneling extra, the default
        // parameters are kept.
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tunneling) {
            trackSelectorParametersBuilder.setTunnelingAudioSessionId(
                C.generateAudioSessionIdV21(this)
            )
        }

        trackSelectorParameters = trackSelectorParametersBuilder.build()

        var trackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
        trackSelector.setParameters(trackSelectorParameters)


        player = SimpleExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(trackSelector).build()


        player.addListener(PlayerEventListener())


        // Set before prepare so playback begins as soon as enough media is buffered, with no
        // separate start call.
        player.playWhenReady = true


        binding.playerView.player = player


        player.prepare(mediaSource)
    }

    private fun releasePlayer() {

        // A released player cannot be prepared again, which is why onResume builds a fresh
        // instance through initializePlayer rather than reusing this one.
        player.stop()
        player.release()
        playerReleased = true

    }

    override fun onResume() {
        super.onResume()
        // The player released in onPause is built again when the screen returns to the foreground.
        if (playerReleased) {
            playerReleased = false
            initializePlayer(getString(R.string.stream_url))
        }
    }

    override fun onPause() {
        // player is always initialized by now because onCreate builds it before the first pause
        // can happen.
        releasePlayer()
        super.onPause()
    }

    private class PlayerEventListener : Player.EventListener {
        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

        override fun onPlayerError(error: ExoPlaybackException) {}
    }

    private fun buildRenderersFactory(preferExtensionRenderer: Boolean): RenderersFactory {
        // With useExtensionRenderers returning true, the extra decides: true gives
        // EXTENSION_RENDERER_MODE_PREFER, so extension decoders are tried before platform ones,
        // and false gives EXTENSION_RENDERER_MODE_ON, so they come after platform ones.
        val extensionRendererMode =
            if (useExtensionRenderers()) if (preferExtensionRenderer) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        return DefaultRenderersFactory( /* context= */this)
            .setExtensionRendererMode(extensionRendererMode)
    }

    private fun useExtensionRenderers(): Boolean {
        return true
    }
}
