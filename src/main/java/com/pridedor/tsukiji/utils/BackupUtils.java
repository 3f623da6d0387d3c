/*
 * Saves kanji states to a UTF-8 text file in the app directory and reads them back. Export writes
 * one line per kanji from KanjiUtils.getAll(), either the entity's full backup string or a compact
 * "kanji;selected" line. Import pairs the file's lines with that same list by position, checks
 * each line's first character against the stored kanji, hands matching lines to Kanji.restore and
 * then saves everything in one transaction. A file with a line lacking ';' is read instead as a
 * bare run of characters that only sets the selected flags.
 */
package com.pridedor.tsukiji.utils;

import android.util.Log;

import com.pridedor.tsukiji.android.utils.StorageUtils;
import com.pridedor.tsukiji.database.entity.Kanji;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public abstract class BackupUtils {

  private static final String TAG = BackupUtils.class.getSimpleName();

  /**
   * Export all kanji status to a file located in the App folder
   *
   * @param filename the filename
   * @return true if the export was successful, false otherwise
   */
  public static boolean exportKanji(String filename, boolean fullExport) {
    File path = StorageUtils.getAppDir();
    // With no app directory there is nowhere to create the file, so the export reports failure
    // without writing.
    if (path == null) {
      Log.e(TAG, "Couldn't exportKanji " + fullExport);
      return false;
    }

    return exportKanji(new File(path, filename), fullExport);
  }

  private static boolean exportKanji(File file, boolean fullExport) {
    BufferedWriter bw = null;
    try {
      file.createNewFile();
      bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));

      // Line order follows KanjiUtils.getAll(), and importKanji relies on reading lines back in
      // that same order, because it matches them by index.
      for (Kanji kanji : KanjiUtils.getAll()) {
        if (fullExport) {
          bw.write(kanji.toBackupString());
        } else {
          bw.write(kanji.kanji);
          bw.write(';');
          bw.write(Boolean.toString(kanji.selected));
        }
        bw.write('\n');
      }

      bw.flush();
      bw.close();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      IOUtils.closeQuietly(bw);
    }

    return true;
  }

  /**
   * Get the kanji status from a file (from reference table)
   *
   * @param path of the file
   * @return true if the operation was successful, false otherwise
   */
  public static boolean importKanji(String path) {
    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
      List<Kanji> kanjiList = KanjiUtils.getAll();

      String line;
      // i starts at -1 and is raised before use, so the first line maps to index 0; a line whose
      // kanji does not match is skipped but still uses up its index.
      for (int i = -1; (line = br.readLine()) != null; ) {
        // On the first line without ';' the fallback parser rereads the whole file from the start;
        // this method returns before its own saveInTx, so restores done in this loop are not saved
        // by it.
        if (!line.contains(";")) {
          Log.d(TAG, "Line has no ; trying to parse Obenkyo file");
          return importKanjiObenkyo(path);
        }

        i++;
        // Lines past the last stored kanji have no kanji to restore, so they end the read.
        if (i >= kanjiList.size()) break;
        final String kanjiStr = line.substring(0, 1);
        final Kanji kanji = kanjiList.get(i);
        if (!kanji.kanji.equalsIgnoreCase(kanjiStr)) {
          Log.e(TAG, "Index didn't match kanji : " + kanjiStr + " vs " + kanji.kanji + " for index " + i);
          continue;
        }

        kanji.restore(line);
      }

      br.close();
      // All kanji are written in one transaction only after the whole file was read, so an
      // IOException partway leaves the stored states untouched by this method.
      Kanji.saveInTx(kanjiList);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } finally {
      IOUtils.closeQuietly(br);
    }

    return true;
  }

  private static boolean importKanjiObenkyo(String path) {
    try {
      final long startTime = System.currentTimeMillis();
      String content = FileUtils.readFileToString(new File(path), "UTF-8");
      List<Kanji> kanjiList = KanjiUtils.getAll();

      // Every kanji is deselected first, so afterwards exactly the kanji whose characters occur in
      // the file are selected.
      for (Kanji kanji : kanjiList) {
        kanji.selected = false;
      }

      // Each UTF-16 unit of the content is compared with every kanji; content "日月" selects those
      // two, and other characters such as line breaks match nothing.
      for (int i = 0; i < content.length(); i++) {
        String currentKanji = content.substring(i, i + 1);
        for (Kanji kanji : kanjiList)
          if (kanji.kanji.equalsIgnoreCase(currentKanji)) {
            kanji.selected = true;
          }
      }

      Kanji.saveInTx(kanjiList);
      Log.d(TAG, "Imported from Obenkyo file in " + (System.currentTimeMillis() - startTime) + " ms");
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }
}
