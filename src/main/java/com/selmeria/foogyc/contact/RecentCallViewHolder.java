/*
 * Caches one recent-call row's child views, kept as the row's tag by RecentCallAdapter.
 */
package com.selmeria.foogyc.contact;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

final class RecentCallViewHolder
{
	CircleImageView		avatar;
	TextView  usernameText;//姓名
	TextView  useridText;//号码
	TextView  timeText;//日期
	TextView  sourceText;//来源
	TextView  stateText;//状态
}
