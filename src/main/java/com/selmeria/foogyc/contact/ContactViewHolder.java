/*
 * Caches one contact row's child views, stored as the row's tag so a recycled row skips
 * findViewById.
 */
package com.selmeria.foogyc.contact;

import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

final class ContactViewHolder
{
	View						infoView;
	public CircleImageView		avatar;
	/**
	 * 用来显示拼音首字母
	 */
	TextView					letterText;
	/**
	 * 用来显示用户姓名
	 */
	TextView					nameText;
}
