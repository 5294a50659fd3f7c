/*
 * Supplies ViewPager pages for PicDetailBig: each page is a full-screen ImageView that loads its
 * picture through the activity's image loader and calls back to the activity on a long press.
 */
package ideal.foogy.moments.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import ideal.foogy.utils.FoogyApi;

/**
 * One full-size page per picture of the moment, or the single avatar page; a long press on a page
 * saves its picture (PicDetailBig.onLongClick).
 */
class PicDetailPagerAdapter extends PagerAdapter {
	final PicDetailBig activity;

	PicDetailPagerAdapter(PicDetailBig picDetailBig) {
		activity = picDetailBig;
	}

	@Override
	public int getCount() {
		return activity.picCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so the match is by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setOnLongClickListener(activity);
		// In avatar mode every position shows avatarUrl; otherwise position indexes item.images,
		// so picCount must not exceed that list's size.
		String url = activity.isAvatar ? activity.avatarUrl : activity.item.images.get(position).url;
		activity.imageLoader.displayImage(FoogyApi.host("http://api.moments.example") + url, imageView, activity.imageOptions);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
