/*
 * Caches the two header icons of the health list so HealthListAdapter can reuse them through the
 * view tag.
 */
package com.selmeria.foogyc.adapter;

import com.selmeria.foogyc.view.CircleImageView;

public class HealthHeaderHolder {
	final HealthListAdapter adapter;

	CircleImageView bloodPressureIcon;
	CircleImageView healthDataIcon;
	
	public HealthHeaderHolder(HealthListAdapter adapter) {
		this.adapter = adapter;
	}
}
