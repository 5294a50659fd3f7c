/*
 * Shows a paged list of health records and opens a user's health page on tap. Pull-to-refresh and
 * the list footer call loadPage, whose HealthListLoader thread asks FoogyApi for 15 records per
 * page. onResponse handles replies with request code 40: it reads the Total header into pageCount
 * and posts the parsed page to MainFragmentHandler. The list callbacks, onResponse and the handler
 * share page, refreshing, retryCount and healthList, so refreshing and page must be set before
 * each load starts. The fragment is a FoogyApi listener from onCreate until onDestroy.
 */
package com.selmeria.foogyc.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.adapter.HealthListAdapter;
import com.selmeria.foogyc.health.HealthPaperActivity;
import com.selmeria.foogyc.view.RefleshListView;
import com.selmeria.foogyc.view.OnFootLoadListener;
import com.selmeria.foogyc.view.OnRefleshListener;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ResponseCallback;

import java.util.ArrayList;

public class MainFragment extends Fragment implements AdapterView.OnItemClickListener, OnFootLoadListener, OnRefleshListener, ResponseCallback {
    private View rootView;
    RefleshListView listView;
    HealthListAdapter adapter;
    /**
     * Backs the adapter; MainFragmentHandler appends each page to it, clearing it first on a
     * refresh.
     */
    ArrayList<HealthsInfo> healthList = new ArrayList<HealthsInfo>();
    Activity activity;
    /**
     * Counts failed-page retries, capped at 10 by MainFragmentHandler.
     */
    int retryCount = 0;
    /**
     * True for a pull refresh from page 1 and false for a footer load; it decides whether the
     * handler clears the list or appends to it.
     */
    boolean refreshing = false;
    private int total = 0;
    /**
     * Derived from the Total header; it stays 0 until a header is read, which makes the handler
     * hide the footer.
     */
    int pageCount = 0;
    int page = 1;
    /**
     * Set to the healthList size plus one after each page; it positions the list after a footer
     * load.
     */
    int itemCount = 0;

    private Handler handler = new MainFragmentHandler(this);

    void loadPage(int page) {
        new Thread(new HealthListLoader(this, page)).start();
    }

    private void initListView(View rootView) {
        listView = (RefleshListView) rootView.findViewById(R.id.home_health_data_list);
        listView.setOnItemClickListener(this);
        listView.setFootOnLoadListener(this);
        listView.setOnRefleshListener(this);

        // Kept across view recreation, so the existing list data stays attached.
        if (adapter == null) {
            adapter = new HealthListAdapter(activity, healthList);
        }
        listView.setAdapter(adapter);
    }

    void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(int requestCode, ResponseData data) {
        switch (requestCode) {
            // Only request code 40 is handled; other codes are ignored.
            case 40:
                if (data != null && data.body != null) {
                    if (data.headers != null) {
                        int length = data.headers.length;
                        for (int i = 0; i < length; i++) {
                            boolean isTotal = data.headers[i].getName().equalsIgnoreCase("Total");
                            // A non-numeric Total value throws before total and pageCount change,
                            // and the exception is swallowed so the page is still parsed.
                            try {
                                if (isTotal) {
                                    total = Integer.parseInt(data.headers[i].getValue());
                                    // The page count rounds up at 15 records per page, matching
                                    // HealthListLoader: a Total of 31 gives 2 plus 1, so 3 pages,
                                    // and a Total of 30 gives exactly 2.
                                    if (total % 15 == 0) {
                                        pageCount = total / 15;
                                    } else {
                                        pageCount = total / 15 + 1;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    ArrayList<HealthsInfo> result = ModelParser.parseHealthsInfoList(data.body, 0, 0);
                    // A null parse or a missing body posts what 2, which the handler treats as a
                    // failed page to retry.
                    if (result == null) {
                        handler.sendEmptyMessage(2);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
                break;
        }
    }

    public void scrollToTop() {
        Log.d("DevTag1234567", "scrollToTop");
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onFootLoad() {
        // For a footer load the page number is advanced before loading, and the handler rolls it
        // back if all retries fail.
        refreshing = false;
        page++;
        loadPage(page);
    }

    @Override
    public void onReflesh() {
        // A refresh restarts at page 1 and tells the handler to replace the list instead of
        // appending to it.
        refreshing = true;
        page = 1;
        loadPage(page);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FoogyApi.getInstance(activity).addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so later calls return the same list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, null);

            initListView(rootView);
            if (listView != null) {
                listView.showLoading();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FoogyApi.getInstance(activity).removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.home_health_data_list:
                // The first two list positions hold no records, so position 2 maps to healthList
                // index 0.
                if (position >= 2) {
                    Log.e("DevTag", "position:" + position);
                    HealthsInfo healthsInfo = healthList.get(position - 2);
                    // The user is looked up in the local database by the record's user id and
                    // passed on as the "userInfo" extra.
                    UserInfo userInfo = DbManager.getInstance(activity).getUserById(healthsInfo.getUserId());
                    Intent intent = new Intent();
                    intent.setClass(activity, HealthPaperActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
