package com.pridedor.tsukiji.android.fragment.kanji;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.pager.KanjiPagerAdapter;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.ui.fragment.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment to display kanjis with a sliding view
 * Fragments for kanjis are displayed with a {@link KanjiPagerAdapter} in a {@link ViewPager}
 */
@EFragment(R.layout.fragment_kanji_pager)
public class KanjiPagerFragment extends BaseFragment {

    @ViewById
    protected ViewPager pager;

    @FragmentArg
    protected int position;
    @FragmentArg
    protected short jlpt;

    private KanjiPagerAdapter adapter;

    @Override
    protected int getDisplayFlags() {
        return FLAG_HOME_AS_UP | FLAG_DRAWER_LOCKED | FLAG_OPTIONS_MENU | FLAG_NO_TITLE;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar background becomes transparent only while this pager is showing, and onPause
        // restores it to fully opaque.
        getToolbar().getBackground().setAlpha(0);
    }

    @Override
    public void onPause() {
        getToolbar().getBackground().setAlpha(255);
        super.onPause();
    }

    /**
     * Called after views are injected ({@link AfterViews}).
     * Setup the {@link ViewPager} with the given jlpt and kanji position
     */
    @AfterViews
    protected void setupPager() {
        // Setup adapter with given jlpt
        adapter = new KanjiPagerAdapter(getChildFragmentManager(), jlpt);
        pager.setAdapter(adapter);

        // Set position
        pager.setCurrentItem(position, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu items
        inflater.inflate(R.menu.menu_item_page, menu);

        // Set current jlpt name
        MenuItem item = menu.findItem(R.id.action_jlpt);
        // The labels are stored in reverse order of LEVELS. If there are 5 levels, jlpt 0 reads
        // index 4.
        item.setTitle(getStringArray(R.array.jlpt_labels)[JlptUtils.LEVELS.length - jlpt - 1]);

        // Setup copy to clipboard action
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Get current fragment
                KanjiFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("kanji", fragment.getKanji().kanji);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getContext(), R.string.toast_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * @return the current displayed {@link KanjiFragment}
     */
    public KanjiFragment getCurrentFragment() {
        // instantiateItem returns the existing page fragment for the current item when there is
        // one, rather than building a new one.
        Object fragment = adapter.instantiateItem(pager, pager.getCurrentItem());
        if (!(fragment instanceof KanjiFragment)) {
            Log.e(TAG, "Couldn't find fragment, this should not happen");
            return null;
        }

        return (KanjiFragment) fragment;
    }
}
