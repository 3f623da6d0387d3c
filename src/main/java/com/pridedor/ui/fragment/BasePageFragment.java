/*
 * Base page fragment: an empty page-selected hook, and its parent cast to BaseFragment.
 */
package com.pridedor.ui.fragment;

public abstract class BasePageFragment extends DelegateFragment {

    public void onPageSelected() {}

    /**
     * Throws ClassCastException if the parent is not a BaseFragment.
     */
    public BaseFragment getParentBaseFragment() {
        return (BaseFragment) getParentFragment();
    }

}
