/*
 * Caches the two text views of a reminder row for RemindListAdapter.
 */
package com.selmeria.foogyc.adapter;

import android.widget.TextView;

class RemindViewHolder {
	RemindViewHolder(RemindListAdapter adapter) {
		this.adapter = adapter;
	}

	final RemindListAdapter adapter;

	TextView timeView;
	TextView nameView;
}
