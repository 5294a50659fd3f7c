/*
 * Lists users from the local DbManager so the caller can pick one, and returns the choice as an
 * activity result. onCreate sets up the toolbar, finds the views, loads the users into a
 * HousekeeperAdapter and then binds listeners. Picking a row returns result code 1001 with "name"
 * and "uid". The back button and the system back key both return 1002 with an empty intent.
 */
package com.selmeria.foogyc.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.adapter.HousekeeperAdapter;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.List;

/**
 * 关怀人选择界面
 *
 */
public class HousekeeperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton backButton;

    private LinearLayout noUserLayout;

    /**
     * This is the same list handed to the adapter, so a row position in onItemClick indexes it
     * directly.
     */
    private List<UserInfo> users;

    private ListView userListView;

    private HousekeeperAdapter userAdapter;

    private DbManager userManager;

    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.hkeeper_back_btn);
        noUserLayout = (LinearLayout)findViewById(R.id.hkeeper_no_user_layout);
        userListView = (ListView)findViewById(R.id.hkeeper_list);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        userListView.setOnItemClickListener(this);
    }

    private void loadUsers() {
        userManager = DbManager.getInstance(getApplicationContext());
        users = userManager.getUsers(0, 0);
        // An empty result shows the no-user layout; the adapter is still set, with no rows.
        if (users.size() <= 0) {
            noUserLayout.setVisibility(View.VISIBLE);
        } else {
            noUserLayout.setVisibility(View.GONE);
        }
        userAdapter = new HousekeeperAdapter(getApplicationContext(), users);
        userListView.setAdapter(userAdapter);
    }

    /**
     * Overridden so leaving by the back key reports 1002, like the back button, instead of the
     * default cancelled result.
     */
    @Override
    public void onBackPressed() {
        this.setResult(1002, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hkeeper_back_btn:
            this.setResult(1002, new Intent());
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeper);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        initViews();
        // loadUsers must follow initViews because it fills the list and layout found there.
        loadUsers();
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("name", users.get(position).getName());
        // The caller gets the user id under "uid" alongside the display name, both read from the
        // tapped row's UserInfo.
        intent.putExtra("uid", users.get(position).getUserId());
        setResult(1001, intent);
        finish();
    }

}
