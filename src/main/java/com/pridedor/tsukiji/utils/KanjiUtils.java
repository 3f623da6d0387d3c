package com.pridedor.tsukiji.utils;

import android.util.Log;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read kanji per JLPT level, sharing one per-level cache across all callers.
 */
public abstract class KanjiUtils {

    private static final String TAG = KanjiUtils.class.getSimpleName();
    /**
     * One cached list per JLPT index 0 to 5, filled lazily by getJlpt; a null slot means not
     * loaded yet, so cached lists are never refreshed after the first load.
     */
    private static final List<Kanji>[] kanjiList = new List[]{null, null, null, null, null, null};
    // CJK unified ideographs range
    private static final CharMatcher KANJI = CharMatcher.inRange((char) 0x4E00, (char) 0x9FAF);

    /**
     * Shortcut for {@link com.pridedor.tsukiji.database.entity.Kanji#findByJlpt(int)
     * com.pridedor.tsukiji.database.entity.Kanji.findByJlpt(int)}<br/>
     * <i>Uses cached JLPT lists</i>
     *
     * @param jlpt JLPT niveau to find or -1
     *             for
     *             all selected
     * @return List with all Kanji with the given JLPT
     */
    public static List<Kanji> getJlpt(int jlpt) {
        // -1 bypasses the cache and returns only the selected kanji across every level chosen by
        // cumulativeDataset(0).
        if (jlpt == -1)
            return getAllSelected();

        // The jlpt value indexes the cache directly, so any value other than -1 must lie in 0..5
        // or this throws ArrayIndexOutOfBoundsException.
        if (kanjiList[jlpt] == null)
            kanjiList[jlpt] = Kanji.findByJlpt(jlpt);
        return kanjiList[jlpt];
    }

    /**
     * Returns the number of kanji learned for a given JLPT
     */
    public static int getJlptLearnedCount(int jlpt) {
        int learned = 0;
        List<Kanji> kanjis = getJlpt(jlpt);
        for (Kanji kanji : kanjis)
            if (kanji.isLearned())
                learned++;
        Log.d(TAG, learned + " kanji learned in jlpt " + jlpt);
        return learned;
    }

    /**
     * Returns the number of kanji selected for a given JLPT
     */
    public static int getJlptSelectedCount(int jlpt) {
        int select = 0;
        List<Kanji> kanjis = getJlpt(jlpt);
        for (Kanji kanji : kanjis)
            if (kanji.selected)
                select++;
        Log.d(TAG, select + " kanji selected in jlpt " + jlpt);
        return select;
    }

    /**
     * Returns the number of kanji learned for every JLPT levels
     */
    public static int getLearnedCount() {
        int learned = 0;
        for (int jlpt : JlptUtils.LEVELS) {
            List<Kanji> kanjis = getJlpt(jlpt);
            for (Kanji kanji : kanjis)
                if (kanji.isLearned())
                    learned++;
        }
        Log.d(TAG, learned + " kanji learned");
        return learned;
    }

    /**
     * Get the complete list of Kanji, you should generally use getAllSelected()
     * or getDataset(String) instead to get the current selected kanji
     */
    public static List<Kanji> getAll() {
        long time = System.currentTimeMillis();
        final List<Kanji> dataset = new ArrayList<Kanji>();
        // Every kanji of every level is added, whatever its selected flag.
        for (int jlpt : JlptUtils.LEVELS)
            dataset.addAll(getJlpt(jlpt));
        Log.d(TAG, "Generated dataset with " + dataset.size() + " kanji in " + (System.currentTimeMillis() - time) + " ms");
        return dataset;
    }

    public static List<Kanji> getAllSelected() {
        return getDataset(JlptUtils.cumulativeDataset(0));
    }


    public static List<Kanji> getDataset(String dataset) {
        long time = System.currentTimeMillis();
        List<Kanji> datasetList = new ArrayList<Kanji>();
        Log.d(TAG, "getDataset " + dataset);

        // Generate dataset from all selected JLPT
        for (int value : JlptUtils.LEVELS) {
            // Levels missing from the dataset string are skipped without touching the cache, so
            // their lists are not loaded by this call.
            if (!JlptUtils.containsJlpt(dataset, value)) {
                Log.d(TAG, "Level " + value + " not selected");
                continue;
            }
            Log.d(TAG, "Level " + value + " selected");
            List<Kanji> kanjis = KanjiUtils.getJlpt(value);
            // Only kanji with the selected flag are kept, so a selected level can still contribute
            // zero kanji.
            for (Kanji kanji : kanjis)
                if (kanji.selected)
                    datasetList.add(kanji);
        }

        Log.d(TAG, "Generated dataset with " + datasetList.size() + " kanji in " + (System.currentTimeMillis() - time) + " ms");
        return datasetList;
    }

    /**
     * Keeps only characters in 0x4E00..0x9FAF, so kana, Latin letters and digits are dropped, for
     * example "食べる" gives "食".
     */
    public static String getComposingKanji(String str) {
        return KANJI.retainFrom(str);
    }

}
