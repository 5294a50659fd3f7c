/*
 * Forwards MediaPlayer completion to the owner's playbackListener, which is read at completion
 * time, so a later setPlaybackListener call still takes effect.
 */
package com.selmeria.foogyc.remind.audio;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VoiceRecorder owner;

    PlaybackCompletionListener(VoiceRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.playbackListener.onPlaybackCompleted();
    }
}
