// ExoPlayer stand-in (see README): only what the activities call.
// It keeps what it is handed; prepare moves it to buffering, as nothing is fetched, stop to idle.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    public final RenderersFactory renderersFactory;
    public final DefaultTrackSelector trackSelector;
    public HlsMediaSource mediaSource;
    public int playbackState = STATE_IDLE;
    public boolean released;
    private boolean playWhenReady;
    private final List<EventListener> listeners = new ArrayList<>();

    private SimpleExoPlayer(Builder builder) {
        renderersFactory = builder.renderersFactory;
        trackSelector = builder.trackSelector;
    }

    public void addListener(EventListener listener) {
        if (!released) listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Tells no listener, unlike ExoPlayer, which reports the change through onPlayerStateChanged.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (!released) this.playWhenReady = playWhenReady;
    }

    public void prepare(HlsMediaSource mediaSource) {
        if (released) return;
        this.mediaSource = mediaSource;
        setPlaybackState(STATE_BUFFERING);
    }

    public void stop() {
        if (!released) setPlaybackState(STATE_IDLE);
    }

    public void release() {
        stop();
        released = true;
        listeners.clear();
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public static final class Builder {
        private final RenderersFactory renderersFactory;
        private DefaultTrackSelector trackSelector;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        /**
         * Leaves the track selector null unless one was set, where ExoPlayer's builder makes a
         * DefaultTrackSelector.
         */
        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(this);
        }
    }
}
