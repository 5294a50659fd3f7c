/*
 * Backs a drag-reorderable image grid from a list of ChildItem. The last entry is treated as the
 * add button, and every other name is a file path loaded through the supplied ImageLoader.
 * moveItem reorders the list and sets a pending flag, so the next getView for the target position
 * redraws that cell highlighted. removeItemsNotIn and getItemNames both skip the last entry. The
 * list is kept by reference, so callers and the adapter share the same items.
 */
package com.selmeria.foogyc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.R;
import ideal.foogy.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DragAdapter extends BaseAdapter {
	public List<ChildItem> items;
	/**
	 * -1 matches no position, so no cell gets the selected background until a caller sets this.
	 */
	public int selectedPosition = -1;
	private Context context;
	boolean showAddButton = true;
	private ImageView imageView;
	/**
	 * Target of the last moveItem. Together with pendingRefresh it marks the one cell that getView
	 * highlights on the next redraw.
	 */
	private int endPosition;
	private boolean editMode = false;
	private boolean pendingRefresh = false;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public DragAdapter(Context context, List<ChildItem> items, ImageLoader imageLoader) {
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pictures_no)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pictures_no).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns null for a null or empty list; any other out-of-range position still reaches
	 * List.get.
	 */
	public ChildItem getItemAt(int position) {
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	public List<ChildItem> getItems() {
		return items;
	}

	/**
	 * Inserts a duplicate first, then removes the original. For [A,B,C,D,E] and 1→3, B is added at
	 * 4 and index 1 is removed, giving [A,C,D,B,E]. For 3→1, D is added at 1 and index 4 is
	 * removed, giving [A,D,B,C,E].
	 */
	public void moveItem(int startPosition, int endPosition) {
		this.endPosition = endPosition;
		ChildItem item = getItemAt(startPosition);
		Log.d("DragAdapter", "startPostion=" + startPosition + ";endPosition=" + endPosition);
		if (startPosition < endPosition) {
			items.add(endPosition + 1, item);
			items.remove(startPosition);
		} else {
			items.add(endPosition, item);
			items.remove(startPosition + 1);
		}
		pendingRefresh = true;
		this.notifyDataSetChanged();
	}

	/**
	 * Leaves only item in the list, so it lands in the last slot, which getView draws as the add
	 * button.
	 */
	public void resetItems(ChildItem item) {
		items.clear();
		items.add(item);
	}

	/**
	 * Drops image items whose name is not in imageUrls. The last item (add button) is never
	 * checked, and after a removal the index is decremented so the shifted item is checked.
	 */
	public void removeItemsNotIn(ArrayList<String> imageUrls) {
		for (int i = 0; i < items.size()-1; i++) {
			String name = items.get(i).name;
			boolean missing = true;
			for (int j = 0; j < imageUrls.size(); j++) {
				if (name.equals(imageUrls.get(j))) {
					missing = false;
					break;
				}
			}
			if(missing){
				items.remove(i);
				i--;
			}
		}
	}
	public void setEditMode(boolean edit){
		editMode = edit;
	}
	/**
	 * Collects the names of all but the last item. With one or zero items the loop bound is 0 or
	 * -1, so the result is empty.
	 */
	public ArrayList<String> getItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < items.size()-1; i++) {
			names.add(items.get(i).name);
		}
		return names;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so each cell's image
		// load and background are rebuilt from scratch.
		View view = LayoutInflater.from(context).inflate(R.layout.drag_gridview_item, null);
		imageView = (ImageView) view.findViewById(R.id.text_item);
		// Fixed 114 by 114 size in raw pixels, since these LayoutParams take pixel values.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(114, 114);
		imageView.setLayoutParams(lParams);

		ChildItem item = getItemAt(position);
		if (position == items.size() - 1) {
			imageView.setBackgroundResource(R.drawable.add_img_down);
		} else {
			String url = item.getName();
			// 使用ImageLoader显示图片
			imageLoader.displayImage(FileUtils.toFileUri(url), imageView, displayOptions, null);
		}
		// The highlight is consumed by the first getView for endPosition outside edit mode. In
		// edit mode the flag stays set for a later redraw.
		if (pendingRefresh && position == endPosition && !editMode) {
			imageView.setBackgroundResource(R.drawable.pictures_no);
			imageView.setSelected(true);
			imageView.setEnabled(true);
			pendingRefresh = false;
		}
		// With the add button turned off, the last slot is drawn with the placeholder image
		// instead.
		if (!showAddButton && position == items.size() - 1) {
			imageView.setBackgroundResource(R.drawable.pictures_no);
			imageView.setSelected(true);
			imageView.setEnabled(true);
		}
		if (selectedPosition == position) {
			imageView.setBackgroundResource(R.drawable.pictures_no);
		}
		return view;
	}
}
