/*
 * Thread body that asks the activity's shared service to load microposts, passing 5 and the page
 * index fixed at construction.
 */
package ideal.foogy.moments.ui;

class ActivityLoadRunnable implements Runnable {
    final int index;
    final MomentsActivity activity;

    ActivityLoadRunnable(MomentsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void run() {
        activity.service.loadMicroposts(5, index);
    }
}
