/*
 * Robolectric tests of the data layer: kanji and vocabulary import, level lists with their filters
 * and search, dataset computation and counts, kanji restore, kanji lookup for a word, and
 * selected-kanji datasets. The helpers csv and rows read the bundled assets, so expected counts
 * come from the same files the app loads rather than from fixed numbers. Most tests first call
 * TestApp.launch, which clears the KanjiUtils caches and runs the launcher activity until its
 * background and UI work settle, so the queries run against the app's state after start-up.
 */
package com.pridedor.tsukiji;

import android.content.Context;
import android.database.Cursor;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.database.utils.BulkImportUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /** The lines of an app asset, split on ';'. */
    static List<String[]> csv(String asset) throws IOException {
        // Rows keep the file's line order, so row i of the result is line i of the asset.
        List<String[]> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open(asset), "UTF-8"));
        // The limit -1 keeps trailing empty fields, so "これ;これ;this;5;" gives five fields with
        // row[4] equal to "" instead of four.
        for (String line; (line = reader.readLine()) != null; ) rows.add(line.split(";", -1));
        return rows;
    }

    /** How many lines of an app asset hold the value in the column. */
    static int rows(String asset, int column, String value) throws IOException {
        int count = 0;
        // Each line must have more than column fields, or row[column] throws; matching is exact
        // string equality, so "5" does not match " 5".
        for (String[] row : csv(asset)) if (row[column].equals(value)) count++;
        return count;
    }

    /**
     * Reads every row left in the cursor, keeps each word's kanji field in query order, and closes
     * the cursor, so a cursor passed here can't be read again.
     */
    static List<String> words(Cursor cursor) {
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) words.add(new Vocabulary(cursor).kanji);
        cursor.close();
        return words;
    }

    @Test
    public void kanjiImportFailsOnAWrongFieldCountOrAnEmptyFileAndSavesNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two bad inputs: the second line has six fields where the first has seven, and the other
        // file is empty.
        for (String file : new String[]{"日;5;1;4;ニチ;ひ;day\n月;5;1;4;ゲツ;month\n", ""}) {
            try {
                BulkImportUtils.importKanjiTable(TestApp.withAsset(app, "kanji.csv", file));
                fail("imported " + file);
            } catch (IOException expected) {
                // Counting every kanji row after the throw shows that even the valid first line
                // was not kept.
                assertEquals(0, Kanji.count(Kanji.class, null, null));
            }
        }
    }

    @Test
    public void vocabularyImportTurnsABlankDatasetInto6AndWordsOfUnder2KanjiSimple() throws Exception {
        // Field 3 is the JLPT level and field 4 the dataset; the first line leaves the dataset
        // blank.
        BulkImportUtils.importVocabularyTable(TestApp.withAsset(RuntimeEnvironment.getApplication(),
                "vocabulary.csv", "これ;これ;this;5;\n食べる;たべる;to eat;5;5\n日本;にほん;Japan;5;5\n"));
        List<String> imported = new ArrayList<>();
        // Each entry joins kanji, dataset and isSimple, so the first word gives "これ" + 6 + true =
        // "これ6true".
        for (Vocabulary v : Vocabulary.listAll(Vocabulary.class)) imported.add(v.kanji + v.dataset + v.isSimple);
        assertEquals(Arrays.asList("これ6true", "食べる5true", "日本5false"), imported);
    }

    @Test
    public void levelListsHonourSameLevelKanjiHideSimpleAndSearch() throws Exception {
        TestApp.launch();
        Vocabulary harder = new Vocabulary();
        harder.kanji = "写真";
        harder.jlpt = 5;
        // The dataset comes from the word's kanji, and the same-level assertion below requires it
        // not to include level 5.
        harder.dataset = harder.computeDataset();
        harder.save();
        int n5 = rows("vocabulary.csv", 3, "5");
        // With the second and third flags false and no search text, the list must hold every N5
        // line of the asset plus the saved word.
        List<String> all = words(Vocabulary.findByJlpt(5, false, false, null));
        assertEquals(n5 + 1, all.size());
        assertTrue(all.contains("写真"));
        List<String> sameLevel = words(Vocabulary.findByJlpt(5, true, false, null));
        assertFalse(sameLevel.contains("写真"));
        // Reads as "field 4 is not 5, or the word is listed": every asset word whose dataset is 5
        // must pass the same-level filter.
        for (String[] row : csv("vocabulary.csv")) assertTrue(!row[4].equals("5") || sameLevel.contains(row[0]));
        // With the third flag set, only these seven words remain, in this order, with the saved
        // word last.
        assertEquals(Arrays.asList("日本", "日本語", "大学", "学生", "先生", "先月", "写真"),
                words(Vocabulary.findByJlpt(5, false, true, null)));
        // Search text is matched against romaji ("gaku"), kanji ("大") and kana readings ("かわ"),
        // and each result keeps the list's order.
        assertEquals(Arrays.asList("大学", "学生"), words(Vocabulary.findByJlpt(5, false, false, "gaku")));
        assertEquals(Arrays.asList("大学", "大きい"), words(Vocabulary.findByJlpt(5, false, false, "大")));
        assertEquals(Arrays.asList("川"), words(Vocabulary.findByJlpt(5, false, false, "かわ")));
        // Both filters and a search can be combined; results must satisfy all three.
        assertEquals(Arrays.asList("学生", "先生"), words(Vocabulary.findByJlpt(5, true, true, "sei")));
    }

    @Test
    public void datasetsComeFromKanjiLevelsAndCountsFromWordLevels() throws Exception {
        TestApp.launch();
        for (String[] row : csv("vocabulary.csv")) {
            Vocabulary word = new Vocabulary();
            word.kanji = row[0];
            // The word's kanji alone must yield the dataset in field 4, and a failure names the
            // word.
            assertEquals(row[0], row[4], word.computeDataset());
        }
        assertEquals(rows("vocabulary.csv", 3, "5"), Vocabulary.countByDataset("5"));
        // Dataset "10" counts the words of level 1 and of level 0 together.
        assertEquals(rows("vocabulary.csv", 3, "1") + rows("vocabulary.csv", 3, "0"),
                Vocabulary.countByDataset("10"));
    }

    @Test
    public void kanjiRestoreTakesSelectionFromShortLinesAndAllFieldsFromFullOnes() {
        Kanji kanji = new Kanji();
        kanji.learnStatus = 1;
        // A two-field line sets only the selection: learnStatus keeps the 1 set above and both
        // counters stay 0.
        kanji.restore("日;true");
        assertEquals("true 1 0 0", kanji.selected + " " + kanji.learnStatus + " " + kanji.occurCount + " " + kanji.errorCount);
        // A five-field line sets selected, learnStatus, occurCount and errorCount from fields 1 to
        // 4.
        kanji.restore("日;false;2;7;3");
        assertEquals("false 2 7 3", kanji.selected + " " + kanji.learnStatus + " " + kanji.occurCount + " " + kanji.errorCount);
    }

    @Test
    public void kanjiOfAWordAreListedOnceEachSkippingUnknownOnes() throws Exception {
        TestApp.launch();
        Vocabulary word = new Vocabulary();
        word.kanji = "日本の日亜";
        List<String> kanji = new ArrayList<>();
        for (Kanji k : Kanji.findByVocabulary(word)) kanji.add(k.kanji);
        // The repeated 日 comes back once, in order of first appearance, and の and 亜 yield nothing.
        assertEquals(Arrays.asList("日", "本"), kanji);
    }

    @Test
    public void datasetKeepsSelectedKanjiOfChosenLevelsAndMinusOneAllSelected() throws Exception {
        TestApp.launch();
        // getJlpt returns the cached list objects, so unselecting their first items is seen by
        // getDataset and by getJlpt(-1).
        KanjiUtils.getJlpt(5).get(0).selected = false;
        KanjiUtils.getJlpt(4).get(0).selected = false;
        List<Kanji> dataset = KanjiUtils.getDataset("54");
        // Each level loses its one unselected kanji, hence minus 2.
        assertEquals(rows("kanji.csv", 1, "5") + rows("kanji.csv", 1, "4") - 2, dataset.size());
        for (Kanji k : dataset) assertTrue(k.selected && (k.jlpt == 5 || k.jlpt == 4));
        List<Kanji> selected = KanjiUtils.getJlpt(-1);
        // Level -1 spans all levels of the asset, so only the two unselected kanji are missing.
        assertEquals(csv("kanji.csv").size() - 2, selected.size());
        for (Kanji k : selected) assertTrue(k.selected);
    }
}
