/*
 * Serialises and restores per-kanji learning progress as text, one line per kanji with six
 * semicolon-separated fields: character, learn status, occurrence count, error count, selected and
 * compared. getSaveContent writes lines in the order KanjiUtils.getAll returns kanji, and
 * restoreFromSave reads them back against that same order, so both depend on getAll giving a
 * stable order.
 */
package com.pridedor.tsukiji.database.utils;

import android.util.Log;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.utils.KanjiUtils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.io.IOUtils;

public abstract class SaveUtils {

    /**
     * Get all datas that need to be saved to restore progression
     */
    public static byte[] getSaveContent() {
        StringBuilder str = new StringBuilder();
        List<Kanji> kanjiList = KanjiUtils.getAll();
        for (Kanji k : kanjiList) {
            str.append(k.kanji).append(';')
                    .append(k.learnStatus).append(';')
                    .append(k.occurCount).append(';')
                    .append(k.errorCount).append(';')
                    .append(k.selected).append(';')
                    .append(k.compared).append('\n');
        }

        byte[] data = str.toString().getBytes();
        Log.d(SaveUtils.class.getSimpleName(), "Saved data is " + data.length + " bytes long");
        return data;
    }

    /**
     * Restore progression from a saved bytearray
     */
    public static void restoreFromSave(byte[] data) throws IOException {
        List<Kanji> kanjiList = KanjiUtils.getAll();

        InputStream is = IOUtils.toInputStream(new String(data, "UTF-8"), "UTF-8");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        String line;
        String[] fields;
        // Lines are matched to kanji by position, not looked up by character; extra lines after
        // the last kanji are ignored.
        for (Kanji currentKanji : kanjiList) {
            // A save with fewer lines than current kanji fails before anything is saved.
            if ((line = br.readLine()) == null)
                throw new EOFException("Save ends before kanji " + currentKanji.kanji);
            fields = line.split(";");

            // A misaligned line stops the restore with only a log message; values already copied
            // onto earlier kanji stay in memory and are not saved, since the transaction runs only
            // after the loop.
            if (!currentKanji.kanji.equalsIgnoreCase(fields[0])) {
                Log.e(SaveUtils.class.getSimpleName(), "Errors, fields not aligned " + currentKanji.kanji + " found " +
                        fields[0]);
                return;
            }

            currentKanji.learnStatus = Short.parseShort(fields[1]);
            currentKanji.occurCount = Short.parseShort(fields[2]);
            currentKanji.errorCount = Short.parseShort(fields[3]);
            // Boolean.parseBoolean yields false for anything but "true" in any case, so a
            // malformed flag becomes false instead of failing.
            currentKanji.selected = Boolean.parseBoolean(fields[4]);
            currentKanji.compared = Boolean.parseBoolean(fields[5]);
        }
        Kanji.saveInTx(kanjiList);
        Log.d(SaveUtils.class.getSimpleName(), "Restored save succesfully");
    }

}
