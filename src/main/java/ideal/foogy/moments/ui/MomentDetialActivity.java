/*
 * Work is split three ways. Clicks and pull-to-refresh start runnables on new threads, FoogyApi
 * calls onResponse with each reply, and MomentDetialHandler then applies the view changes.
 * onResponse edits the comments and likes lists itself before sending a message code, so the
 * handler redraws from state that has already changed. Fields are package-visible;
 * CommentDeleteListener, for one, sets deletePosition. The FoogyApi listener is added in onCreate
 * and removed in onDestroy.
 */
package ideal.foogy.moments.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.MyListView;
import com.selmeria.foogyc.view.OnLoadListener;
import com.selmeria.foogyc.view.RefleshLinearLayout;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.Comment;
import ideal.foogy.unit.Like;
import ideal.foogy.unit.MomentMessage;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;
import ideal.moments.adapter.CommentAdapter;
import ideal.moments.adapter.RemoteMomentsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment shown like its feed row, with its likers and comments. The user comments, deletes an
 * own comment (long press), likes or unlikes (the likes count), and deletes an own moment (toolbar
 * button). Replies arrive in onResponse and reach MomentDetialHandler as its message codes.
 */
public class MomentDetialActivity extends BaseActivity implements ResponseCallback, View.OnClickListener,
		AdapterView.OnItemLongClickListener, OnLoadListener {

	MomentMessage moment;
	/**
	 * Defaults to -1 when the caller passes no listid; it is sent back unchanged in the result.
	 */
	int listId = -1;
	Intent resultIntent = new Intent();

	View loadingBar;
	View commentListView;
	View failView;
	View noCommentView;
	TextView commentCountView;
	TextView likeNamesView;
	TextView likeButton;
	RefleshLinearLayout refreshListView;
	private EditText commentInput;

	CommentAdapter commentAdapter;
	/**
	 * This same list object is handed to CommentAdapter, so onResponse's clear and refill change
	 * what the adapter shows once it is notified.
	 */
	ArrayList<Object> comments = new ArrayList<Object>();
	List<Object> likes = new ArrayList<Object>();
	/**
	 * Comma-joined liker names; a successful like appends the user's name.
	 */
	StringBuilder likeNames = new StringBuilder();
	/**
	 * Chooses between the like and unlike request when the likes count is tapped.
	 */
	boolean liked = false;

	int commentRetryCount = 0;
	int likeRetryCount = 0;
	/**
	 * Row awaiting deletion; -1 until a delete is confirmed.
	 */
	int deletePosition = -1;
	/**
	 * Body of the latest reply, or null when the reply itself was null.
	 */
	String errorMessage;

	private Handler handler = new MomentDetialHandler(this);
	/**
	 * There is one loader instance of each kind, reused: every load sets its id and runs it on a
	 * new thread.
	 */
	private CommentLoadRunnable commentLoader = new CommentLoadRunnable(this);
	private LikeLoadRunnable likeLoader = new LikeLoadRunnable(this);
	private AlertDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moment_detail);
		ExitApplication.getInstance().addActivity(this);
		progressDialog = new AlertDialog.Builder(this).create();
		// Back cannot dismiss the progress dialog while a request runs.
		progressDialog.setCancelable(false);

		// The caller must supply this extra, because moment is dereferenced a few lines below.
		moment = (MomentMessage) getIntent().getSerializableExtra("momentdetail");
		listId = getIntent().getIntExtra("listid", -1);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.moment_detail_title);
		findViewById(R.id.left_button).setOnClickListener(this);
		TextView deleteButton = (TextView) findViewById(R.id.toolbar_right_button);
		deleteButton.setText(R.string.delete);
		deleteButton.setOnClickListener(this);
		// Only the moment's owner sees the delete button.
		if (moment.userId != BaseApplication.getUserInfo().getUserId()) {
			deleteButton.setVisibility(View.GONE);
		}

		// The moment is drawn by the feed's own row; its counts double as the like button and the
		// comment count.
		ArrayList<MomentMessage> rows = new ArrayList<MomentMessage>();
		rows.add(moment);
		FrameLayout header = (FrameLayout) findViewById(R.id.moment_detail_header);
		// The feed adapter renders one row for a one-item list, with the header as parent, and the
		// row is then attached by hand.
		View row = new RemoteMomentsAdapter(this, rows).getView(0, null, header);
		header.addView(row);
		likeButton = (TextView) row.findViewById(R.id.likes_count);
		likeButton.setOnClickListener(this);
		commentCountView = (TextView) row.findViewById(R.id.comments_count);

		likeNamesView = (TextView) findViewById(R.id.moment_detail_like_names);
		loadingBar = findViewById(R.id.moment_detail_loading);
		noCommentView = findViewById(R.id.moment_detail_no_comment);
		failView = findViewById(R.id.moment_detail_fail);
		failView.setOnClickListener(this);
		refreshListView = (RefleshLinearLayout) findViewById(R.id.moment_detail_reflesh);
		refreshListView.setRefleshListener(this);
		commentInput = (EditText) findViewById(R.id.moment_detail_comment_input);
		findViewById(R.id.moment_detail_comment_send).setOnClickListener(this);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		commentAdapter = new CommentAdapter(this, comments, options);
		MyListView list = (MyListView) findViewById(R.id.moment_detail_comments);
		list.setAdapter(commentAdapter);
		list.setOnItemLongClickListener(this);
		commentListView = list;
		// With no comments known yet, the empty view is shown before any load.
		if (moment.commentCount == 0) {
			noCommentView.setVisibility(View.VISIBLE);
		}

		// Registered before message 2 starts the first load, so that load's reply reaches
		// onResponse.
		FoogyApi.getInstance(this).addListener(this);
		// Message 2 is the same one that pull-to-refresh sends in onLoad.
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FoogyApi.getInstance(this).removeListener(this);
	}

	void loadComments(long id) {
		// setId comes first so that the new thread reads this id.
		commentLoader.setId(id);
		new Thread(commentLoader).start();
	}

	void loadLikes(long id) {
		likeLoader.setId(id);
		new Thread(likeLoader).start();
	}

	void showMessage(String message) {
		ToastUtils.showToast(getApplicationContext(), message);
	}

	void showProgressDialog(String message) {
		// The custom layout goes in after show(), once the dialog's window has been built.
		progressDialog.show();
		Window window = progressDialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		((TextView) window.findViewById(R.id.dialog_content)).setText(message);
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onLoad() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			onBackPressed();
			break;
		case R.id.toolbar_right_button:
			new AlertDialog.Builder(this).setMessage(R.string.delete_moment_confirm)
					.setPositiveButton(R.string.delete, new MomentDeleteListener(this))
					.setNegativeButton(R.string.cancel, null).show();
			break;
		case R.id.likes_count:
			if (liked) {
				new Thread(new MomentUnlikeRunnable(this)).start();
			} else {
				new Thread(new MomentLikeRunnable(this)).start();
			}
			break;
		case R.id.moment_detail_comment_send:
			// Trimmed, so whitespace-only input sends nothing.
			String text = commentInput.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			// The input is cleared at once; the text travels in the runnable.
			commentInput.setText("");
			CommentPostRunnable poster = new CommentPostRunnable(this);
			poster.setText(text);
			showProgressDialog(getString(R.string.sending));
			new Thread(poster).start();
			break;
		case R.id.moment_detail_fail:
			// Tapping the failure view swaps it for the spinner and reloads the comments.
			failView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			loadComments(moment.id);
			break;
		}
	}

	/**
	 * A long press on one of the user's own comments offers to delete it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes comments directly, and its items are Comment objects.
		Comment comment = (Comment) comments.get(position);
		if (comment.userId != BaseApplication.getUserInfo().getUserId()) {
			// Returning false leaves the long press unhandled for other users' comments.
			return false;
		}
		// The delete request is prepared with the comment id now but runs only if the dialog is
		// confirmed.
		CommentDeleteRunnable deleter = new CommentDeleteRunnable(this);
		deleter.setId(comment.id);
		new AlertDialog.Builder(this).setMessage(R.string.delete_comment_confirm)
				.setPositiveButton(R.string.delete, new CommentDeleteListener(this, deleter, position))
				.setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	@Override
	public void onBackPressed() {
		resultIntent.putExtra("momentdetail", moment);
		resultIntent.putExtra("listid", listId);
		// Code 0 equals Activity.RESULT_CANCELED; the intent still carries the moment and listid.
		setResult(0, resultIntent);
		finish();
		// Called right after finish so that the exit uses these animations.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private static boolean isSuccess(ResponseData data) {
		// Any 2xx status counts: 204 succeeds, while 304 and a null reply fail.
		return data != null && data.statusCode >= 200 && data.statusCode < 300;
	}

	/**
	 * Runs on the calling worker thread. The lists are edited here, then the handler updates the
	 * views.
	 */
	@Override
	public void onResponse(int requestCode, ResponseData data) {
		// Set for every reply before the switch, whatever the request.
		errorMessage = data != null ? data.body : null;
		boolean ok = isSuccess(data);
		// Request codes and handler message numbers are separate sets: request 16 is the unlike
		// reply, while message 16 means the comments loaded.
		switch (requestCode) {
		case 11: // comments
			// A failed status and an unparsable body both give null and send the failure message.
			ArrayList<Comment> loadedComments = ok ? ModelParser.parseCommentList(data.body) : null;
			if (loadedComments == null) {
				handler.sendEmptyMessage(17);
			} else {
				// Contents are replaced, not appended, so a refresh never duplicates rows.
				comments.clear();
				comments.addAll(loadedComments);
				handler.sendEmptyMessage(16);
			}
			break;
		case 12: // likes
			ArrayList<Like> loadedLikes = ok ? ModelParser.parseLikeList(data.body) : null;
			if (loadedLikes == null) {
				handler.sendEmptyMessage(25);
			} else {
				likes.clear();
				likes.addAll(loadedLikes);
				handler.sendEmptyMessage(24);
			}
			break;
		case 13: // comment posted
			Comment comment = ok ? ModelParser.parseCommentJson(data.body) : null;
			if (comment == null) {
				handler.sendEmptyMessage(19);
			} else {
				// The parsed new comment goes at the end of the list.
				comments.add(comment);
				handler.sendEmptyMessage(18);
			}
			break;
		case 14: // comment deleted
			// The row is not removed here; deletePosition marks it for message 20.
			handler.sendEmptyMessage(ok ? 20 : 21);
			break;
		case 15: // liked
			Like like = ok ? ModelParser.parseLikeJson(data.body) : null;
			if (like == null) {
				handler.sendEmptyMessage(33);
			} else {
				likes.add(like);
				// A comma goes only between names: an empty list becomes "A", then "A,B".
				if (likeNames.length() > 0) {
					likeNames.append(",");
				}
				likeNames.append(BaseApplication.getUserInfo().getName());
				handler.sendEmptyMessage(32);
			}
			break;
		case 16: // unliked
			if (ok) {
				long userId = BaseApplication.getUserInfo().getUserId();
				// Walking backward keeps the indexes valid while removing, and every like by the
				// user is removed, duplicates included.
				for (int i = likes.size() - 1; i >= 0; i--) {
					if (((Like) likes.get(i)).userId == userId) {
						likes.remove(i);
					}
				}
				handler.sendEmptyMessage(35);
			} else {
				handler.sendEmptyMessage(34);
			}
			break;
		case 17: // moment deleted
			handler.sendEmptyMessage(ok ? 22 : 23);
			break;
		}
	}
}
