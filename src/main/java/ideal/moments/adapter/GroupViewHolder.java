/*
 * Holds the thumbnail, name and count views of one folder cell.
 */
package ideal.moments.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.MyImageView;

public class GroupViewHolder {

	public MyImageView image;
	public TextView title;
	public TextView count;
}
