// Stand-in for the support library's fragment pager adapter: a(int) makes the fragment of a page, b()
// counts the pages; page(...) is what the pager (android.support.v4.view.ViewPager) uses to attach them.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class t {
    private final n fragmentManager;

    public t(n fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment for the page at the position. */
    public abstract Fragment a(int position);

    /** The number of pages. */
    public abstract int b();

    /**
     * The pager's fragment for the page, not visible to the user yet: the one already in the manager
     * under the page's tag (as after the activity is re-created), else a new one from a(position),
     * added into the container (the pager) and attached at once (unless the activity is gone).
     */
    public Fragment page(ViewGroup container, int position) {
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.a(tag);
        boolean added = fragment != null;
        if (!added) {
            fragment = a(position);
        }
        if (fragment.getUserVisibleHint()) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        if (!added && !fragmentManager.manager.isDestroyed()) {
            fragmentManager.manager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitAllowingStateLoss();
            fragmentManager.b();
        }
        return fragment;
    }
}
