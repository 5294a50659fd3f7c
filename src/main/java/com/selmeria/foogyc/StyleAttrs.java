package com.selmeria.foogyc;

/**
 * Styleable attribute arrays of the app's own views.
 */
public final class StyleAttrs {
    /**
     * Index 0: barType, 1 heart rate, 2 blood pressure.
     */
    public static final int[] HealthDataSeekBar = { R.attr.barType };
}
