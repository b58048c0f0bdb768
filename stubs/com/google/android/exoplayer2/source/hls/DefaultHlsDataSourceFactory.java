// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public final class DefaultHlsDataSourceFactory {
    public final DefaultHttpDataSourceFactory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DefaultHttpDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
