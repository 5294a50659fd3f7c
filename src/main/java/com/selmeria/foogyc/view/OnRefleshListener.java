package com.selmeria.foogyc.view;

/**
 * Callback RefleshListView runs when a header refresh begins loading.
 */
public interface OnRefleshListener {

	public abstract void onReflesh();

}
