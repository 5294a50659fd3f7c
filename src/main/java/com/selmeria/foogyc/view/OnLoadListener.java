/*
 * Single-method callback for a load event, taking no arguments and returning nothing.
 */
package com.selmeria.foogyc.view;

public interface OnLoadListener
{
  void onLoad();
}
