/*
 * Caches a search result row's avatar and name views for UserSearchAdapter, stored as the row's
 * tag.
 */
package com.selmeria.foogyc.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

public class UserSearchViewHolder {
	final UserSearchAdapter adapter;

	CircleImageView avatar;
	TextView nameView;

	public UserSearchViewHolder(UserSearchAdapter adapter) {
		this.adapter = adapter;
	}
}
