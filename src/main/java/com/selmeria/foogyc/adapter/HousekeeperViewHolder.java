/*
 * Caches a user row's name text and avatar so HousekeeperAdapter rebinds recycled rows without
 * view lookups.
 */
package com.selmeria.foogyc.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

class HousekeeperViewHolder {
	final HousekeeperAdapter adapter;

	TextView nameView;
	CircleImageView avatar;

	HousekeeperViewHolder(HousekeeperAdapter adapter) {
		this.adapter = adapter;
	}
}
