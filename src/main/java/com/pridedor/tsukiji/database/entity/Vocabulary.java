/*
 * Sugar ORM record for a vocabulary word, with static helpers that build raw SQL using
 * StringUtil.toSQLName column names and run it against TsukijiApp.getDB(). Query helpers return
 * cursors, or null when no database is available; counting helpers close their cursors and return
 * -1 in that case. The Cursor constructor reads rows shaped by listFieldsForSql, and
 * computeDataset derives the word's level string from the levels of its composing kanji.
 */
package com.pridedor.tsukiji.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.pridedor.tsukiji.android.TsukijiApp;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.orm.StringUtil;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

/**
 * Class representing a vocabulary word
 */
public class Vocabulary extends SugarRecord<Vocabulary> {

    public static final int TOTAL_COUNT = 16725;

    public String kanji;

    public short jlpt;

    public String reading;

    public String readingRomaji;

    public String translation;

    public String dataset; // Kanji's JLPT levels available in order, ex : 354

    public boolean isSimple;

    public short learnStatus = 0; // 2 = success, 1 = failure but with at least one success, 0 = initial state

    public short occurCount = 0; // Total occurrence

    public short errorCount = 0; // Total error occurrence

    /**
     * Persisted flag; defaults to true for new records.
     */
    public boolean selected = true;

    /**
     * Excluded from persistence by Sugar; always reset to false when a record is built.
     */
    @Ignore
    public boolean checked = false;

    public Vocabulary() {

    }

    public Vocabulary(String kanji, short jlpt, String reading, String readingRomaji,
                      String translation,
                      String dataset, boolean isSimple, short learnStatus, short occurCount, short errorCount,
                      boolean selected) {
        this.kanji = kanji;
        this.jlpt = jlpt;
        this.reading = reading;
        this.readingRomaji = readingRomaji;
        this.translation = translation;
        this.dataset = dataset;
        this.isSimple = isSimple;
        this.learnStatus = learnStatus;
        this.occurCount = occurCount;
        this.errorCount = errorCount;
        this.selected = selected;
        this.checked = false;
    }

    /**
     * Requires every column of listFieldsForSql with the id aliased as _id; getColumnIndexOrThrow
     * throws on a cursor lacking any of them, such as one from findIdByDataset. SQLite booleans
     * are stored as integers, so any value above 0 reads as true.
     */
    public Vocabulary(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        this.kanji = cursor.getString(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("kanji")));
        this.jlpt = cursor.getShort(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("jlpt")));
        this.reading = cursor.getString(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("reading")));
        this.readingRomaji = cursor.getString(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("readingRomaji")));
        this.translation = cursor.getString(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("translation")));
        this.dataset = cursor.getString(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("dataset")));
        this.isSimple = cursor.getInt(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("isSimple"))) > 0;
        this.learnStatus = cursor.getShort(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("learnStatus")));
        this.occurCount = cursor.getShort(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("occurCount")));
        this.errorCount = cursor.getShort(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("errorCount")));
        this.selected = cursor.getInt(cursor.getColumnIndexOrThrow(StringUtil.toSQLName("selected"))) > 0;
        this.checked = false;
    }

    /**
     * Method used to check if the vocabulary has been learned
     *
     * @return True if the has been learned.
     */
    public boolean isLearned() {
        return learnStatus == 2;
    }

    @Override
    public boolean equals(Object object) {
        // Identity is the database id only, so two instances with different field values but the
        // same id are equal.
        return (object instanceof Vocabulary && ((Vocabulary) object).getId().equals(this.getId()));
    }

    /**
     * Collects one level digit per composing kanji, then emits each level in JlptUtils.LEVELS
     * order, once, if present; e.g. levels 5, 3, 5 collapse to one 3 and one 5 ordered as in
     * LEVELS.
     */
    public String computeDataset() {
        String dataset = "";
        String components = KanjiUtils.getComposingKanji(kanji);
        for (Character character : components.toCharArray()) {
            Kanji kanji = Kanji.findByKanji(character.toString());
            // Characters with no Kanji record count as the other level, 6.
            dataset += String.valueOf(kanji != null ? kanji.jlpt : JlptUtils.OTHER);
        }
        String sortedDataset = "";
        for (short needLevel : JlptUtils.LEVELS)
            if (JlptUtils.containsJlpt(dataset, needLevel))
                sortedDataset += String.valueOf(needLevel);
        return sortedDataset;
    }

    /**
     * With threshold T, status T-1 gives weight 1 and each step lower adds 50, so less-learned
     * words weigh more.
     */
    public static int getWeight(int status) {
        return (Kanji.LEARN_THRESHOLD - status - 1) * 50 + 1;
    }

    public static Vocabulary findById(long id) {
        return findById(Vocabulary.class, id);
    }

    /**
     * Find vocabulary matching the given kanji
     *
     * @param kanji The kanji to search
     * @return A cursor over the vocabulary containing the given kanji
     */

    public static Cursor findByKanji(Kanji kanji) {
        // Parameterized substring match, so any word whose kanji field contains the kanji's text
        // is returned.
        String query = listFieldsForSql();
        query += " where kanji LIKE ?";
        Log.d(Vocabulary.class.getSimpleName(), "Querying: " + query);
        SQLiteDatabase db = TsukijiApp.getDB();
        return db != null ? db.rawQuery(query, new String[]{"%" + kanji.kanji + "%"}) : null;
    }

    /**
     * Find all vocabulary of the given level, optionally filtered
     *
     * @param jlpt
     * @param cumulative
     * @param hideSimple
     * @param constraint
     * @return The list of vocabulary to display for this search
     */
    public static Cursor findByJlpt(int jlpt, boolean cumulative, boolean hideSimple, String constraint) {
        String query = listFieldsForSql();
        String[] args = null;
        query += " WHERE jlpt = " + jlpt;
        // Adds a clause for each level at least jlpt, matching rows whose dataset string ends with
        // that level digit.
        if (cumulative) {
            query += " AND (";
            for (short needLevel : JlptUtils.LEVELS)
                if (needLevel >= jlpt) {
                    // Only the first entry of LEVELS skips the OR separator.
                    if (needLevel != JlptUtils.LEVELS[0])
                        query += " OR ";
                    query += "dataset LIKE '%" + String.valueOf(needLevel) + "'";
                }
            query += ")";
        }
        // Only non-simple words (isSimple stored as 0) are kept.
        if (hideSimple)
            query += " AND " + StringUtil.toSQLName("isSimple") + " = 0";
        // One search pattern is bound three times, matching the constraint anywhere in kanji,
        // reading or romaji; empty or null constraint adds no filter and args stays null.
        if (constraint != null && !constraint.isEmpty()) {
            query += " AND (";
            query += StringUtil.toSQLName("kanji") + " LIKE ?";
            query += " OR " + StringUtil.toSQLName("reading") + " LIKE ?";
            query += " OR " + StringUtil.toSQLName("readingRomaji") + " LIKE ?";
            query += ")";
            String pattern = "%" + constraint + "%";
            args = new String[]{pattern, pattern, pattern};
        }

        Log.d(Vocabulary.class.getSimpleName(), "Querying: " + query);
        SQLiteDatabase db = TsukijiApp.getDB();
        return db != null ? db.rawQuery(query, args) : null;
    }

    /**
     * Selects only the id (aliased _id) and learnStatus. Each character of dataset becomes an
     * OR'ed equality on jlpt, e.g. "35" gives WHERE jlpt = 3 OR jlpt = 5.
     */
    public static Cursor findIdByDataset(String dataset) {
        String query = "SELECT ";
        query += StringUtil.toSQLName("id") + " as " + BaseColumns._ID + ", ";
        query += StringUtil.toSQLName("learnStatus");
        query += " FROM " + StringUtil.toSQLName(Vocabulary.class.getSimpleName());
        query += " WHERE ";

        for (char kanjiLevel : dataset.toCharArray()) {
            if (kanjiLevel != dataset.charAt(0))
                query += " OR ";
            query += StringUtil.toSQLName("jlpt") + " = " + kanjiLevel;
        }

        Log.d(Vocabulary.class.getSimpleName(), "Querying: " + query);
        SQLiteDatabase db = TsukijiApp.getDB();
        return db != null ? db.rawQuery(query, null) : null;
    }

    /**
     * Count all vocabulary with matching dataset
     *
     * @param dataset
     * @return The number of matching vocabulary, or -1 if the database is unavailable
     */
    public static int countByDataset(String dataset) {
        Cursor cursor = findIdByDataset(dataset);
        if (cursor == null)
            return -1;
        else {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Counts rows whose learnStatus is 2, matching isLearned; returns -1 without a database.
     */
    public static int getLearnedCount() {
        String query = "SELECT " + StringUtil.toSQLName("id");
        query += " FROM " + StringUtil.toSQLName(Vocabulary.class.getSimpleName());
        query += " WHERE " + StringUtil.toSQLName("learnStatus") + " = 2";

        Log.d(Vocabulary.class.getSimpleName(), "Querying: " + query);
        SQLiteDatabase db = TsukijiApp.getDB();
        if (db == null)
            return -1;
        else {
            Cursor cursor = db.rawQuery(query, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Shared SELECT prefix with no WHERE clause; callers append their own filters, and the id
     * alias to _id is what the Cursor constructor reads.
     */
    private static String listFieldsForSql() {
        String query = "SELECT ";
        query += StringUtil.toSQLName("id") + " as " + BaseColumns._ID + ", ";
        query += StringUtil.toSQLName("kanji") + ", ";
        query += StringUtil.toSQLName("jlpt") + ", ";
        query += StringUtil.toSQLName("reading") + ", ";
        query += StringUtil.toSQLName("readingRomaji") + ", ";
        query += StringUtil.toSQLName("translation") + ", ";
        query += StringUtil.toSQLName("dataset") + ", ";
        query += StringUtil.toSQLName("isSimple") + ", ";
        query += StringUtil.toSQLName("learnStatus") + ", ";
        query += StringUtil.toSQLName("occurCount") + ", ";
        query += StringUtil.toSQLName("errorCount") + ", ";
        query += StringUtil.toSQLName("selected");
        query += " FROM " + StringUtil.toSQLName(Vocabulary.class.getSimpleName());
        return query;
    }
}
