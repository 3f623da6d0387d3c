/*
 * Displays the fragment_credits layout and has no behaviour of its own beyond BaseFragment.
 */
package com.pridedor.tsukiji.android.fragment;

import com.pridedor.tsukiji.R;
import com.pridedor.ui.fragment.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_credits)
public class CreditsFragment extends BaseFragment {

}
