/*
 * Callback that PlaybackCompletionListener calls when the MediaPlayer reaches the end of a file.
 */
package com.selmeria.foogyc.remind.audio;

public interface PlaybackListener {
    void onPlaybackCompleted();
}
