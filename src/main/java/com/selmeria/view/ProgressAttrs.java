package com.selmeria.view;

/**
 * Simple attrs descriptor class.
 */
public final class ProgressAttrs {
  /**
   * Attribute ids for the circular progress view; the values must match the generated resource ids
   * they mirror.
   */
  public static final int circularProgressBarStyle = 0x7f010000;
  public static final int stroke_width = 0x7f01002c;
  public static final int progress = 0x7f01002d;
  public static final int marker_progress = 0x7f01002e;
  public static final int progress_color = 0x7f01002f;
  public static final int progress_background_color = 0x7f010030;
  public static final int thumb_visible = 0x7f010031;
  public static final int marker_visible = 0x7f010032;
}
