/*
 * Robolectric tests of list adapters and JLPT helpers: KanjiAdapter filtering with shuffle and
 * sort, CheckboxAdapter single and multiple choice, JlptPagerAdapter pages, VocabularyAdapter
 * display mapping, and JlptUtils dataset strings. Filter results are published through the main
 * looper, so the kanji test counts data-set changes and reads the adapter only after a new change
 * arrives.
 */
package com.pridedor.tsukiji;

import android.app.Activity;
import android.app.Fragment;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedor.tsukiji.android.adapter.CheckboxAdapter;
import com.pridedor.tsukiji.android.adapter.CheckboxAdapter.CheckboxEntry;
import com.pridedor.tsukiji.android.adapter.KanjiAdapter;
import com.pridedor.tsukiji.android.adapter.VocabularyAdapter;
import com.pridedor.tsukiji.android.adapter.pager.JlptPagerAdapter;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.view.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Counts onChanged calls of the observer registered in the kanji test; it only grows.
     */
    private int changes;

    /**
     * Notes the change count, runs the action, then runs the main looper until a later change
     * arrives or ten seconds pass, and lists the kanji the adapter then shows.
     */
    private List<String> after(KanjiAdapter adapter, Runnable action) throws Exception {
        final int before = changes;
        action.run();
        TestApp.waitFor(() -> changes > before);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add(adapter.getItem(i).kanji);
        return shown;
    }

    @Test
    public void kanjiSearchMatchesMeaningOrDotlessRomajiAndSurvivesShuffleAndSort() throws Exception {
        // The adapter starts from the cached N5 kanji list that launch rebuilds.
        final KanjiAdapter adapter = new KanjiAdapter(TestApp.launch(), KanjiUtils.getJlpt(5), false);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        // The filtering step, which a device runs on a worker thread (Robolectric runs it inline),
        // leaves the shown list alone: only the publishing on the UI thread changes it.
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "tabe"));
        // Before anything is published the adapter still shows the whole N5 list.
        assertEquals(KanjiUtils.getJlpt(5).size(), adapter.getCount());
        assertEquals(Arrays.asList("食"), after(adapter, () -> adapter.getFilter().filter("tabe")));
        // The leading space and capital letter in " Moon" still match a meaning.
        assertEquals(Arrays.asList("月"), after(adapter, () -> adapter.getFilter().filter(" Moon")));
        assertEquals(Arrays.asList("川", "先"), after(adapter, () -> adapter.getFilter().filter("sen")));
        // Shuffling keeps the filtered items and changes only their order, so they are compared as
        // sets.
        assertEquals(new HashSet<>(Arrays.asList("川", "先")), new HashSet<>(after(adapter, adapter::shuffle)));
        assertEquals(Arrays.asList("川", "先"), after(adapter, adapter::sort));
    }

    @Test
    public void singleChoiceCheckboxesClearTheOthersWhileMultipleChoiceKeepsThem() throws Exception {
        Activity activity = TestApp.launch();
        for (boolean single : new boolean[]{true, false}) {
            CheckboxEntry[] entries = CheckboxEntry.fromLabels(new String[]{"a", "b", "c"});
            CheckboxAdapter adapter = new CheckboxAdapter(activity, entries, single);
            ListView list = new ListView(activity);
            // Each getView call with a null convertView builds a fresh row for that position;
            // tapping rows 0 and 2 goes through the adapter's click handling.
            for (int tap : new int[]{0, 2}) adapter.getView(tap, null, list).findViewById(R.id.check).performClick();
            // In single-choice mode checking row 2 clears row 0; in multiple-choice mode row 0
            // stays checked.
            assertEquals(!single, entries[0].checked);
            assertTrue(entries[2].checked && !entries[1].checked);
            ((CheckBox) adapter.getView(2, null, list).findViewById(R.id.check)).performClick();
            assertEquals(!single, entries[0].checked);
            assertFalse(entries[2].checked);
        }
    }

    @Test
    public void pagerPagesRunFromN5ToNonJlptAndKanjiEndOnSelected() throws Exception {
        Activity activity = TestApp.launch();
        String[] labels = activity.getResources().getStringArray(R.array.jlpt_labels);
        for (short type : new short[]{JlptPagerAdapter.TYPE_KANJI, JlptPagerAdapter.TYPE_VOCABULARY}) {
            JlptPagerAdapter adapter = new JlptPagerAdapter(activity, activity.getFragmentManager(), type);
            List<String> titles = new ArrayList<>(Arrays.asList(labels));
            List<Short> levels = new ArrayList<>();
            // Pages follow JlptUtils.LEVELS and the resource labels in the same order; the kanji
            // pager adds a last Selected page with level -1.
            for (short level : JlptUtils.LEVELS) levels.add(level);
            if (type == JlptPagerAdapter.TYPE_KANJI) {
                titles.add(activity.getString(R.string.jlpt_selected));
                levels.add((short) -1);
            }
            assertEquals(titles.size(), adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                assertEquals(titles.get(i), adapter.getPageTitle(i));
                // Each page's fragment carries its level in the "jlpt" argument.
                assertEquals(levels.get(i), (Short) ((Fragment) adapter.getItem(i)).getArguments().getShort("jlpt"));
            }
        }
    }

    @Test
    public void shuffledWordsAreShownAndNumberedInDisplayOrderUntilSorted() throws Exception {
        Activity activity = TestApp.launch();
        AppUtils.userPreferences = new UserPreferences_(activity);
        List<String> words = DataRulesTest.words(Vocabulary.findByJlpt(5, false, false, null));
        // A second query is needed: words() closed the first cursor.
        VocabularyAdapter adapter = new VocabularyAdapter(activity, Vocabulary.findByJlpt(5, false, false, null));
        ListView list = new ListView(activity);
        adapter.shuffle();
        Set<Integer> positions = new HashSet<>();
        boolean moved = false;
        for (int k = 0; k < words.size(); k++) {
            // unmap(k) gives the display position of the k-th word in query order; that row must
            // show word k and the 1-based number p + 1.
            int p = adapter.unmap(k);
            positions.add(p);
            moved |= p != k;
            View row = adapter.getView(p, null, list);
            assertEquals(words.get(k), ((TextView) row.findViewById(R.id.lbl_kanji)).getText().toString());
            assertEquals(String.valueOf(p + 1), ((TextView) row.findViewById(R.id.lbl_position)).getText().toString());
        }
        // At least one word must have moved, and distinct positions for all words prove the
        // mapping is one-to-one.
        assertTrue(moved && positions.size() == words.size() && adapter.getCount() == words.size());
        adapter.sort();
        // After sort every word is back at its query position.
        for (int k = 0; k < words.size(); k++) assertEquals(k, adapter.unmap(k));
    }

    @Test
    public void jlptDatasetsListCheckedLevelsFromN5Down() {
        CheckboxEntry[] entries = CheckboxEntry.fromLabels(new String[6]);
        // Entry i stands for level 5 - i, so checking entries 0 and 2 gives "53".
        entries[0].checked = entries[2].checked = true;
        assertEquals("53", JlptUtils.getDataset(entries));
        for (CheckboxEntry entry : entries) entry.checked = true;
        assertEquals("543210", JlptUtils.getDataset(entries));
        // The cumulative dataset lists every level from N5 down to the given one: 3 gives "543".
        assertEquals("543", JlptUtils.cumulativeDataset(3));
        assertTrue(JlptUtils.contains("543", "35"));
        // contains holds when each level of the second string is in the first: 3 and 5 are in
        // "543", 2 is not.
        assertFalse(JlptUtils.contains("543", "52"));
    }
}
