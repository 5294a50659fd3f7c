/*
 * Pages through a List of picture strings, one full-size ImageView per entry, with each picture
 * loaded by the given ImageLoader from the URI that FileUtils.toFileUri builds. Pages are added to
 * the container in instantiateItem and removed in destroyItem, and the ImageView serves as the
 * page key. release empties the loader's memory cache.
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
import java.util.List;

public class ListImagePagerAdapter extends PagerAdapter {
	/**
	 * The constructor stores the caller's list by reference, so the page count follows any later
	 * changes the caller makes to it.
	 */
	public List<String> urls = new ArrayList<String>();
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public ListImagePagerAdapter(List<String> urls, ImageLoader loader) {
		this.urls = urls;
		imageLoader = loader;
		// The loading and failure placeholders are one drawable and the empty-URI image is
		// another; bitmaps are cached in memory and on disk and decoded as RGB_565.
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
		// The key object is the page view itself, so identity decides.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		// A new view is built for each page; pages are never recycled.
		ImageView imageView = new ImageView(view.getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String url = (String) getItem(position);
		imageLoader.displayImage(FileUtils.toFileUri(url), imageView, options, null);
		view.addView(imageView);
		return imageView;
	}

	// removes the page view from its container
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public Object getItem(int position) {
		// Returns null at or past the end of the list; a negative position throws.
		return position < urls.size() ? urls.get(position) : null;
	}

	public void release() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}
}
