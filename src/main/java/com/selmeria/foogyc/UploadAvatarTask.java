package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Blocking network call; start it off the main thread. The updated user comes back under code 9.
 */
class UploadAvatarTask implements Runnable {

    final UserInfoActivity activity;
    final String path;

    UploadAvatarTask(UserInfoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // path is passed on as given; the result reaches UserInfoActivity only as code 9.
        FoogyApi.getInstance(activity).uploadAvatar(path);
    }
}
