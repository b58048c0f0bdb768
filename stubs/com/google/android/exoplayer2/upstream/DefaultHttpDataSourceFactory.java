// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory {
    public final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
