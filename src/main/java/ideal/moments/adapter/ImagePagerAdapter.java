/*
 * Shows one full-size ImageView page per string in urls, and each page's picture is loaded by the
 * given ImageLoader from the URI that FileUtils.toFileUri builds. instantiateItem creates a page
 * and adds it to the container, and destroyItem removes it again. The ImageView itself serves as
 * the page key. setUrls only replaces the list reference, and release empties the loader's memory
 * cache.
 */
package ideal.moments.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmeria.foogyc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.utils.FileUtils;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * The list is held by reference, so changes the caller makes to it show up in getCount and
	 * getItem.
	 */
	public ArrayList<String> urls = new ArrayList<String>();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public ImagePagerAdapter(ArrayList<String> urls, ImageLoader loader) {
		this.urls = urls;
		imageLoader = loader;
		// The same placeholder is shown while loading and on failure, and a different drawable is
		// used for an empty URI; decoded bitmaps are kept in memory and on disk, scaled exactly,
		// as RGB_565 with no alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pictures_no)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.pictures_no)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// Each call builds a new ImageView; no page view is reused.
		ImageView imageView = new ImageView(view.getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String url = (String) getItem(position);
		imageLoader.displayImage(FileUtils.toFileUri(url), imageView, options, null);
		// The page must be in the container before its key is returned; destroyItem takes it out
		// again.
		view.addView(imageView);
		return imageView;
	}

	// removes the page view from its container
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public Object getItem(int position) {
		// Only the upper bound is checked: with three urls, position 3 gives null, while a
		// negative position reaches urls.get and throws.
		return position < urls.size() ? urls.get(position) : null;
	}

	public void release() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}
}
