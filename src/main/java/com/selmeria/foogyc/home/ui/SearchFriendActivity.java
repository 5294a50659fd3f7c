/*
 * Searches for users by text and lists the matches; picking one opens AddFriendActivity with that
 * user. A query comes from the search button with the edit text, or from the toolbar SearchView.
 * search rejects an empty query with a toast; otherwise it starts a SearchFriendTask thread and
 * shows a progress dialog. Results come back through onResponse with request code 35 and are
 * handed to searchHandler as messages; the FoogyApi listener is added in onCreate and removed in
 * onDestroy. resultUsers is both the list the adapter shows and the list onItemClick reads.
 */
package com.selmeria.foogyc.home.ui;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.adapter.UserSearchAdapter;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;
import ideal.foogy.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.util.TextUtils;

/**
 * 添加好友-查找好友界面
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResponseCallback {

    private Button searchButton;

    private ImageButton backButton;

    private EditText queryEditText;

    private ListView resultListView;

    private AlertDialog progressDialog;

    UserSearchAdapter resultAdapter;

    /**
     * The backing list given to the adapter in initViews; because onItemClick reads it too, row
     * positions on screen index into it.
     */
    ArrayList<UserInfo> resultUsers = new ArrayList<UserInfo>();

    /**
     * Set in onCreateOptionsMenu; stays null until the menu is built, or if the menu item has no
     * action view.
     */
    private SearchView searchView = null;

    /**
     * If not empty, it is put back into the SearchView whenever the menu is built.
     */
    private String queryText = "";

    private void showProgress(String message) {
        progressDialog.show();
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog_progress);
        TextView messageView = (TextView)window.findViewById(R.id.dialog_content);
        messageView.setText(message);
    }

    final void search(String query) {
        // TextUtils.isEmpty treats null and zero length alike; whitespace-only text counts as not
        // empty and is searched.
        if (TextUtils.isEmpty(query)) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.emptyerror));
        } else {
            // If starting the thread throws, what 2 reports the failure and no progress dialog
            // appears, since showProgress comes after.
            try {
                startSearchThread(query);
                showProgress(getString(R.string.searching));
            } catch (Exception e) {
                searchHandler.sendEmptyMessage(2);
            }
        }
    }

    private void startSearchThread(String query) {
        new Thread(new SearchFriendTask(this, query)).start();
    }

    final void dismissProgress() {
        // The null check lets this run even if the dialog has not been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        searchButton = (Button)findViewById(R.id.addfriend_search_btn);
        backButton = (ImageButton)findViewById(R.id.addfriend_back_btn);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        queryEditText = (EditText)findViewById(R.id.addfriend_etext);
        resultListView = (ListView)findViewById(R.id.searchlist);
        resultAdapter = new UserSearchAdapter(this, resultUsers);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(this);
    }

    /**
     * What 1 means results are ready (in obj), 2 means the search failed, 3 means nothing matched.
     */
    private Handler searchHandler = new SearchFriendHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        FoogyApi.getInstance(this).addListener(this);
        // The dialog is created before initViews, so it already exists by the time any click can
        // start a search.
        progressDialog = new AlertDialog.Builder(this).create();
        progressDialog.setCancelable(false);
        initViews();
    }

    @Override
    public void onResponse(int reqcode, ResponseData res) {
        switch (reqcode) {
        // Runs on the worker thread; the handler changes the shared list and refreshes the UI.
        case 35:
            if (res == null) {
                searchHandler.sendEmptyMessage(2);
            } else {
                try {
                    // A decoding failure is ignored, and the undecoded body is parsed.
                    res.body = URLDecoder.decode(res.body, "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
                // A null list means parsing failed (what 2). An empty list becomes what 3, and a
                // non-empty one what 1 with the list as obj; e.g. two users found gives what 1
                // carrying those two.
                ArrayList<UserInfo> users = ModelParser.parseUserList(res.body);
                if (users == null) {
                    searchHandler.sendEmptyMessage(2);
                } else {
                    searchHandler.obtainMessage(users.isEmpty() ? 3 : 1, users).sendToTarget();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.addfriend_back_btn:
            this.finish();
            break;
        case R.id.addfriend_search_btn:
            search(queryEditText.getText().toString());
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search, menu);
        // The SearchView is the item's action view. If the item or the view is missing, the
        // toolbar search is not wired, but the button search still works.
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        if (searchMenuItem != null) {
            SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView)searchMenuItem.getActionView();
            this.searchView = searchView;

            if (this.searchView == null) {
                Log.w("jdoe", "Could not set up search view, view is null.");
            } else {
                // The searchable info links the view to this activity's search configuration;
                // setIconified(false) shows it expanded with the hint.
                this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                this.searchView.setQueryHint(getString(R.string.search_friend_input_tip));
                this.searchView.setIconified(false);
                // Text and close events go to separate listener objects that hold this activity.
                this.searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
                this.searchView.setOnCloseListener(new SearchCloseListener(this));
            }
            if (!TextUtils.isEmpty(this.queryText)) {
                // The false argument puts the old query back without submitting it, so no new
                // search starts.
                searchView.setQuery(this.queryText, false);
            }
        }
        // Returning true makes the menu show.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FoogyApi.getInstance(this).removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), AddFriendActivity.class);
        // The tapped row's position indexes resultUsers, the same list the adapter shows.
        intent.putExtra("search_user_info", resultUsers.get(position));
        startActivity(intent);
    }

}
