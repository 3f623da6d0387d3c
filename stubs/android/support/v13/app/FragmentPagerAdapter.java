/*
 * Stand-in for the support-v13 library's FragmentPagerAdapter: support-v13 is not served by any
 * registry this build uses. Written from this app's callers only (JlptPagerAdapter,
 * KanjiPagerAdapter).
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are framework fragments. Each page's fragment is built once by
 * {@link #getItem(int)}, tagged with the pager id and position, and detached rather than removed
 * when it leaves the pager. Only the current page's fragment shows its menu.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment current;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    /**
     * Returns the page's existing fragment when there is one.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) transaction = manager.beginTransaction();

        // Tags here are "pager:<id>:<position>". The support library uses
        // "android:switcher:<id>:<itemId>", with the item id from an overridable getItemId that
        // defaults to the position.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != current) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = manager.beginTransaction();
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != current) {
            if (current != null) {
                current.setMenuVisibility(false);
                current.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            current = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Cleared first: creating the pages may call instantiateItem again.
            FragmentTransaction pending = transaction;
            transaction = null;
            pending.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
