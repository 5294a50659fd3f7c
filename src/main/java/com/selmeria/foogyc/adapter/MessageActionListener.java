/*
 * Callback that MessageListAdapter uses to report a row button press as a position and an action
 * code.
 */
package com.selmeria.foogyc.adapter;

public interface MessageActionListener {
	/**
	 * Actions sent are 0 for agree, 1 for refuse and 2 for clear.
	 */
	public void onMessageAction(int position, int action);
}
