/*
 * Binds MomentMessage rows to the homelist_item layout: a default avatar, text fields and, when
 * the moment has pictures, a MyGridView filled by its own PicGridAdapter and sized by the picture
 * count. The adapter is also the click listener of every row's grid. getView stores each row's
 * position on its grid, and a tap combines that position with the picture index to open
 * PicDetailBig. Alongside, randomOffsets keeps one value from 0 to 10 per row drawn;
 * getRandomOffset reads it and clear empties it.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.content.Intent;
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

import ideal.foogy.api.CommonUtils;
import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.unit.MomentMessage;

import java.util.ArrayList;
import java.util.Random;

public class MomentsAdapter extends BaseAdapter implements OnItemClickListener {

	/**
	 * Held by reference; getCount and getItem read the caller's list directly.
	 */
	private ArrayList<MomentMessage> moments;

	private Context context;

	/**
	 * Index i holds the offset for row i. The list grows only in getView and is emptied only by
	 * clear, so its size is one more than the highest row drawn since the last clear.
	 */
	private ArrayList<Integer> randomOffsets = new ArrayList<Integer>();;

	public MomentsAdapter(Context context, ArrayList<MomentMessage> moments) {
		this.moments = moments;
		this.context = context;
		randomOffsets.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("devuser", "onItemClick" + position);
		// Only taps from a picture grid are handled; taps from any other AdapterView are ignored.
		if (parent instanceof MyGridView) {
			onPicItemClick(parent, position);
		}

	}

	/**
	 * position is the picture's index inside the grid and travels as picindex; the whole
	 * MomentMessage goes in as itemInfo, which putExtra accepts only for Serializable or
	 * Parcelable types.
	 */
	private void onPicItemClick(View parent, int position) {
		// The grid's row position was set in getView, so it selects the moment that
		// owns the tapped picture.
		int index = ((MyGridView) parent).getRowPosition();
		Log.e("devuser", "onPicItemClick" + "-------" + position);
		Intent intent = new Intent(context, PicDetailBig.class);
		intent.putExtra("picindex", position);
		intent.putExtra("itemInfo", moments.get(index));
		context.startActivity(intent);
	}

	/**
	 * Throws IndexOutOfBoundsException if no row at or after this position has been drawn since
	 * the last clear().
	 */
	public int getRandomOffset(int position) {
		return randomOffsets.get(position);
	}

	public void clear() {
		randomOffsets.clear();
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
		// The row index doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MomentsViewHolder mViewHolder = null;

		// Lookups and icon setup run only for a newly inflated row; the holder kept in the tag
		// lets recycled rows skip them.
		if (null == convertView) {
			mViewHolder = new MomentsViewHolder();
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
			// One listener serves every row's grid, which is why the row position is stored on
			// each grid.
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
			mViewHolder = (MomentsViewHolder) convertView.getTag();
		}

		MomentMessage moment = moments.get(position);

		// A new value is drawn on every bind, but it is stored only while the list is shorter than
		// position + 1, up to this row's position (rows not drawn yet before it take the same
		// value). Rebinding a row never replaces its value.
		int rndOffset = new Random().nextInt(11);
		// Example: with an empty list, binding row 2 first stores one value at 0, 1 and 2; binding
		// row 1 afterwards adds nothing and keeps that value.
		while (randomOffsets.size() <= position) {
			randomOffsets.add(rndOffset);
		} 

		// The avatar is reset on every bind, so a recycled row never keeps another row's image.
		mViewHolder.avatar.setImageResource(R.drawable.default_avatar);
		mViewHolder.nickName.setText("\ufffd\u00fb\ufffd" + moment.userId);
		mViewHolder.content.setText(moment.content);
		mViewHolder.likesCount.setText("\ufffd\ufffd" + String.valueOf(moment.likeCount));
		mViewHolder.commentsCount.setText("\ufffd\ufffd\ufffd\ufffd"
				+ String.valueOf(moment.commentCount));
		mViewHolder.time.setText(moment.createdAt);
		// This must run on every bind, recycled rows included, or a tap would open the moment this
		// view showed before.
		mViewHolder.picGrid.setRowPosition(position);

		int size = moment.images.size();
		if (size > 0) {
			mViewHolder.picGrid.setVisibility(View.VISIBLE);
			// one row for up to two pictures, a 2x2 grid for four, three
			// columns otherwise
			if (size < 3) {
				// Each picture gets 80 dp, with a 2 dp gap between pictures: one picture gives 80
				// dp and two give 162 dp.
				LayoutParams params = new LayoutParams(CommonUtils.dpToPx(
						context, (size * 80 + (size - 1)
								* 2)), LayoutParams.WRAP_CONTENT);
				// A new LayoutParams replaces the recycled grid's params, so the 15 dp margin has
				// to be set again in each branch.
				params.leftMargin = CommonUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(size);
				
			} else if (size == 4) {
				// 162 dp is two 80 dp cells plus one 2 dp gap, so the four pictures form a 2x2
				// grid.
				LayoutParams params = new LayoutParams(CommonUtils.dpToPx(
						context, 162.0F),
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(2);
			} else {
				// 244 dp is three 80 dp cells plus two 2 dp gaps; for example, five pictures form
				// one row of three and one row of two.
				LayoutParams params = new LayoutParams(CommonUtils.dpToPx(
						context, 244.0F),
						LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.dpToPx(context,
						15.0F);
				mViewHolder.picGrid.setLayoutParams(params);
				mViewHolder.picGrid.setNumColumns(3);
			}
			// A new grid adapter on each bind keeps a recycled grid from showing the pictures of
			// the previous moment.
			PicGridAdapter mAdapter = new PicGridAdapter(context,
					moment.images);
			mViewHolder.picGrid.setClickable(false);
			mViewHolder.picGrid.setFocusable(false);
			mViewHolder.picGrid.setAdapter(mAdapter);
		} else {
			// GONE rather than INVISIBLE, so a row without pictures leaves no empty space where
			// the grid would be.
			mViewHolder.picGrid.setVisibility(View.GONE);
		}
		return convertView;
	}

}
