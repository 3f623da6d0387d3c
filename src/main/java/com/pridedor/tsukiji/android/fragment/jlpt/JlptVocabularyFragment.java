/*
 * Shows one JLPT level's vocabulary in a list whose adapter can sort and shuffle, opens a word's
 * screen on tap and answers the pager's subtitle, filter, sort and shuffle calls. setupList builds
 * the adapter from query with no search text, and filter reruns query with the search text and
 * swaps the cursor in. Every query combines jlpt with two user preferences read at call time.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.VocabularyAdapter;
import com.pridedor.tsukiji.android.fragment.vocabulary.VocabularyFragment_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.database.entity.Vocabulary;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Lists the vocabulary of one JLPT level, as the settings filter and show it.
 */
@EFragment(R.layout.fragment_jlpt_vocabulary)
public class JlptVocabularyFragment extends JlptPageFragment {

    /**
     * Null until setupList runs; updateSubtitle and filter check for it, while sort and shuffle
     * use it unchecked.
     */
    private VocabularyAdapter adapter;

    /**
     * Level taken from the fragment arguments and passed to every query.
     */
    @FragmentArg
    protected short jlpt;

    @ViewById
    protected ListView listVocabulary;

    @Pref
    protected UserPreferences_ userPreferences;

    @AfterViews
    protected void setupList() {
        // The hide-translation, hide-reading and strip-lines preferences are read only here, so a
        // change shows once the list is set up again.
        adapter = new VocabularyAdapter(getActivity(), query(null),
                userPreferences.hideTranslation().get(), userPreferences.hideReading().get(),
                userPreferences.stripLines().get());
        listVocabulary.setAdapter(adapter);

        listVocabulary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the adapter's item id for the tapped position, and it picks the word shown
                // on the vocabulary screen.
                closeKeyboard();
                getParentBaseFragment().getTransactionHandler()
                        .displayFragment(VocabularyFragment_.builder().id(id).build());
            }
        });

        // The selection step runs now for a page that is already the selected one when its views
        // are built.
        if (isPageSelected())
            onPageSelected();
    }

    // JlptPagerFragment communication

    public void updateSubtitle() {
        // The row count fills the subtitle string, e.g. 120 rows put 120 into it; without an
        // adapter the subtitle is cleared.
        if (adapter != null) setSubtitle(getString(R.string.jlpt_vocabulary_subtitle, adapter.getCount()));
        else setSubtitle(null);
    }

    // JlptPagerFragment commands

    public void filter(String constraint) {
        // The old cursor is closed by changeCursor.
        if (adapter != null) adapter.changeCursor(query(constraint));
    }

    /**
     * Requires setupList to have run, since adapter is used without a null check.
     */
    public void sort() {
        adapter.sort();
    }

    public void shuffle() {
        adapter.shuffle();
    }

    private Cursor query(String constraint) {
        // The same-level-kanji and hide-simple-vocabulary preferences are read on each call, so a
        // new query picks up their current values.
        return Vocabulary.findByJlpt(jlpt, userPreferences.sameLevelKanji().get(),
                userPreferences.hideSimpleVocabulary().get(), constraint);
    }
}
