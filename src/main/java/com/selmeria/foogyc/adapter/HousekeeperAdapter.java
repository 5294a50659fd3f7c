/*
 * Lists users, each row showing an avatar loaded by ImageLoader and the user's name. Rows are
 * recycled through a HousekeeperViewHolder stored in the view tag, and every bind reads the user
 * at the given position from the list passed to the constructor.
 */
package com.selmeria.foogyc.adapter;

import android.content.Context;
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

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;

import java.util.List;

public class HousekeeperAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions displayOptions;

	private List<UserInfo> items;

	/**
	 * The loading, empty and failure images are the default avatar; images are scaled exactly and
	 * decoded as RGB_565.
	 */
	public HousekeeperAdapter(Context context, List<UserInfo> list) {
		this.context = context;
		// The caller's list is kept as is, so the adapter reflects any later changes to it.
		items = list;
		
		// 初始化显示配置信息
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		// Each entry in the list becomes exactly one row, with no header.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a user id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HousekeeperViewHolder holder;
		// Only a null convertView is inflated. Any recycled view is assumed to carry a
		// HousekeeperViewHolder tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.housekeeper_item, null);
			holder = new HousekeeperViewHolder(this);
			holder.avatar = (CircleImageView)view.findViewById(R.id.hkeeper_img);
			holder.nameView = (TextView)view.findViewById(R.id.hkeeper_tv);
			view.setTag(holder);
		} else {
			holder = (HousekeeperViewHolder)view.getTag();
		}

		// The avatar URL is the fixed host followed by getAvatar(), so getAvatar() is expected
		// to hold a path beginning with a slash.
		ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.health-service.example") + items.get(position).getAvatar(), holder.avatar, displayOptions, null);
		// Both the image and the name are rebound on every call, because recycled rows still hold
		// the previous user's values.
		holder.nameView.setText(items.get(position).getName());
		return view;
	}

}
