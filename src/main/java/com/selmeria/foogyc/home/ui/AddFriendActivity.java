/*
 * Shows a found user's profile (name, avatar and a detail list) before the user decides to send a
 * friend request. onCreate sets up the toolbar, then initViews finds the views and binds clicks.
 * initData then reads the UserInfo passed under "search_user_info" and fills those views. initData
 * must run after initViews, because it writes into the views found there. Tapping the add row
 * forwards the same UserInfo under the same key to AddFriendAuthActivity; the back button
 * finishes.
 */
package com.selmeria.foogyc.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.contact.ContactInfoAdapter;
import com.selmeria.foogyc.view.CircleImageView;
import com.selmeria.foogyc.view.MyListView;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;

/**
 * 添加好友-显示用户信息界面
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView tipView;

    /**
     * Set in initData from the launching intent and null if that extra is absent; both the display
     * and the forwarding in onClick read it.
     */
    private UserInfo userInfo;

    private DisplayImageOptions avatarOptions;

    private MyListView friendInfoList;

    private ContactInfoAdapter friendInfoAdapter;

    private CircleImageView avatarView;

    private TextView nameView;

    private TextView addLayoutTextView;

    private LinearLayout addLayout;

    private void initViews() {
        tipView = (TextView)findViewById(R.id.userinfo_tip_tv);
        backButton = (ImageButton)findViewById(R.id.userinfo_back_btn);
        avatarView = (CircleImageView)findViewById(R.id.userinfo_user_img);
        nameView = (TextView)findViewById(R.id.userinfo_user_name_tv);
        addLayoutTextView = (TextView)findViewById(R.id.userinfo_layout_tv);
        friendInfoList = (MyListView)findViewById(R.id.userinfo_userinfo_list);
        addLayout = (LinearLayout)findViewById(R.id.userinfo_layout);

        // The top tip and the action row text are set in code, not taken from the layout, to label
        // this screen as adding a friend.
        tipView.setText(R.string.add_friend_top_bar_tip);
        addLayoutTextView.setText(R.string.adduser);
        backButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
    }

    private void initData() {
        userInfo = getIntent().getParcelableExtra("search_user_info");
        friendInfoAdapter = new ContactInfoAdapter(this, userInfo, false, false);
        friendInfoList.setAdapter(friendInfoAdapter);
        // All three placeholder cases use default_avatar, so loading, an empty address and a
        // failed load look the same. In-memory caching and RGB_565 favour speed and lower memory
        // over colour depth.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The name is shown at once; the avatar loads asynchronously through ImageLoader.
        nameView.setText(userInfo.getName());
        // The avatar path is taken from getAvatar and appended to the host.
        ImageLoader.getInstance()
                .displayImage(FoogyApi.host("http://api.host.example") + userInfo.getAvatar(), avatarView,
                        avatarOptions, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ExitApplication.getInstance().addActivity(this);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.userinfo_layout:
            // The user travels as a Parcelable extra under the same key this screen read it from,
            // which is the key AddFriendAuthActivity reads.
            Intent intent = new Intent(getApplicationContext(), AddFriendAuthActivity.class);
            intent.putExtra("search_user_info", userInfo);
            startActivity(intent);
            break;
        case R.id.userinfo_back_btn:
            this.finish();
            break;
        }
    }
}
