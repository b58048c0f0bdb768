// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public final TrackSelection.Factory trackSelectionFactory;
    private Parameters parameters;

    public DefaultTrackSelector(Context context, TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
        parameters = new ParametersBuilder(context).build();
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Only stores them; ExoPlayer's selector also invalidates its selection so tracks are chosen
     * again.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        /** 0 when no tunneling session is set. */
        public final int tunnelingAudioSessionId;

        private Parameters(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }
    }

    public static final class ParametersBuilder {
        private int tunnelingAudioSessionId;

        public ParametersBuilder(Context context) {
        }

        public ParametersBuilder setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            return this;
        }

        public Parameters build() {
            return new Parameters(tunnelingAudioSessionId);
        }
    }
}
