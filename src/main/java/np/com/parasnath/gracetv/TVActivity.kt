/*
 * Plays an HLS stream, whose URL comes from a string resource, in a player view, under a play
 * button that opens PlayerActivity and an exit button that finishes the activity. onCreate binds
 * the layout and calls initializePlayer. initializePlayer builds, in turn, a renderers factory, a
 * track selector whose parameters come from intent extras, an HTTP-backed HLS media source and the
 * player. onPause releases the player and sets playerReleased, and onResume builds a new player
 * only when that flag is set.
 */
package np.com.parasnath.gracetv

import android.content.Intent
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
import np.com.parasnath.gracetv.databinding.ActivityTvBinding

class TVActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTvBinding
    private lateinit var trackSelector: DefaultTrackSelector
    private lateinit var trackSelectorParameters: DefaultTrackSelector.Parameters
    private lateinit var player: SimpleExoPlayer
    /**
     * Set by releasePlayer and cleared by onResume, so the first onResume after onCreate does not
     * build a second player over the one already made.
     */
    private var playerReleased = false

    companion object {
        const val PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tv)
        // Gives the play button initial focus, so key navigation starts there.
        binding.btnPlay.requestFocus()
        binding.btnPlay.setOnClickListener {
            startActivity(Intent(this, PlayerActivity::class.java))
        }
        binding.btnExit.setOnClickListener {
            finish()
        }
        val url = getString(R.string.stream_url)
        initializePlayer(url)
    }

    private fun initializePlayer(url: String) {
        val renderersFactory =
            buildRenderersFactory(intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false))
        val builder = DefaultTrackSelector.ParametersBuilder(this)
        val tunneling = intent
            .getBooleanExtra("tunneling", false)
        // A tunneling audio session id comes from C.generateAudioSessionIdV21, which needs API 21
        // (Lollipop), so both the extra and the SDK check must hold.
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && tunneling) {
            builder.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(this))
        }
        trackSelectorParameters = builder.build()
        val adaptiveTrackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(this, adaptiveTrackSelectionFactory)
        // The parameters built above replace the selector's defaults before the selector is handed
        // to the player.
        trackSelector.parameters = trackSelectorParameters
        val dataSourceFactory =
            DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)))
        val hlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactory)
        val mediaSource =
            HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(Uri.parse(url))
        player = SimpleExoPlayer.Builder(this, renderersFactory)
            .setTrackSelector(trackSelector)
            .build()
        player.addListener(PlayerEventListener())
        // Set before prepare, so playback begins as soon as enough of the stream is buffered, with
        // no separate play call.
        player.playWhenReady = true
        binding.playerView.player = player
        player.prepare(mediaSource)
    }

    private fun releasePlayer() {
        // Stops playback before releasing the player's resources; the field keeps pointing at the
        // released player until initializePlayer replaces it.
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
        // The player is released before super.onPause runs.
        releasePlayer()
        super.onPause()
    }

    private fun useExtensionRenderers(): Boolean {
        return true
    }

    private fun buildRenderersFactory(preferExtensionDecoders: Boolean): RenderersFactory {
        // useExtensionRenderers returns true, so the mode is PREFER when the
        // prefer_extension_decoders extra is true and ON when it is false or absent.
        val extensionRendererMode = if (useExtensionRenderers()) {
            if (preferExtensionDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        } else {
            DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        }
        return DefaultRenderersFactory(this)
            .setExtensionRendererMode(extensionRendererMode)
    }

    /**
     * Registered on every player that initializePlayer builds; its three callbacks have empty
     * bodies.
     */
    private class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
        }
    }
}
