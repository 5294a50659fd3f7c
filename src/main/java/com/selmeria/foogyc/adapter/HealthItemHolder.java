/*
 * Caches the views of one health record row, stored as the row's tag, so HealthListAdapter binds a
 * recycled row without looking up its children again.
 */
package com.selmeria.foogyc.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.HealthDataSeekBar;

public class HealthItemHolder {
	final HealthListAdapter adapter;

	CircleImageView avatar;

	TextView nickView;
	TextView checkTimeView;//检查时间
	TextView detailView; //详细信息
	HealthDataSeekBar bloodPressureBar;//血压
	HealthDataSeekBar heartRateBar;//心率

	public HealthItemHolder(HealthListAdapter adapter) {
		this.adapter = adapter;
	}
}
