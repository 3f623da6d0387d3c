/*
 * Abstract fragment whose helpers forward to the hosting activity. Colors and drawables come
 * through ContextCompat, and dimensions and string arrays through getResources. View lookups cast
 * to the requested type, while the keyboard, subtitle, transaction and action bar helpers cast the
 * activity. Those casts require the host to be a BaseActivity, an AppCompatActivity or an
 * implementer of the listener interfaces. Any other host fails with ClassCastException when the
 * helper is called. The helpers use getActivity(), which is null while the fragment is detached.
 */
package com.pridedor.ui.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pridedor.ui.activity.BaseActivity;
import com.pridedor.ui.listener.ActionBarHandler;
import com.pridedor.ui.listener.FragmentTransactionHandler;

/**
 * Fragment delegating the common helpers (resources, keyboard, action bar, navigation) to its
 * activity.
 */
public abstract class DelegateFragment extends Fragment {

    /**
     * Takes the runtime class's simple name, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Leaves the screen by popping the activity's back stack; onBackPressed is not asked.
     */
    protected void finish() {
        // popBackStack is asynchronous in the framework, so the pop happens after finish returns,
        // not during it.
        getActivity().getFragmentManager().popBackStack();
    }

    protected int getColor(int id) {
        // ContextCompat reads the color with the newer API where the device has it and falls back
        // otherwise.
        return ContextCompat.getColor(getActivity(), id);
    }

    protected Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getActivity(), id);
    }

    protected int getDimensionPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    protected String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    protected Object getSystemService(String name) {
        return getActivity().getSystemService(name);
    }

    /**
     * Searches getView(), so it is usable only while the fragment has a view.
     */
    protected <T extends View> T viewById(int id, Class<T> type) {
        return viewById(getView(), id, type);
    }

    protected <T extends View> T viewById(View parent, int id, Class<T> type) {
        // A missing id yields null, which cast lets through. A view of another class throws
        // ClassCastException.
        return type.cast(parent.findViewById(id));
    }

    /**
     * Requires the host activity to be a BaseActivity.
     */
    protected void closeKeyboard() {
        ((BaseActivity) getActivity()).closeKeyboard();
    }

    /**
     * Requires an AppCompatActivity that has a support action bar set.
     */
    protected void setSubtitle(String subtitle) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * The host must implement FragmentTransactionHandler, as BaseActivity does.
     */
    public FragmentTransactionHandler getTransactionHandler() {
        return (FragmentTransactionHandler) getActivity();
    }

    /**
     * The host must implement ActionBarHandler, which BaseFragment.onResume also relies on.
     */
    public ActionBarHandler getActionBarHandler() {
        return (ActionBarHandler) getActivity();
    }

    protected Toolbar getToolbar() {
        return getActionBarHandler().getToolbar();
    }
}
