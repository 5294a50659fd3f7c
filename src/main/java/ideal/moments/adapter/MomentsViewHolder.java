/*
 * Holds the views of one inflated row, so MomentsAdapter can rebind a recycled row without looking
 * them up again.
 */
package ideal.moments.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyGridView;

class MomentsViewHolder {
	public CircleImageView avatar;
	public TextView nickName;
	public TextView content;
	public MyGridView picGrid;
	public TextView likesCount;
	public TextView commentsCount;
	public TextView time;

}
