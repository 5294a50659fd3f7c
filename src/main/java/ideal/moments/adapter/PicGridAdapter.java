/*
 * Turns a moment's picture list into grid cells, inflating one picitem_attr cell per picture and
 * reusing cells through a holder in the view tag. Each bind asks the ImageLoader singleton to load
 * the cell's picture, using options that show placeholders and cache decoded bitmaps in memory
 * only.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmeria.foogyc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.MomentImage;

import java.util.ArrayList;
import ideal.foogy.utils.FoogyApi;

/**
 * Fills a moment's picture grid, loading each picture from the fixed host followed by the
 * picture's thumbnail path.
 */
public class PicGridAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getItem index into it directly, and getItem throws for a
	 * position outside it.
	 */
	private ArrayList<MomentImage> pictures;

	private Context context;
	private DisplayImageOptions options;

	public PicGridAdapter(Context context, ArrayList<MomentImage> pictures) {
		this.pictures = pictures;
		this.context = context;
		// Disk caching is not enabled here, so only the memory cache keeps decoded thumbnails
		// between binds.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pictures_no).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.pictures_no).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicGridViewHolder mHolder;
		if (convertView == null) {
			mHolder = new PicGridViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.picitem_attr, parent, false);
			mHolder.image = (ImageView) convertView
					.findViewById(R.id.picitem_iv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (PicGridViewHolder) convertView.getTag();
		}
		// The host value is joined directly to thumbUrl without adding a separator, and the call
		// runs on every bind so a reused cell is pointed at its current picture.
		ImageLoader.getInstance().displayImage((FoogyApi.host("http://api.moments.example") + pictures.get(position).thumbUrl), mHolder.image,
				options,null);
		return convertView;
	}

}
