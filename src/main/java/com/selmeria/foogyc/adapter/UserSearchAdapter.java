/*
 * Lists user search results with an avatar and a name, and opens a full-size avatar view when an
 * avatar is tapped. Each avatar carries its row position as a tag, which onClick uses to find the
 * user in the list passed to the constructor. Rows are recycled through a UserSearchViewHolder
 * kept in the view tag.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;

import java.util.ArrayList;

public class UserSearchAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<UserInfo> items = null;
	private LayoutInflater inflater;
	private Context context;
	private DisplayImageOptions displayOptions;

	public UserSearchAdapter(Context context, ArrayList<UserInfo> items) {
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
		UserSearchViewHolder holder;
		if (convertView == null) {
			holder = new UserSearchViewHolder(this);
			// With attachToRoot false and a null root, the inflated view is returned unattached,
			// so ListView can add it itself.
			convertView = inflater.inflate(R.layout.search_list_item, null, false);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.userinfo_item_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.userinfo_item_username);

			// The listener is set once, at inflation. The tag below is refreshed on each bind.
			holder.avatar.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (UserSearchViewHolder) convertView.getTag();
		}

		// Recycled rows change position, so onClick relies on this tag to find the current user.
		holder.avatar.setTag(Integer.valueOf(position));

		UserInfo item = items.get(position);

		// 下载头像
		ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.health-service.example") + item.getAvatar(), holder.avatar, displayOptions, null);
		// The name is rebound every time along with the avatar.
		holder.nameView.setText(item.getName());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position;
		// Only the avatar id is handled. Any other view that reaches here does nothing.
		switch (v.getId()) {
		case R.id.userinfo_item_avatar:
			// Passes the raw getAvatar() path, without the host prefix used for display.
			position = (Integer) v.getTag();
			// The target activity receives isAvatar set to true together with the tapped user's
			// avatar path.
			Intent intent = new Intent();
			intent.setClass(context, PicDetailBig.class);
			intent.putExtra("isAvatar", true);
			intent.putExtra("avatarUrl", items.get(position).getAvatar());
			context.startActivity(intent);
			break;
		}
	}
}
