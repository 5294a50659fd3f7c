package com.selmeria.foogyc.view;

/**
 * Implemented by whoever follows a view as it scrolls.
 */
public interface OnScrollChangedListener
{
  /**
   * Callback with the horizontal and vertical scroll change.
   */
  void onScrollChanged(int dx,int dy);
}
