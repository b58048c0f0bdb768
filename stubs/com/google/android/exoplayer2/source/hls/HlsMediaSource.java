// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

public final class HlsMediaSource {
    public final DefaultHlsDataSourceFactory dataSourceFactory;
    public final Uri uri;

    private HlsMediaSource(DefaultHlsDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DefaultHlsDataSourceFactory dataSourceFactory;

        public Factory(DefaultHlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Only records the factory and uri; ExoPlayer's source loads the playlist once prepared.
         */
        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }
}
