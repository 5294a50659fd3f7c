package com.selmeria.foogyc.view;

public interface OnItemSwapListener
{
  /**
   * Callback for items at i and j exchanging places.
   */
  void onItemSwap(int i,int j);
}
