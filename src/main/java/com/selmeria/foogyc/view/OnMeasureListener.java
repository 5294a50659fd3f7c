package com.selmeria.foogyc.view;

/**
 * Implemented by whoever needs a view's size once it has been measured.
 */
public interface OnMeasureListener
{
  /**
   * Callback with the view's measured width and height.
   */
  void onMeasured(int width,int height);
}
