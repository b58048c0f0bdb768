// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;

public final class C {
    public static int generateAudioSessionIdV21(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }
}
