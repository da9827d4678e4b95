// Stand-in for the support library's FragmentPagerAdapter, over the platform's fragments: getItem(int)
// makes the fragment of a page, getCount() counts the pages; page(...) is what the pager
// (android.support.v4.view.ViewPager) uses to attach them.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment for the page at the position. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /**
     * The pager's fragment for the page, not visible to the user yet: the one already in the manager
     * under the page's tag (as after the activity is re-created), else a new one from getItem(position),
     * added into the container (the pager) and attached at once (unless the activity is gone).
     */
    public Fragment page(ViewGroup container, int position) {
        // This stub tags the fragment "pager:" plus the container id and position, unlike the
        // support library, which tags with "android:switcher:" and the item id from getItemId.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        boolean added = fragment != null;
        if (!added) {
            fragment = getItem(position);
        }
        if (fragment.getUserVisibleHint()) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        if (!added && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction().add(container.getId(), fragment, tag)
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }
}
