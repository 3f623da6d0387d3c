/*
 * Loads the bundled kanji and vocabulary lists into the database from UTF-8 assets with
 * semicolon-separated columns. Each import reads its asset line by line, maps the columns onto a
 * new entity and writes the entities with saveInTx. All kanji rows are collected and then written
 * in one transaction. Vocabulary rows are written in batches of 1000 as they are read.
 */
package com.pridedor.tsukiji.database.utils;

import android.content.Context;
import android.util.Log;

import com.pridedor.tsukiji.android.utils.AssetUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanaUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BulkImportUtils {

    private static final String TAG = BulkImportUtils.class.getSimpleName();

    /**
     * Import kanji datas from asset file to database
     */
    public static void importKanjiTable(Context context) throws IOException {
        List<Kanji> kanjiList = new ArrayList<>(2500);
        InputStream is = AssetUtils.getKanjiAsset(context);
        if (is == null)
            throw new IOException("Couldn't open kanji asset file");

        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        String line;
        String[] fields;
        Kanji kanji;
        while ((line = reader.readLine()) != null) {
            // Without a limit, split drops trailing empty strings, so a line whose last column is
            // blank yields fewer than 7 fields and aborts the whole import before anything is
            // written.
            fields = line.split(";");
            if (fields.length != 7) {
                Log.e(TAG, "Incorrect field count : " + fields.length);
                Log.e(TAG, Arrays.toString(fields));
                throw new IOException("Incorrect field count " + fields.length);
            }

            kanji = new Kanji();
            kanji.kanji = fields[0];
            // Numeric columns go through Short.parseShort, so a non-numeric value throws
            // NumberFormatException and also stops the import.
            kanji.jlpt = Short.parseShort(fields[1]);
            kanji.grade = Short.parseShort(fields[2]);
            kanji.stroke = Short.parseShort(fields[3]);
            kanji.onYomi = fields[4].trim();
            kanji.kunYomi = fields[5].trim();
            kanji.translation = fields[6].trim();
            // Every imported kanji starts selected, so all of them count towards
            // KanjiQuiz.isQuizable until deselected.
            kanji.selected = true;

            kanjiList.add(kanji);
        }

        reader.close();

        // An asset with no lines is treated as a failure rather than a silent no-op.
        if (kanjiList.isEmpty())
            throw new IOException("Found 0 kanji");
        long currentTime = System.currentTimeMillis();
        Log.i(TAG, "Starting bulk insert");
        Kanji.saveInTx(kanjiList);
        Log.i(TAG, "Finished bulk insert in " + (System.currentTimeMillis() - currentTime) + "ms");
    }

    /**
     * Import vocabulary data from asset file to database
     */
    public static void importVocabularyTable(Context context) throws IOException {
        List<Vocabulary> vocabularyList = new ArrayList<>(1000);
        InputStream is = AssetUtils.getVocabularyAsset(context);
        if (is == null)
            throw new IOException("Couldn't open vocabulary asset file");

        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        String line;
        String[] fields;
        Vocabulary vocabulary;
        while ((line = reader.readLine()) != null) {
            // The -1 limit keeps trailing empty columns, so a line with a blank dataset column
            // still splits into 5 fields and reaches the fallback below.
            fields = line.split(";", -1);
            // A wrong column count is only logged here; unlike the kanji import, the loop carries
            // on with the row.
            if (fields.length != 5) {
                Log.e(TAG, "Incorrect field count : " + fields.length);
                Log.e(TAG, Arrays.toString(fields));
            }

            vocabulary = new Vocabulary();
            vocabulary.kanji = fields[0];
            vocabulary.reading = fields[1];
            vocabulary.readingRomaji = KanaUtils.toRomaji(vocabulary.reading);
            vocabulary.translation = fields[2];
            vocabulary.jlpt = Short.parseShort(fields[3]);
            vocabulary.dataset = fields[4];

            // A blank dataset column falls back to the other level, "6".
            if (vocabulary.dataset == null || vocabulary.dataset.isEmpty())
                vocabulary.dataset = String.valueOf(JlptUtils.OTHER);

            // Compute if it's a simple word
            vocabulary.isSimple = KanjiUtils.getComposingKanji(vocabulary.kanji).length() < 2;

            vocabularyList.add(vocabulary);

            // Flushing every 1000 rows keeps at most 1000 entities in memory; for 2350 lines,
            // batches go out after rows 1000 and 2000, and the remaining 350 are written after the
            // loop.
            if (vocabularyList.size() == 1000) {
                long currentTime = System.currentTimeMillis();
                Log.i(TAG, "Starting bulk insert");
                Vocabulary.saveInTx(vocabularyList);
                vocabularyList.clear();
                Log.i(TAG, "Finished bulk insert in " + (System.currentTimeMillis() - currentTime) + "ms");
            }
        }

        reader.close();

        // Writes the final partial batch; an empty asset reaches here with an empty list and
        // inserts nothing, without raising an error.
        if (vocabularyList.size() > 0) {
            long currentTime = System.currentTimeMillis();
            Log.i(TAG, "Starting bulk insert");
            Vocabulary.saveInTx(vocabularyList);
            vocabularyList.clear();
            Log.i(TAG, "Finished bulk insert in " + (System.currentTimeMillis() - currentTime) + "ms");
        }
    }

}
