/*
 * Sends a moment's text through activity.momentSender.sendContent under the id of
 * BaseApplication.getUserInfo(). The text is fixed when the runnable is built.
 */
package ideal.foogy.moments.ui.send;

import com.selmeria.foogyc.BaseApplication;

class SendContentRunnable implements Runnable{
    final SendMomentActivity activity;
    final String text;

    SendContentRunnable(SendMomentActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.momentSender.sendContent(BaseApplication.getUserInfo().getUserId(), text);
    }
}
