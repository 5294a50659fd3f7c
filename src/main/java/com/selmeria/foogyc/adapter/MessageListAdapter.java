/*
 * Binds notification records to message rows and reports button presses to a
 * MessageActionListener. A type 1 record is a user request: it shows the requester from DbManager
 * and either agree and refuse buttons or a settled agreed/refused label. Type 64 builds a health
 * notice from a name and a notice item chosen by the numeric status. Other types show the record's
 * message and status directly. Every bind resets the visibility of each variable view and stamps
 * the row position into the button tags, which onClick reads back.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<NotificationRecord> items = null;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions displayOptions;
	/**
	 * This may be null, in which case button clicks are ignored.
	 */
	private MessageActionListener listener;

	public MessageListAdapter(Context context, ArrayList<NotificationRecord> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;

		// 初始化显示配置信息
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;

		if (convertView == null) {
			holder = new MessageViewHolder(this);
			convertView = inflater.inflate(R.layout.message_list_item, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.message_item_avatar);
			// The listeners are attached once, when a row is first inflated. Later binds change
			// only the position tags.
			holder.avatar.setOnClickListener(this);
			holder.title1View = (TextView) convertView.findViewById(R.id.message_item_message1);
			holder.messageView = (TextView) convertView.findViewById(R.id.message_item_message);
			holder.message2View = (TextView) convertView.findViewById(R.id.message_item_message2);
			holder.agreeButton = (TextView) convertView.findViewById(R.id.message_item_agreebtn);
			holder.refuseButton = (TextView) convertView.findViewById(R.id.message_item_refusebtn);
			holder.clearButton = (ImageButton) convertView.findViewById(R.id.message_item_clear);
			holder.timeView = (TextView) convertView.findViewById(R.id.message_item_time);

			holder.agreeButton.setOnClickListener(this);
			holder.refuseButton.setOnClickListener(this);
			holder.clearButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// The tags are rewritten on every bind because a recycled row may now stand at a different
		// position. onClick casts them back to Integer.
		holder.clearButton.setTag(Integer.valueOf(position));
		holder.agreeButton.setTag(Integer.valueOf(position));
		holder.refuseButton.setTag(Integer.valueOf(position));
		holder.avatar.setTag(Integer.valueOf(position));

		UserInfo userInfo;
		NotificationRecord info = items.get(position);
		holder.title1View.setVisibility(View.VISIBLE);
		holder.messageView.setVisibility(View.VISIBLE);
		// 用户请求，可同意或拒绝
		if (info.type == 1) {
			userInfo = DbManager.getInstance(context).getUserById(info.fromUserId);
			// This is the fallback when the local lookup misses or returns a user with a different
			// id.
			if (userInfo == null || userInfo.getUserId() != info.fromUserId) {
				userInfo = DbManager.getInstance(context).getUserDetail(info.fromUserId);
			}

			holder.avatar.setVisibility(View.VISIBLE);
			holder.clearButton.setVisibility(View.INVISIBLE);
			// The status is compared ignoring case. A settled request hides both buttons, shows
			// the result text and lets the row be cleared.
			if (info.status.equalsIgnoreCase("proved")) {
				Log.i("DevTag", "info.status.equalsIgnoreCase");
				holder.message2View.setVisibility(View.VISIBLE);
				holder.agreeButton.setVisibility(View.GONE);
				holder.refuseButton.setVisibility(View.GONE);
				holder.message2View.setText(context.getString(R.string.agreed));
				holder.clearButton.setVisibility(View.VISIBLE);
			} else if (info.status.equalsIgnoreCase("unproved")) {
				holder.message2View.setVisibility(View.VISIBLE);
				holder.agreeButton.setVisibility(View.GONE);
				holder.refuseButton.setVisibility(View.GONE);
				holder.message2View.setText(context.getString(R.string.refused));
				holder.clearButton.setVisibility(View.VISIBLE);
			} else {
				holder.message2View.setVisibility(View.GONE);
				holder.agreeButton.setVisibility(View.VISIBLE);
				holder.refuseButton.setVisibility(View.VISIBLE);
			}
			holder.title1View.setText(context.getString(R.string.userrequest_message, info.message));
			// The requester's name and avatar are used only when the id matches. Otherwise the row
			// falls back to a generic user label.
			if (userInfo != null && userInfo.getUserId() == info.fromUserId) {
				holder.messageView.setText(context.getString(R.string.userrequest, userInfo.getName()));
				ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.health-service.example") + userInfo.getAvatar(), holder.avatar, displayOptions, null);
			} else {
				Log.e("DevTag12345678", "userinfo is null111111111111");
				holder.messageView.setText(context.getString(R.string.userrequest, context.getString(R.string.user, info.fromUserId)));
				// A null URI makes ImageLoader show the empty-URI image, which is the default
				// avatar.
				ImageLoader.getInstance().displayImage(null, holder.avatar, displayOptions, null);
			}
		} else {
			// 此类消息不显示删除按钮
			if(info.type == 32) {
				holder.clearButton.setVisibility(View.GONE);
			} else {
				holder.clearButton.setVisibility(View.VISIBLE);
			}
			holder.agreeButton.setVisibility(View.GONE);
			holder.refuseButton.setVisibility(View.GONE);
			holder.message2View.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.GONE);
			// 健康提醒
			if(info.type != 64) {
				holder.messageView.setText(info.message);
				holder.title1View.setText(info.status);
			} else {
				holder.messageView.setText(R.string.noti_health_notice);
				String item = "";

				userInfo = DbManager.getInstance(context).getUserById(info.fromUserId);
				if (userInfo == null || userInfo.getUserId() != info.fromUserId) {
					userInfo = DbManager.getInstance(context).getUserDetail(info.fromUserId);
				}
				// If no matching user is found, the message text stands in for the name.
				String name = info.message;
				if (userInfo != null && userInfo.getUserId() == info.fromUserId) {
					name = userInfo.getName();
				}
				
				// A status that is not an integer stays -1, matches no case, and leaves the item
				// empty. For example, status "2" selects noti_health_notice_item2.
				int notice = -1;
				try {
					notice = Integer.parseInt(info.status);
				} catch(Exception e) {}
				switch(notice) {
				case 0:
					item = context.getString(R.string.noti_health_notice_item);
					break;
				case 1:
					item = context.getString(R.string.noti_health_notice_item1);
					break;
				case 2:
					item = context.getString(R.string.noti_health_notice_item2);
					break;
				case 3:
					item = context.getString(R.string.noti_health_notice_item3);
					break;
				}
				holder.title1View.setText(context.getString(R.string.noti_health_notice_text, name, item));
			}
		}

		// Request rows hide the time. Every other type shows createdAt through TimeFormat.
		if(info.type != 1) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(ideal.foogy.api.TimeFormat.format(context, info.createdAt));
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position;
		// The avatar also registers this listener, but only the three button ids below are
		// handled.
		switch(v.getId()) {
		case R.id.message_item_agreebtn:
			position = (Integer)v.getTag();
			if(listener != null) {
				listener.onMessageAction(position, 0);
			}
			break;
		case R.id.message_item_refusebtn:
			position = (Integer)v.getTag();
			if(listener != null) {
				listener.onMessageAction(position, 1);
			}
			break;
		case R.id.message_item_clear:
			position = (Integer)v.getTag();
			if(listener != null) {
				listener.onMessageAction(position, 2);
			}
			break;
		}
	}
}
