/*
 * Subclass of KanjiCompareFragment that adds the lifecycle wiring the parent relies on. In
 * onCreate it builds the user preferences and turns on the options menu. It inflates the compare
 * layout when the parent supplies no view, and once the view exists it looks up the kanji grid and
 * calls setupList. The lookup goes through findViewById, which searches contentView_, so it only
 * works between onCreateView and onDestroyView. The Clear menu item is routed to actionClear, and
 * all other items go to the parent.
 */
package com.pridedor.tsukiji.android.fragment.kanji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KanjiCompareFragment_ extends KanjiCompareFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier while init_ runs, so the registration
        // inside init_ attaches this fragment to its own notifier. The previous notifier is put
        // back after super.onCreate. init_ runs before the parent's onCreate, so userPreferences
        // is already set when that code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so any lookup
        // returns null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view wins; the compare layout is inflated only when the parent returns
        // null. attachToRoot is false because the fragment manager attaches the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_compare_kanji, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view and grid references while the fragment instance may live on, for example
        // on the back stack. listKanji stays null until the next onViewChanged binds it again.
        this.contentView_ = null;
        this.listKanji = null;
    }

    private void init_(Bundle savedInstanceState) {
        userPreferences = new UserPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this call the fragment's menu, which holds the Clear action, would not be shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the grid and then runs setupList.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated, so the grid is bound before setupList reads listKanji.
        listKanji = (GridView) hasViews.findViewById(R.id.list_kanji);
        setupList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_compare, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Clear item is consumed, returning true; every other id falls through to the
        // parent's handling.
        if (item.getItemId() == R.id.action_clear) {
            actionClear();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
