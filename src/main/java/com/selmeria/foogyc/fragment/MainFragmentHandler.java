/*
 * Applies MainFragment page results on the thread that created the fragment's handler. A what of 1
 * merges a parsed page into healthList, refreshes and positions the list, and shows or hides the
 * footer. A what of 2 retries the same page, or gives up with a toast.
 */
package com.selmeria.foogyc.fragment;

import android.os.Handler;
import android.os.Message;

import com.selmeria.foogyc.R;

import ideal.foogy.unit.HealthsInfo;

import java.util.ArrayList;

class MainFragmentHandler extends Handler {
    final MainFragment fragment;

    MainFragmentHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ArrayList<HealthsInfo> curPage = (ArrayList<HealthsInfo>) msg.obj;
                // A refresh replaces the list, while a footer load appends to it.
                if (fragment.refreshing) {
                    fragment.healthList.clear();
                }
                fragment.healthList.addAll(curPage);
                fragment.itemCount = fragment.healthList.size() + 1;

                fragment.adapter.notifyDataSetChanged();
                fragment.listView.resetFootView();

                fragment.retryCount = 0;
                if (fragment.refreshing) {
                    if (fragment.adapter != null) {
                        fragment.listView.setSelection(1);
                    }
                } else if (fragment.listView.getState() == 16389) {
                    fragment.listView.setSelectionFromTop(fragment.itemCount, fragment.listView.getFootPosY());
                }

                // The footer hides on the last page or when no Total was read: with pageCount 3,
                // page 3 hides it and page 2 shows it.
                if (fragment.page == fragment.pageCount || fragment.pageCount == 0) {
                    fragment.listView.hideFootView();
                } else {
                    fragment.listView.showFootView();
                }
                break;
            case 2:
                // The same page is reloaded up to 10 times; on the eleventh failure the count
                // resets.
                if (fragment.retryCount < 10) {
                    fragment.retryCount++;
                    fragment.loadPage(fragment.page);
                } else {
                    fragment.retryCount = 0;
                    // A failed footer load undoes onFootLoad's increment: if page 4 fails, page
                    // goes back to 3, and the next footer load asks for 4 again.
                    if (!fragment.refreshing) {
                        fragment.page--;
                    }
                    if (fragment.listView != null) {
                        fragment.listView.resetFootView();
                    }
                    fragment.showToast(fragment.activity.getString(R.string.getdatafail));
                }
                break;
        }
    }
}
