/*
 * Routes taps on menu rows, by view id, to the user info, friend search, reminder and about
 * screens; ids with no case do nothing.
 */
package com.selmeria.foogyc.fragment;

import android.content.Intent;
import android.view.View;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.UserInfoActivity;
import com.selmeria.foogyc.home.ui.AboutActivity;
import com.selmeria.foogyc.home.ui.SearchFriendActivity;
import com.selmeria.foogyc.remind.ui.RemindActivity;

class MenuClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    MenuClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_about_user_layout:
                Intent about_user = new Intent(fragment.getActivity(), UserInfoActivity.class);
                // The current user from BaseApplication travels as the "user_info" extra.
                about_user.putExtra("user_info", BaseApplication.getUserInfo());
                fragment.startActivity(about_user);
                break;

            case R.id.menu_add_friend_layout:
                Intent add_friend = new Intent(fragment.getActivity(), SearchFriendActivity.class);
                // Started through the fragment with request code 1, so the result is delivered to
                // the fragment rather than only to its activity.
                fragment.startActivityForResult(add_friend, 1);
                break;
            case R.id.menu_event_alarm_layout:
                Intent event_alarm = new Intent(fragment.getActivity(), RemindActivity.class);
                // The reminder screen uses the same request code 1 as friend search.
                fragment.startActivityForResult(event_alarm, 1);
                break;
            case R.id.menu_about_app_layout:
                Intent about_app = new Intent(fragment.getActivity(), AboutActivity.class);
                fragment.startActivity(about_app);
                break;
        }
    }

}
