package com.pridedor.tsukiji.android.fragment.jlpt;

import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.pager.JlptPagerAdapter;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiCompareFragment_;
import com.pridedor.ui.fragment.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Tabbed lists of kanji or vocabulary, one {@link JlptPageFragment} per JLPT level. The search,
 * sort and shuffle items act on the current page.
 */
@EFragment(R.layout.fragment_jlpt_pager)
public class JlptPagerFragment extends BaseFragment {

    /**
     * {@link JlptPagerAdapter#TYPE_KANJI} or {@link JlptPagerAdapter#TYPE_VOCABULARY}
     */
    @FragmentArg
    protected short type;

    @ViewById
    protected TabLayout tabs;

    @ViewById
    protected ViewPager pager;

    private JlptPagerAdapter adapter;
    /**
     * Last search text; null until the first text change. It is kept even while the pager view is
     * gone.
     */
    private String searchQuery;

    @Override
    protected int getDisplayFlags() {
        return FLAG_OPTIONS_MENU;
    }

    @Override
    protected String getTitle() {
        // Any type other than TYPE_KANJI gets the vocabulary title.
        return getString(type == JlptPagerAdapter.TYPE_KANJI ? R.string.navigation_kanji : R.string.navigation_vocabulary);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from another screen the pages already exist and the base just cleared the
        // subtitle; on first display the pages set it when they are created.
        if (pager.getChildCount() > 0) getCurrentFragment().updateSubtitle();
    }

    @AfterViews
    protected void setupPager() {
        // The child fragment manager ties the pages to this fragment, so they are kept and removed
        // along with it.
        adapter = new JlptPagerAdapter(getActivity(), getChildFragmentManager(), type);
        pager.setAdapter(adapter);
        // The tabs take their count and titles from the pager's adapter, so the adapter is set
        // first.
        tabs.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the newly selected page that it is now shown.
                getCurrentFragment().onPageSelected();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_jlpt_pager, menu);
        // Compare applies to kanji only, so it is hidden for vocabulary.
        menu.findItem(R.id.action_compare).setVisible(type == JlptPagerAdapter.TYPE_KANJI);

        // The search item's action view must be a SearchView, or this cast throws.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already follows every text change, so submitting only closes the
                // keyboard; true stops the default handling.
                closeKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // The search view is also cleared when the menu is rebuilt for another screen,
                // after this fragment's views are gone.
                if (pager != null) getCurrentFragment().filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                getCurrentFragment().sort();
                return true;

            case R.id.action_shuffle:
                getCurrentFragment().shuffle();
                return true;

            case R.id.action_compare:
                // Each tap pushes a new compare screen.
                getTransactionHandler().displayFragment(new KanjiCompareFragment_());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by the pages around their selection mode: the tabs are hidden meanwhile.
     */
    public void onCreateActionMode(ActionMode mode) {
        tabs.setVisibility(View.GONE);
    }

    public void onDestroyActionMode() {
        tabs.setVisibility(View.VISIBLE);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * @return the {@link JlptPageFragment} of the current page
     */
    public JlptPageFragment getCurrentFragment() {
        // instantiateItem returns the existing fragment of the page.
        return (JlptPageFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }
}
