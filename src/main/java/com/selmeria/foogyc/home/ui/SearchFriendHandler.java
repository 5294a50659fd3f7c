/*
 * Applies search outcomes to SearchFriendActivity: progress is dismissed for every message, what 1
 * replaces resultUsers with the list in obj, and 2 (failure) and 3 (no match) empty the list and
 * show a toast. Each branch notifies the adapter after changing the list so the view matches the
 * data.
 */
package com.selmeria.foogyc.home.ui;

import android.os.Handler;
import android.os.Message;

import com.selmeria.foogyc.R;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.ToastUtils;

import java.util.ArrayList;

class SearchFriendHandler extends Handler {

    private final SearchFriendActivity activity;

    SearchFriendHandler(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();

        // Other what values only dismiss progress and leave the list as it was.
        switch (msg.what) {
            case 1:
                activity.resultUsers.clear();
                activity.resultUsers.addAll((ArrayList<UserInfo>) msg.obj);
                activity.resultAdapter.notifyDataSetChanged();
                break;

            case 2:
                activity.resultUsers.clear();
                activity.resultAdapter.notifyDataSetChanged();

                ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.searchfail));
                break;

            case 3:
                activity.resultUsers.clear();
                activity.resultAdapter.notifyDataSetChanged();

                ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.searchempty));
                break;
        }
    }
}
