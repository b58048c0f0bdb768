/*
 * Plays the HLS stream named by the stream_url string resource in a single player view, with no
 * other controls. onCreate binds the layout and builds the player once. onPause releases it and
 * marks playerReleased, and onResume uses that flag to build a new one, so a player exists only
 * while the screen is in the foreground. initializePlayer reads the decoder preference and the
 * tunneling choice from the launch intent each time it runs.
 */
package np.com.parasnath.gracetv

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
import np.com.parasnath.gracetv.databinding.ActivityPlayerBinding

class PlayerActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key for the decoder preference; a missing extra reads as false.
         */
        const val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"
    }

    private lateinit var binding: ActivityPlayerBinding

    private lateinit var player: SimpleExoPlayer

    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var trackSelectorParameters: DefaultTrackSelector.Parameters
    /**
     * False until the first onPause, so the onResume right after onCreate does not create a second
     * player.
     */
    private var playerReleased = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_player)

        initializePlayer(getString(R.string.stream_url))

    }

    private fun initializePlayer(video: String) {
        // Read on every build, so players recreated in onResume follow the same launch intent.
        val preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false)
        val renderersFactory: RenderersFactory =
            buildRenderersFactory(preferExtensionDecoders)

        //media source
        val dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)))
        val hlsDataSourceFactory =
            DefaultHlsDataSourceFactory(dataSourceFactory)
        // The HLS source fetches its playlist and segments through the HTTP factory above, which
        // carries a user agent built from the app name.
        val mediaSource = HlsMediaSource.Factory(
            hlsDataSourceFactory
        )
            .createMediaSource(Uri.parse(video))


        //track selector
        val trackSelectorParametersBuilder =
            DefaultTrackSelector.ParametersBuilder( /* context= */this)

        val tunneling = intent.getBooleanExtra("tunneling", false)

        // Tunneling is enabled only when the intent asks for it and the device runs API 21 or
        // newer, as generateAudioSessionIdV21 requires.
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


        // Playback starts on its own once prepare has buffered enough media.
        player.playWhenReady = true


        binding.playerView.player = player


        player.prepare(mediaSource)
    }

    private fun releasePlayer() {

        // Stopping and releasing frees the decoders and connections; the instance cannot be reused
        // afterwards, hence the rebuild in onResume.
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
        // Released before the superclass call on every pause; player is already set because
        // onCreate always builds it.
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
        // useExtensionRenderers returns true, so the extra decides: true yields
        // EXTENSION_RENDERER_MODE_PREFER and false yields EXTENSION_RENDERER_MODE_ON.
        val extensionRendererMode =
            if (useExtensionRenderers()) if (preferExtensionRenderer) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        return DefaultRenderersFactory( /* context= */this)
            .setExtensionRendererMode(extensionRendererMode)
    }

    private fun useExtensionRenderers(): Boolean {
            return true
    }
}
