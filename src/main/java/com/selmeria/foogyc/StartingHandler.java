/*
 * Routes the splash screen: code 1000 opens MainActivity, 1001 opens the login screen and 1002
 * opens the guide. Each of these is followed by finishing StartingActivity, so Back does not
 * return to it.
 */
package com.selmeria.foogyc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartingHandler extends Handler {

    final StartingActivity owner;

    StartingHandler(StartingActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1000:
                owner.startActivity(new Intent(owner, MainActivity.class));
                break;
            case 1001:
                owner.startActivity(new Intent(owner, UserLogin.class));
                break;
            case 1002:
                owner.startActivity(new Intent(owner, GuideActivity.class));
                break;
            default:
                // Returning here skips finish(), so an unknown code neither navigates nor closes
                // the splash screen.
                return;
        }
        owner.finish();
    }
}
