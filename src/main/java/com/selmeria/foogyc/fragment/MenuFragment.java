/*
 * Shows the side menu's header with the current user's name, uid and avatar, plus menu rows that
 * open other screens through MenuClickListener. The user comes from BaseApplication's shared user,
 * which onAttach fills from the local database when it is empty. That way it is ready before
 * onCreateView binds the views, attaches listeners and loads the header. onResume repeats the
 * header update, so changes made to the shared user elsewhere appear on return.
 */
package com.selmeria.foogyc.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

public class MenuFragment extends Fragment {
    private CircleImageView avatarView;
    private TextView nameView, idView;
    private RelativeLayout aboutUserLayout;
    private LinearLayout addFriendLayout, eventAlarmLayout, aboutAppLayout, suggestionLayout;

    private DisplayImageOptions options;

    /**
     * Each row gets its own listener, and all of them dispatch by the clicked view's id.
     */
    private void bindClickListeners() {
        aboutUserLayout.setOnClickListener(new MenuClickListener(this));
        addFriendLayout.setOnClickListener(new MenuClickListener(this));
        eventAlarmLayout.setOnClickListener(new MenuClickListener(this));
        aboutAppLayout.setOnClickListener(new MenuClickListener(this));
        suggestionLayout.setOnClickListener(new MenuClickListener(this));
    }

    /**
     * Must run before bindClickListeners and loadUserInfo, which use these fields.
     */
    private void bindViews(View rootView) {
        avatarView = (CircleImageView) rootView.findViewById(R.id.menu_user_img);
        nameView = (TextView) rootView.findViewById(R.id.menu_user_name_tv);
        idView = (TextView) rootView.findViewById(R.id.menu_user_id_tv);
        aboutUserLayout = (RelativeLayout) rootView.findViewById(R.id.menu_about_user_layout);
        addFriendLayout = (LinearLayout) rootView.findViewById(R.id.menu_add_friend_layout);
        eventAlarmLayout = (LinearLayout) rootView.findViewById(R.id.menu_event_alarm_layout);
        aboutAppLayout = (LinearLayout) rootView.findViewById(R.id.menu_about_app_layout);
        suggestionLayout = (LinearLayout) rootView.findViewById(R.id.menu_suggestion_layout);
    }

    private UserInfo getCurrentUser() {
        return DbManager.getInstance(getActivity()).getCurrentUser();
    }

    private void loadUserInfo() {
        // With no user, the header keeps its layout defaults and options is never built.
        if (BaseApplication.getUserInfo() != null) {

            // The default avatar covers loading, an empty URI and a failed load; images are cached
            // in memory and decoded as RGB_565, at two bytes per pixel, to save memory.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            nameView.setText(BaseApplication.getUserInfo().getName());
            // The uid follows the menu_about_id label text.
            idView.setText(getString(R.string.menu_about_id) + BaseApplication.getUserInfo().getUid());
            // The avatar URL is the host returned by FoogyApi.host followed by the user's avatar
            // path.
            ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.service.example") + BaseApplication.getUserInfo().getAvatar(), avatarView, options, null);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fills the shared user only when it is empty, so an existing user is kept.
        if (BaseApplication.getUserInfo() == null) {
            BaseApplication.setUserInfo(getCurrentUser());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, null);
        bindViews(rootView);
        bindClickListeners();
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getUserInfo() != null) {
            // Reuses the options built in loadUserInfo.
            nameView.setText(BaseApplication.getUserInfo().getName());
            idView.setText(getString(R.string.menu_about_id) + BaseApplication.getUserInfo().getUid());
            ImageLoader.getInstance().displayImage(FoogyApi.host("http://api.service.example") + BaseApplication.getUserInfo().getAvatar(), avatarView, options, null);
        }
    }

}
