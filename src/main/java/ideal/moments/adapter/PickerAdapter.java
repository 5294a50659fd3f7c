/*
 * Backs a grid of image paths that the user can tick, up to BaseApplication.photoLimit. The ticked
 * paths are kept in selectedPaths and their count is echoed on a done label. The constructor seeds
 * the selection from FoogyUtils.loadList. Each bound cell gets a PickerClickListener, which calls
 * addSelected or removeSelected and then updateCountText. Inflated image views are tracked so
 * refreshImages can rebind them.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.MyImageView;

import ideal.foogy.utils.FileUtils;
import ideal.foogy.utils.FoogyUtils;

import java.util.ArrayList;
import java.util.List;

public class PickerAdapter extends BaseAdapter {

	private TextView countText;
	int columnWidth;
	private Point imageSize = new Point(0, 0);
	private LayoutInflater inflater;
	private List<String> paths;
	Context context;

	/**
	 * 当前被选中的图片路径列表
	 */
	ArrayList<String> selectedPaths = new ArrayList<String>();
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	// 1 hides the checkboxes and the click areas
	private int displayMode = 0;

	public PickerAdapter(Context context, List<String> paths, TextView countText, int width, int type) {
		this.context = context;
		this.paths = paths;
		imageLoader = ImageLoader.getInstance();
		// countText and context must be assigned before loadSelected runs below, because it calls
		// updateCountText, which uses both.
		this.countText = countText;
		columnWidth = width;
		displayMode = type;
		inflater = LayoutInflater.from(context);

		// 加载已选中的图片，保留之前的选择结果
		loadSelected(context);
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pictures_no)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pictures_no).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Keeps selectedPaths free of duplicates, so its size equals the number of distinct ticked
	 * paths that updateCountText reports.
	 */
	void addSelected(String path) {
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
	}
	
	final void removeSelected(String path) {
		selectedPaths.remove(path);
	}
	
	public String getPath(int i) {
		// An out-of-range index gives null rather than throwing, and getItem passes that null
		// through.
		if (i < 0 || i >= paths.size()) {
			return null;
		}
		return paths.get(i);
	}

	/**
	 * With a selection of 2 and a photo limit of 9, the text reads done "(2/9)"; with none selected
	 * only the plain done text is shown.
	 */
	public void updateCountText() {
		String s = context.getString(R.string.WDSTR_COM_DONE) + "("
				+ selectedPaths.size() + "/" 
				+ BaseApplication.photoLimit + ")";
		if(selectedPaths.size() != 0)
			countText.setText(s);
		else
			countText.setText(context.getString(R.string.WDSTR_COM_DONE));
	}

	public void loadSelected(Context context) {
		// Replaces the whole list, so any selection made on this adapter before the call is
		// dropped.
		selectedPaths = FoogyUtils.loadList(context);
		updateCountText();
	}

	public ArrayList<String> getSelected() {
		// Returns the live list, not a copy, so a caller's changes alter which cells this adapter
		// shows as ticked.
		return selectedPaths;
	}

	/**
	 * Clears the loader's memory cache, then displays a null uri in every image view ever created.
	 */
	public void refreshImages() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			Log.e("devtest", "cacheImage.size() = " + imageViews.size());
			for (int i = 0; i < imageViews.size(); i++) {
				ImageView image = imageViews.get(i);
				if (image != null) {
					imageLoader.displayImage(null, image, displayOptions, null);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View v, ViewGroup parent) {
		final PickerViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.image_childview_item, null);
			holder = new PickerViewHolder(this);
			holder.image = (MyImageView) v.findViewById(R.id.child_image_item);
			holder.clickArea = v.findViewById(R.id.girdview_item_clickview);
			holder.checkBox = (CheckBox) v.findViewById(R.id.child_image_checkbox);
			// Each cell is a third of the given width tall; for example, a width of 1080 gives 360
			// pixels.
			v.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, columnWidth / 3));
			v.setTag(holder);
			
			imageViews.add(holder.image);
		} else {
			holder = (PickerViewHolder) v.getTag();
			// The placeholder is set first so that the recycled cell does not show the previous
			// path's image while loading.
			holder.image.setImageResource(R.drawable.pictures_no);
		}
		
		// Mode 1 is view-only: with the click area gone, no PickerClickListener can fire, so the
		// selection cannot change.
		if (displayMode == 1) {
			holder.checkBox.setVisibility(View.GONE);
			holder.clickArea.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.clickArea.setVisibility(View.VISIBLE);
		}

		final String path = getPath(i);
		holder.image.setTag(path);

		imageLoader.displayImage(FileUtils.toFileUri(path), holder.image, displayOptions, null);

		// Cleared first because a recycled checkbox keeps its old state; it is ticked again only
		// if the path is in selectedPaths.
		holder.checkBox.setChecked(false);

		for (String p : selectedPaths) {
			if (p.equals(path))
				holder.checkBox.setChecked(true);
		}
		// A new listener per bind ties the click area to this position's path and holder,
		// replacing the listener from the view's previous use.
		holder.clickArea.setOnClickListener(new PickerClickListener(this, holder, path));
		return v;
	}
}
