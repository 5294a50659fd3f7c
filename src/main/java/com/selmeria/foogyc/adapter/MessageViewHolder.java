/*
 * Caches the views of one message row so MessageListAdapter rebinds it. The button views also
 * carry the row position in their own tags.
 */
package com.selmeria.foogyc.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

public class MessageViewHolder {
	final MessageListAdapter adapter;

	CircleImageView avatar;

	TextView title1View;
	TextView messageView;
	TextView message2View; // 用于显示已同意或已拒绝分享请求
	TextView agreeButton; // 同意用户的分享请求
	TextView refuseButton;// 拒绝用户的分享请求
	ImageButton clearButton;// 删除请求
	TextView timeView;

	public MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}
