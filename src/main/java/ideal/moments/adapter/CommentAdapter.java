/*
 * Supplies a list view with one row per comment. Each row shows the comment's text and formatted
 * time, plus the author's avatar and name, which are looked up in the local database by user id.
 * Rows reuse inflated views through a CommentViewHolder stored in the view's tag.
 */
package ideal.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;

import ideal.foogy.api.TimeFormat;
import ideal.foogy.unit.Comment;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.ArrayList;
import ideal.foogy.utils.FoogyApi;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * getView casts each element to Comment, so any other type here throws ClassCastException when
	 * its row is drawn.
	 */
	private ArrayList<Object> comments;
	private DisplayImageOptions displayOptions;

	public CommentAdapter(Context context, ArrayList<Object> comments, DisplayImageOptions displayOptions) {
		this.context = context;
		this.comments = comments;
		this.displayOptions = displayOptions;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentViewHolder viewHolder = null;

		// A view is inflated only when the list has none to recycle. A recycled view carries its
		// holder in the tag, so findViewById runs once per view.
		if (convertView == null) {
			viewHolder = new CommentViewHolder(this);
			convertView = LayoutInflater.from(context).inflate( R.layout.comment_item, null);
			viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.user_nick);
			viewHolder.content = (TextView) convertView.findViewById(R.id.moments_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		Comment comment = (Comment) comments.get(position);
		UserInfo user = DbManager.getInstance(context).getUserById(comment.userId);
		if (user != null) {
			// The avatar URL is the fixed host followed by user.getAvatar().
			ImageLoader.getInstance().displayImage(
					FoogyApi.host("http://api.service.example") + user.getAvatar(), 
					viewHolder.avatar,
					displayOptions);
			viewHolder.nick.setText(user.getName());
		} else {
			viewHolder.avatar.setImageResource(R.drawable.default_avatar);
			viewHolder.nick.setText(context.getString(R.string.user, comment.userId));
		}

		viewHolder.content.setText(comment.content);
		viewHolder.time.setText(TimeFormat.format(context, comment.createdAt));
		return convertView;
	}
}
