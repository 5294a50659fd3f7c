/*
 * Callback RefleshListView runs when its footer reload text is tapped.
 */
package com.selmeria.foogyc.view;

public abstract interface OnFootLoadListener
{
	public abstract void onFootLoad();
}
