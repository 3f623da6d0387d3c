package com.pridedor.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.pridedor.ui.listener.ActionBarHandler;

/**
 * Screen fragment setting up the action bar and drawer from {@link #getDisplayFlags()} each time
 * it resumes.
 */
public abstract class BaseFragment extends DelegateFragment {

    /**
     * These are bit values to combine with |; for example, FLAG_HOME_AS_UP | FLAG_DRAWER_LOCKED is
     * 3.
     */
    protected static final int FLAG_HOME_AS_UP = 1;
    protected static final int FLAG_DRAWER_LOCKED = 2;
    protected static final int FLAG_OPTIONS_MENU = 4;
    protected static final int FLAG_NO_TITLE = 8;

    /**
     * 1: up arrow instead of the drawer icon, 2: drawer locked closed, 4: options menu, 8: no
     * title. None by default.
     */
    protected int getDisplayFlags() {
        return 0;
    }

    protected String getTitle() {
        // This needs an attached activity; getActivity() is null otherwise.
        return getActivity().getTitle().toString();
    }

    protected String getSubtitle() {
        return null;
    }

    /**
     * @return true when the back press is consumed
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read once, at creation, so a later change to getDisplayFlags does not add or
        // remove the menu.
        if ((getDisplayFlags() & FLAG_OPTIONS_MENU) != 0) setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        // The settings are applied on every resume, so a screen returning from the back stack
        // restores its own bar state.
        super.onResume();
        int flags = getDisplayFlags();
        ActionBarHandler handler = getActionBarHandler();
        handler.setHomeAsUpEnabled((flags & FLAG_HOME_AS_UP) != 0);
        handler.setNavigationDrawerLocked((flags & FLAG_DRAWER_LOCKED) != 0);

        // The host must be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        boolean showTitle = (flags & FLAG_NO_TITLE) == 0;
        actionBar.setDisplayShowTitleEnabled(showTitle);
        // With FLAG_NO_TITLE set, the previous title and subtitle stay in place and are only
        // hidden.
        if (showTitle) {
            actionBar.setTitle(getTitle());
            actionBar.setSubtitle(getSubtitle());
        }
    }
}
