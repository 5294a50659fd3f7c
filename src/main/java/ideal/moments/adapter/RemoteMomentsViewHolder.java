package ideal.moments.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyGridView;

/**
 * Keeps one row's views, so RemoteMomentsAdapter can rebind a recycled row without calling
 * findViewById again.
 */
class RemoteMomentsViewHolder {
	public CircleImageView avatar;
	public TextView nickName;
	public TextView content;
	public MyGridView picGrid;
	public TextView likesCount;
	public TextView commentsCount;
	public TextView time;

}
