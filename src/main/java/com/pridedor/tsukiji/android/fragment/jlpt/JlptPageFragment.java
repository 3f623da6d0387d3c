/*
 * Base for pages inside a JlptPagerFragment, whose subclasses supply filtering, sorting, shuffling
 * and a subtitle. When a page is selected, it filters by the parent's search query and then
 * refreshes its subtitle.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import com.pridedor.ui.fragment.BasePageFragment;

abstract public class JlptPageFragment extends BasePageFragment {

    abstract public void updateSubtitle();

    abstract public void filter(String constraint);

    abstract public void sort();

    abstract public void shuffle();

    @Override
    public JlptPagerFragment getParentBaseFragment() {
        return (JlptPagerFragment) super.getParentBaseFragment();
    }

    @Override
    public void onPageSelected() {
        filter(getParentBaseFragment().getSearchQuery());
        updateSubtitle();
    }

    public boolean isPageSelected() {
        JlptPagerFragment parent = getParentBaseFragment();
        // False when the page has no parent or when another page is the current one.
        return parent != null && parent.getCurrentFragment() == this;
    }

}
