/*
 * Keeps the ImageView of one grid cell, so PicGridAdapter can skip findViewById on reuse.
 */
package ideal.moments.adapter;

import android.widget.ImageView;

class PicGridViewHolder {
	public ImageView image;
}
