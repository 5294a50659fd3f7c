/*
 * Thread body that asks the fragment's service to load one page of microposts, passing 15, the
 * same page size the fragment uses to work out pageCount.
 */
package ideal.foogy.moments.ui;

class FragmentLoadRunnable implements Runnable {
    final int index;
    final MomentsFragment fragment;

    FragmentLoadRunnable(MomentsFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public void run() {
        fragment.service.loadMicroposts(15, index);
    }
}
