/*
 * Holds the four views of one comment row, found once at inflation, along with the adapter that
 * created it.
 */
package ideal.moments.adapter;

import android.widget.TextView;

import com.selmeria.foogyc.view.CircleImageView;

public class CommentViewHolder {

	public CircleImageView avatar;
	public TextView nick;
	public TextView content;
	public TextView time;

	final CommentAdapter owner;

	public CommentViewHolder(CommentAdapter adapter) {
		owner = adapter;
	}
}
