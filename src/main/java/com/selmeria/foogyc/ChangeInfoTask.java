package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Blocking network call; start it off the main thread. The updated user comes back under code 4.
 */
class ChangeInfoTask implements Runnable {

    final UserInfoActivity activity;
    final String key;
    final String value;

    ChangeInfoTask(UserInfoActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        // BaseApplication must hold a signed-in user when this runs, since its id is read only
        // then.
        FoogyApi.getInstance(activity).updateUserField(
                BaseApplication.getUserInfo().getUserId(), key, value);
    }
}
