// Stand-in for the YouTube player API (not served by any registry): there is no player service here, so it offers no
// player intent and the app falls back to opening the video's URL.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        return null;
    }
}
