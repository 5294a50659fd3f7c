/*
 * Backs a grid of image folders, showing each folder's name, image count and first image as a
 * thumbnail loaded from a file uri. Every image view it inflates is kept in imageViews, so
 * refreshImages can clear the loader's memory cache and rebind them all. Recycled cells go through
 * a GroupViewHolder kept in the view's tag.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.MyImageView;

import ideal.foogy.moments.ui.send.ImageFolder;
import ideal.foogy.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	
	public static GroupAdapter instance = null;
	
	private int columnWidth;
	
	private List<ImageFolder> items = new ArrayList<ImageFolder>();
	private LayoutInflater inflater;
	
	/**
	 * Holds each image view that getView inflates, in creation order; refreshImages iterates over
	 * it.
	 */
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;


	public GroupAdapter(Context context, List<ImageFolder> items, int width) {
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		columnWidth = width;
		inflater = LayoutInflater.from(context);
		
		// Shared by every cell: a placeholder while loading or on failure, an empty-state drawable
		// when the uri is null, and RGB_565 bitmaps cached in memory and scaled with
		// ImageScaleType.EXACTLY.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pictures_no)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pictures_no)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Same as PickerAdapter.refreshImages: it clears the memory cache, then displays a null uri in
	 * every tracked view.
	 */
	public void refreshImages() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView image = imageViews.get(i);
				if (image != null) {
					imageLoader.displayImage(
							null,
							image,
							displayOptions,
							null);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageFolder folder = items.get(position);
		String imagePath = folder.getFirstImagePath();
		
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.image_groupview_item, null);
			viewHolder.image = (MyImageView) convertView.findViewById(R.id.group_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.group_item_title);
			viewHolder.count = (TextView) convertView.findViewById(R.id.group_item_count);
			
			// Each cell is half as tall as the width passed in, so a width of 720 gives rows 360
			// pixels tall.
			convertView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, columnWidth/2));
			convertView.setTag(viewHolder);
			
			// Only newly inflated views are added, so each view appears in imageViews once,
			// however often it is recycled.
			imageViews.add(viewHolder.image);
			Log.e("devtest", "gc viewHolder.mImageView = " + viewHolder.image.toString());
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
			// The placeholder is set first so that a recycled cell does not show the previous
			// folder's thumbnail while the new one loads.
			viewHolder.image.setImageResource(R.drawable.pictures_no);
		}

		viewHolder.title.setText(folder.getFolderName());
		viewHolder.count.setText(Integer.toString(folder.getCount()));

		imageLoader.displayImage(FileUtils.toFileUri(imagePath), viewHolder.image, displayOptions, null);
		return convertView;
	}
}
