package com.selmeria.foogyc.view;

public interface OnItemMoveListener
{
  /**
   * Callback for an item moved from index i to index j.
   */
  void onItemMove(int i,int j);
}
