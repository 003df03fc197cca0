// Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), which no registry
// serves. Plain stand-in (a video player is not rebuilt): initialisation always fails with
// SERVICE_MISSING through the caller's own failure listener.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
