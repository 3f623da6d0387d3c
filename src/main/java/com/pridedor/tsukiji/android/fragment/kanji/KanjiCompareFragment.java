package com.pridedor.tsukiji.android.fragment.kanji;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.KanjiAdapter;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.fragment.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Simple grid view to compare saved kanjis. Kanjis are taken from {@link Kanji#findForCompare()}. Clicking a
 * kanji opens a {@link KanjiPagerFragment} with the kanji's jlpt and position
 */
@EFragment(R.layout.fragment_compare_kanji)
@OptionsMenu(R.menu.menu_compare)
public class KanjiCompareFragment extends BaseFragment {

    @ViewById
    protected GridView listKanji;

    @Pref
    protected UserPreferences_ userPreferences;

    private KanjiAdapter adapter;
    private List<Kanji> kanjiList;

    @Override
    protected int getDisplayFlags() {
        return FLAG_HOME_AS_UP | FLAG_DRAWER_LOCKED | FLAG_OPTIONS_MENU;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.compare_title);
    }

    /**
     * Called after views are injected ({@link AfterViews}).
     * Setup the {@link GridView} with {@link Kanji#findForCompare()} and a
     * {@link KanjiAdapter}
     */
    @AfterViews
    public void setupList() {
        // Get the kanji list
        kanjiList = Kanji.findForCompare();

        // Setup custom adapter
        adapter = new KanjiAdapter(getActivity(), kanjiList, userPreferences.hideTranslation().get());
        // The adapter and kanjiList are the same list, so clearing the marks in actionClear acts
        // on exactly the kanjis shown in the grid.
        listKanji.setAdapter(adapter);

        // Setup click listener
        listKanji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is taken from the adapter by position, not from kanjiList, so the
                // click follows whatever the adapter holds.
                navigateToKanjiFragment(adapter.getItem(position));
            }
        });
    }

    @OptionsItem
    protected void actionClear() {
        // Unmark kanjis
        for (Kanji kanji : kanjiList) {
            // This only changes the in-memory objects; nothing is stored until saveInTx runs
            // below.
            kanji.compared = false;
            // The lists and the detail screen save the cached copy, so unmark it too.
            List<Kanji> jlpt = KanjiUtils.getJlpt(kanji.jlpt);
            jlpt.get(jlpt.indexOf(kanji)).compared = false;
        }

        // Save changes
        Kanji.saveInTx(kanjiList);

        // The screen closes after clearing, because the grid would otherwise keep showing kanjis
        // that are no longer marked.
        finish();
    }

    /**
     * Navigate to {@link KanjiPagerFragment} positioned on the given kanji
     */
    private void navigateToKanjiFragment(Kanji kanji) {
        Log.d(TAG, "Navigating to KanjiFragment " + kanji.toString());

        // Open new fragment
        int position = KanjiUtils.getJlpt(kanji.jlpt).indexOf(kanji);
        // The position is where this kanji sits in the list for its own jlpt level. If indexOf
        // finds nothing it gives -1, and the pager then gets that -1 as its position.
        Fragment fragment = KanjiPagerFragment_.builder().jlpt(kanji.jlpt).position(position).build();

        getTransactionHandler().displayFragment(fragment);
    }
}
