/*
 * Applies request results to the moment detail screen, with one switch branch per message code, on
 * the thread that owns the handler. Codes 16/17 and 24/25 follow comment and like loads, retrying
 * failures through the activity's loadComments/loadLikes and their retry counters. Codes 18–23
 * finish posting a comment, deleting a comment and deleting the moment, and 32–35 follow liking
 * and unliking. Every branch reads or writes activity fields directly (moment, comments, likes,
 * likeNames, liked, deletePosition, errorMessage), so those fields must be set before the matching
 * code arrives.
 */
package ideal.foogy.moments.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.unit.Like;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

class MomentDetialHandler extends Handler {
    final MomentDetialActivity activity;

    MomentDetialHandler(MomentDetialActivity activity) {
        // The no-argument Handler constructor binds to the looper of the thread that builds this
        // object, so it has to be created on the UI thread for the view changes below.
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        // Code 2 starts both the comment and the like load for the current moment, and does
        // nothing while no moment is set.
        case 2:
            if (activity.moment != null) {
                activity.loadComments(activity.moment.id);
                activity.loadLikes(activity.moment.id);
            }
            break;

        // Comments loaded: the spinner is hidden, the list is shown and refreshed from its
        // adapter, the count text is updated and the pull-to-refresh state is ended.
        case 16:
            activity.loadingBar.setVisibility(View.GONE);
            activity.commentListView.setVisibility(View.VISIBLE);
            activity.commentAdapter.notifyDataSetChanged();
            activity.commentCountView.setText(activity.getString(R.string.comments, activity.moment.commentCount));
            activity.refreshListView.refreshComplete();
            break;

        case 17:
            // Comment load failed: retries while the counter is 0 to 4, so five retries follow the
            // first failure. The sixth failure resets the counter and shows the fail view in place
            // of the list.
            if (activity.commentRetryCount > 4) {
                activity.commentRetryCount = 0;
                activity.loadingBar.setVisibility(View.GONE);
                activity.commentListView.setVisibility(View.GONE);
                activity.failView.setVisibility(View.VISIBLE);
            } else {
                activity.loadComments(activity.moment.id);
                // Incrementing after the load has started is still in time, because the next 17 is
                // handled on this same thread only after this call returns.
                activity.commentRetryCount = 1 + activity.commentRetryCount;
            }
            break;

        case 18:
            activity.dismissProgressDialog();
            activity.showMessage(activity.getString(R.string.sendsucc));
            // Comment posted: the count goes up by one locally rather than being reloaded, and the
            // retry counter is cleared.
            activity.commentRetryCount = 0;
            activity.moment.commentCount = 1L + activity.moment.commentCount;
            activity.commentCountView.setText(activity.getString(R.string.comments, activity.moment.commentCount));
            // Visibility follows the new count: zero shows the empty-comments view, and any other
            // value shows the list.
            if (activity.moment.commentCount != 0L) {
                activity.noCommentView.setVisibility(View.GONE);
                activity.commentListView.setVisibility(View.VISIBLE);
            } else {
                activity.noCommentView.setVisibility(View.VISIBLE);
                activity.commentListView.setVisibility(View.GONE);
            }
            // When the adapter exists it is notified and the method returns at once. With no
            // adapter the branch simply ends.
            if (activity.commentAdapter != null) {
                activity.commentAdapter.notifyDataSetChanged();
                return;
            }
            break;

        case 19:
            activity.dismissProgressDialog();
            // Comment post failed: the server's error text, when there is one, goes on a second
            // line under the generic failure message.
            if (activity.errorMessage != null) {
                activity.showMessage(activity.getString(R.string.sendfail) + "\n" + activity.errorMessage);
                return;
            } else {
                activity.showMessage(activity.getString(R.string.sendfail));
                return;
            }

        case 20:
            activity.dismissProgressDialog();
            activity.showMessage(activity.getString(R.string.deletesucc));
            // Comment deleted: deletePosition picks the row to drop, and -1 means no row is
            // tracked. It goes back to -1 after use, so a later delete cannot remove the same
            // index again.
            if (activity.deletePosition != -1) {
                activity.comments.remove(activity.deletePosition);
                activity.commentAdapter.notifyDataSetChanged();
                activity.deletePosition = -1;
            }
            // The count drops by one even when no row was removed from the list.
            activity.moment.commentCount = activity.moment.commentCount - 1L;
            activity.commentCountView.setText(activity.getString(R.string.comments, activity.moment.commentCount));
            if (activity.moment.commentCount != 0L) {
                activity.noCommentView.setVisibility(View.GONE);
                activity.commentListView.setVisibility(View.VISIBLE);
                return;
            } else {
                activity.noCommentView.setVisibility(View.VISIBLE);
                activity.commentListView.setVisibility(View.GONE);
                return;
            }

        case 21:
            // Comment delete failed: errorMessage is shown on its own line under the failure text,
            // then the progress dialog is closed.
            activity.showMessage(activity.getString(R.string.deletefail) + "\n" + activity.errorMessage);
            activity.dismissProgressDialog();
            return;

        case 22:
            activity.dismissProgressDialog();
            activity.showMessage(activity.getString(R.string.deletesucc));
            // Moment deleted: result code 1 is returned with listid, the list position, so the
            // list screen can drop that row, then the screen closes with the slide-back animation.
            activity.resultIntent.putExtra("listid", activity.listId);
            activity.setResult(1, activity.resultIntent);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return;

        case 23:
            // Moment delete failed. Only the generic text is shown, with no server message.
            activity.showMessage(activity.getString(R.string.deletefail));
            activity.dismissProgressDialog();
            return;

        case 24:
            // Likes loaded: i is the last index, so an empty list gives -1, which skips the
            // rebuild and leaves likeNames empty.
            int i = -1 + activity.likes.size();
            activity.likeNames.delete(0, activity.likeNames.length());
            if (i != -1) {
                for (int j = 0; j <= i; j++) {
                    Like item = (Like) activity.likes.get(j);
                    // Names come from the local user table. An id missing there is shown through
                    // the generic user label that carries the id.
                    UserInfo userInfo = DbManager.getInstance(activity).getUserById(item.userId);
                    if (userInfo != null) {
                        activity.likeNames.append(userInfo.getName());
                    } else {
                        activity.likeNames.append(activity.getString(R.string.user, item.userId));
                    }
                    // A comma follows every name except the last, so three likes by A, B and C
                    // give "A,B,C".
                    if (j != i) {
                        activity.likeNames.append(",");
                    }
                    // A like from the logged-in user sets liked and switches the button to the
                    // liked icon.
                    if (item.userId == BaseApplication.getUserInfo().getUserId()) {
                        activity.liked = true;
                        activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_like), null, null, null);
                    }
                }

                // The unliked icon is set only when no entry matched and liked was not already
                // true from earlier.
                if (!activity.liked) {
                    activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_unlike), null, null, null);
                }
            }
            // Success clears the retry counter and always shows the names view, even when its text
            // is empty.
            activity.likeRetryCount = 0;
            activity.likeNamesView.setVisibility(View.VISIBLE);
            activity.likeNamesView.setText(activity.likeNames.toString());
            return;

        case 25:
            // Like load failed: retries while the counter is below 5, five retries in all. After
            // that the counter is reset and nothing is shown to the user.
            if (activity.likeRetryCount < 5) {
                activity.loadLikes(activity.moment.id);
                activity.likeRetryCount = 1 + activity.likeRetryCount;
                return;
            } else {
                activity.likeRetryCount = 0;
                return;
            }

        case 32:
            // Like posted: likeNames is shown as it stands, without a rebuild, while the count
            // goes up by one locally and the button switches to the liked state.
            activity.likeNamesView.setVisibility(View.VISIBLE);
            activity.likeNamesView.setText(activity.likeNames.toString());
            activity.moment.likeCount = 1L + activity.moment.likeCount;
            activity.likeButton.setText(activity.getString(R.string.likes, activity.moment.likeCount));
            activity.liked = true;
            activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_like), null, null, null);
            return;

        case 33:
            // Like post failed: the server text is shown under the failure message.
            activity.showMessage(activity.getString(R.string.postlikesfail) + "\n" + activity.errorMessage);
            return;

        case 34:
            // Generic failure: errorMessage is shown under the dofail text.
            activity.showMessage(activity.getString(R.string.dofail) + "\n" + activity.errorMessage);
            return;

        case 35:
            // Unlike succeeded: liked is cleared first, then likeNames is rebuilt from likes as in
            // code 24, so liked ends true only if the user still appears in that list.
            activity.liked = false;
            int k = -1 + activity.likes.size();
            activity.likeNames.delete(0, activity.likeNames.length());
            if (k != -1) {
                for (int l = 0; l <= k; l++) {
                    Like item = (Like)activity.likes.get(l);
                    UserInfo userInfo = DbManager.getInstance(activity).getUserById(item.userId);
                    if (userInfo != null) {
                    	activity.likeNames.append(userInfo.getName());
                    } else {
                    	activity.likeNames.append(activity.getString(R.string.user, item.userId));
                    }
                    if (l != k) {
                    	activity.likeNames.append(",");
                    }
                    if (item.userId == BaseApplication.getUserInfo().getUserId()) {
                    	activity.liked = true;
                    	activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_like), null, null, null);
                    }
                }

                if (!activity.liked) {
                	activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_unlike), null, null, null);
                }
            } else  {
                // With no likes left, the names are cleared and liked stays false.
                activity.likeNames.delete(0, activity.likeNames.length());
                activity.liked = false;
            }
            if (!activity.liked) {
            	activity.likeButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.toolbar_icon_unlike), null, null, null);
            }
            // When the rebuilt text is empty the names view is hidden, then the like count drops
            // by one locally.
            if (TextUtils.isEmpty(activity.likeNames)) {
            	activity.likeNamesView.setVisibility(View.GONE);
            }
            activity.likeNamesView.setText(activity.likeNames.toString());
            activity.moment.likeCount = activity.moment.likeCount - 1L;
            activity.likeButton.setText(activity.getString(R.string.likes, activity.moment.likeCount));
            return;
        }
    }

}
