/*
 * Applies page loads to MomentsFragment on the UI thread. Code 1001 merges a page into moments and
 * sets the scroll position and footer, while 1002 retries the current page and gives up after five
 * retries.
 */
package ideal.foogy.moments.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import ideal.foogy.unit.MomentMessage;

import java.util.ArrayList;

class MomentsFragmentHandler extends Handler {
    final MomentsFragment fragment;

    MomentsFragmentHandler(MomentsFragment fragment) {
        super();
        this.fragment = fragment;
       
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 1001: 
        	if (fragment.refresh) {
        		fragment.moments.clear();
        	}
        	// lastPos is the old size plus one, the list position of the first new row, so 15
        	// existing rows give 16.
        	fragment.lastPos = (fragment.moments.size()+1);
        	fragment.moments.addAll((ArrayList<MomentMessage>) message.obj);
        	fragment.loaded = true;
        	fragment.loadingBar.setVisibility(View.GONE);
        	fragment.listView.setVisibility(View.VISIBLE);
        	fragment.adapter.notifyDataSetChanged();
        	// After a refresh the list jumps to position 1. Otherwise, only when getState()
        	// returns 16389, the first new row is kept at the footer's previous y offset.
        	if (fragment.refresh) {
				fragment.listView.setSelection(1);
				fragment.refresh = false;
			}
        	else if (fragment.listView.getState() == 16389) {
					fragment.listView.setSelectionFromTop(fragment.lastPos, fragment.listView.getFootPosY());
			}
        	fragment.listView.resetFootView();
        	fragment.retryCount = 0;
        	// The footer stays while more pages exist, so page 2 of 3 shows it. The last page, or
        	// a pageCount of 0 when no Total header came, hides it.
        	if (fragment.page != fragment.pageCount && fragment.pageCount != 0) {
				fragment.listView.showFootView();
			}
			else {
				fragment.listView.hideFootView();
			}
            break;

        case 1002: 
            // Giving up resets retryCount and loaded, so a fail-view tap starts a fresh cycle of
            // five retries and onActivityCreated can load again.
            if (fragment.retryCount > 4) {
            	fragment.retryCount = 0;
            	fragment.loadingBar.setVisibility(View.GONE);
            	fragment.listView.setVisibility(View.GONE);
            	fragment.failView.setVisibility(View.VISIBLE);
            	fragment.loaded = false;
                return;
            } else {
                fragment.loadPage(fragment.page);
                fragment.retryCount = 1 + fragment.retryCount;
                return;
            }

        default:
            break;
        }
    }

}
