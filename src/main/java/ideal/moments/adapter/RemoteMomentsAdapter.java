/*
 * Binds MomentMessage rows to the homelist_item layout. Each row's author is looked up through
 * DbManager: a stored user supplies the name and an avatar loaded from the host value plus the
 * avatar path, and a missing user falls back to the default avatar and a formatted user string.
 * Counts go through string resources and the time through TimeFormat. Every row's picture grid
 * reports taps here, and the row position stored on the grid, together with the picture index,
 * opens PicDetailBig. A grid with pictures gets a new PicGridAdapter and a width set by its
 * picture count.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.api.TimeFormat;
import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyUtils;

import java.util.ArrayList;
import ideal.foogy.utils.FoogyApi;

public class RemoteMomentsAdapter extends BaseAdapter implements
		OnItemClickListener {

	/**
	 * Held by reference; the caller's list is read directly by getCount, getItem and the click
	 * handler.
	 */
	private ArrayList<MomentMessage> moments;

	private Context context;

	private DisplayImageOptions options;

	public RemoteMomentsAdapter(Context context,
			ArrayList<MomentMessage> moments) {
		this.moments = moments;
		this.context = context;
		// These avatar options use the default avatar while loading, for an empty URI and on
		// failure, and cache nothing in memory or on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(false).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * position is the picture's index inside the tapped row's grid, and the grid's row position gives the
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("devuser", "onItemClick" + position);
		// Only picture-grid taps are handled; other AdapterViews are ignored.
		if (parent instanceof MyGridView) {
			onPicItemClick(parent, position);
		}

	}

	/**
	 * The picture index travels as picindex, and the whole MomentMessage goes in as itemInfo,
	 * which putExtra accepts only for Serializable or Parcelable types.
	 */
	private void onPicItemClick(View parent, int position) {
		int index = ((MyGridView) parent).getRowPosition();
		Log.e("devuser", "onPicItemClick" + "-------" + position);
		Intent intent = new Intent(context, PicDetailBig.class);
		intent.putExtra("picindex", position);
		// The row position set in getView picks the moment that owns the tapped grid.
		intent.putExtra("itemInfo", moments.get(index));
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		return moments.size();
	}

	@Override
	public Object getItem(int position) {
		return moments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteMomentsViewHolder mViewHolder = null;

		// Row views are looked up once per inflation; the holder in the tag serves later binds of
		// the recycled row.
		if (null == convertView) {
			mViewHolder = new RemoteMomentsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.homelist_item, null);
			mViewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.user_avatar);
			mViewHolder.nickName = (TextView) convertView
					.findViewById(R.id.user_nick);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.moments_content);
			mViewHolder.picGrid = (MyGridView) convertView
					.findViewById(R.id.moments_pic_gv);
			// A single listener serves every row, which is why each grid carries its row position.
			mViewHolder.picGrid.setOnItemClickListener(this);
			mViewHolder.likesCount = (TextView) convertView
					.findViewById(R.id.likes_count);
			mViewHolder.commentsCount = (TextView) convertView
					.findViewById(R.id.comments_count);
			mViewHolder.time = (TextView) convertView
					.findViewById(R.id.moment_time);
			mViewHolder.commentsCount
					.setCompoundDrawablesWithIntrinsicBounds(
							context.getResources().getDrawable(
									R.drawable.toolbar_icon_comment), null,
							null, null);
			mViewHolder.likesCount.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(
							R.drawable.toolbar_icon_unlike), null, null, null);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (RemoteMomentsViewHolder) convertView.getTag();
		}

		MomentMessage moment = moments.get(position);

		// The user is looked up by moment.userId.
		UserInfo user = DbManager.getInstance(context).getUserById(
				moment.userId);
		// A null result means no user is stored for this id, and the else branch handles it.
		if (user != null) {
			// The host value and the avatar path are joined directly, with no separator added.
			ImageLoader.getInstance().displayImage(
					FoogyApi.host("http://api.moments.example") + user.getAvatar(),
					mViewHolder.avatar, options);
			mViewHolder.nickName.setText(user.getName());
		} else {
			// Resetting the image explicitly keeps a recycled row from showing the previous user's
			// avatar.
			mViewHolder.avatar.setImageResource(R.drawable.default_avatar);
			mViewHolder.nickName.setText(context.getString(R.string.user,
					moment.userId));
		}

		mViewHolder.content.setText(moment.content);
		// Each of these resource strings is a format string that must hold a placeholder for the
		// value passed in.
		mViewHolder.likesCount.setText(context.getString(R.string.likes,
				moment.likeCount));
		mViewHolder.commentsCount.setText(context.getString(R.string.comments,
				moment.commentCount));
		// createdAt is rendered through TimeFormat rather than shown raw.
		mViewHolder.time.setText(TimeFormat.formatTime(context,
				moment.createdAt));
		// This is set on every bind so a tap on a recycled row's grid resolves to the moment shown
		// now.
		mViewHolder.picGrid.setRowPosition(position);

		int size = moment.images.size();
		if (size > 0) {
			mViewHolder.picGrid.setVisibility(View.VISIBLE);
			// one row for up to two pictures, a 2x2 grid for four, three
			// columns otherwise
			if (size < 3) {
				// Width is 80 dp per picture plus 2 dp per gap: one picture gives 80 dp, two give
				// 162 dp.
				LayoutParams params = new LayoutParams(FoogyUtils.dpToPx(
						context, (size * 80 + (size - 1)
								* 2)), LayoutParams.WRAP_CONTENT);
				// Each branch builds fresh params, so the 15 dp left margin is set again every
				// time.
				params.leftMargin = FoogyUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(size);

			} else if (size == 4) {
				// 162 dp holds two 80 dp columns and one 2 dp gap, so four pictures sit in a 2x2
				// grid.
				LayoutParams params = new LayoutParams(FoogyUtils.dpToPx(
						context, 162.0F),
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = FoogyUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(2);
			} else {
				// 244 dp holds three 80 dp columns and two gaps; three pictures make one row, and
				// six make two rows.
				LayoutParams params = new LayoutParams(FoogyUtils.dpToPx(
						context, 244.0F),
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = FoogyUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(3);
			}
			// A new adapter on each bind ties the grid to this moment's pictures only.
			PicGridAdapter mAdapter = new PicGridAdapter(context,
					moment.images);
			mViewHolder.picGrid.setClickable(false);
			mViewHolder.picGrid.setFocusable(false);
			mViewHolder.picGrid.setAdapter(mAdapter);
		} else {
			// GONE removes the grid from layout, so rows without pictures collapse.
			mViewHolder.picGrid.setVisibility(View.GONE);
		}
		return convertView;
	}
}
