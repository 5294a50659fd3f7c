/*
 * Reacts on its looper's thread to codes 110, 111 and 112 about a moment being sent; other codes
 * are ignored. For 110 and 112 it clears the text box and imagePaths, then passes the
 * MomentMessage from msg.obj and the code to SendMomentActivity.publishMoment. For 111 it clears
 * imagePaths and calls resetForm.
 */
package ideal.foogy.moments.ui.send;

import android.os.Handler;
import android.os.Message;

import ideal.foogy.unit.MomentMessage;

class SendMomentHandler extends Handler {
    final SendMomentActivity activity;

    SendMomentHandler(SendMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MomentMessage moment;
        switch (msg.what) {
            case 110:
                // The cast requires whoever sends code 110 or 112 to put a MomentMessage in obj.
                moment = (MomentMessage) msg.obj;
                activity.contentEditText.setText("");
                activity.imagePaths.clear();
                SendMomentActivity.publishMoment(activity, moment, msg.what);
                break;
            case 111:
                activity.imagePaths.clear();
                activity.resetForm();
                break;
            case 112:
                moment = (MomentMessage) msg.obj;
                activity.contentEditText.setText("");
                activity.imagePaths.clear();
                SendMomentActivity.publishMoment(activity, moment, msg.what);
                break;
        }
    }
}
