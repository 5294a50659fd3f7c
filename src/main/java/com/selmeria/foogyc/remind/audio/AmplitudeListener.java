/*
 * Callback that receives each amplitude sample with its derived decibel and level.
 */
package com.selmeria.foogyc.remind.audio;

public interface AmplitudeListener {
    void onAmplitude(int amplitude, int decibel, int level);
}
