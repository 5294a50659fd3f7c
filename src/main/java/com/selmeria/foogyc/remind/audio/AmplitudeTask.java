/*
 * Samples the recorder's peak amplitude, divides it by 600, turns it into decibels and a level of
 * one step per 5 dB, reports them, and reposts itself every 200 ms until the callback is removed.
 */
package com.selmeria.foogyc.remind.audio;

class AmplitudeTask implements Runnable {

    private final VoiceRecorder owner;

    private int scale;
    private int levelDivisor;
    private int intervalMs;

    AmplitudeTask(VoiceRecorder owner) {
        this.owner = owner;
        scale = 600;
        levelDivisor = 5;
        intervalMs = 200;
    }

    @Override
    public void run() {
        int amplitude = owner.recorder.getMaxAmplitude() / scale;
        // Example: a peak of 6000 gives amplitude 10, 20 dB and level 4; amplitude 0 gives
        // negative infinity, whose int cast is the minimum int, so level clamps to 0.
        int decibel = (int) (20.0 * Math.log10(Math.abs(amplitude)));
        int level = decibel / levelDivisor;
        level = level < 0 ? 0 : level;

        if (owner.amplitudeListener != null) {
            owner.amplitudeListener.onAmplitude(amplitude, decibel, level);
        }
        owner.handler.postDelayed(owner.amplitudeTask, intervalMs);
    }
}
