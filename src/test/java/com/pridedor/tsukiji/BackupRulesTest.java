/*
 * Checks the rules of kanji backup export and import and of restoring a save, against the stored
 * kanji table under Robolectric. Before each test the app is launched, external storage is
 * reported as mounted and every kanji is cached in list order. Tests find kanji by position in
 * that list, since import lines are matched by position. The helpers write four learning fields
 * and save, read those fields back from the database, or write a UTF-8 file into the app directory
 * for import.
 */
package com.pridedor.tsukiji;

import android.os.Environment;

import com.pridedor.tsukiji.android.utils.StorageUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.utils.SaveUtils;
import com.pridedor.tsukiji.utils.BackupUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.EOFException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BackupRulesTest {

    private List<Kanji> all;

    @Before
    public void setUp() throws Exception {
        TestApp.launch();
        // Exports and imports use files under StorageUtils.getAppDir, which needs storage reported
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        all = KanjiUtils.getAll();
    }

    private static String fields(Kanji kanji) {
        // Reloading by id checks what was stored, not the in-memory object that set changed.
        Kanji k = Kanji.findById(kanji.getId());
        return k.selected + " " + k.learnStatus + " " + k.occurCount + " " + k.errorCount;
    }

    /**
     * The counts are cast to short, so values must fit in a short.
     */
    private static void set(Kanji k, boolean selected, int status, int occur, int error) {
        k.selected = selected;
        k.learnStatus = (short) status;
        k.occurCount = (short) occur;
        k.errorCount = (short) error;
        k.save();
    }

    private static String file(String name, String content) throws Exception {
        File file = new File(StorageUtils.getAppDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void fullExportRestoresEveryFieldAndShortExportOnlyTheSelection() throws Exception {
        Kanji kanji = all.get(1);
        set(kanji, false, 2, 5, 1);
        assertTrue(BackupUtils.exportKanji("full.txt", true));
        assertTrue(BackupUtils.exportKanji("short.txt", false));
        set(kanji, true, 0, 0, 0);
        assertTrue(BackupUtils.importKanji(new File(StorageUtils.getAppDir(), "full.txt").getPath()));
        assertEquals("false 2 5 1", fields(kanji));
        set(kanji, true, 1, 3, 2);
        // The short export holds only the selection: selected goes back to false while 1 3 2,
        // written just before, stays.
        assertTrue(BackupUtils.importKanji(new File(StorageUtils.getAppDir(), "short.txt").getPath()));
        assertEquals("false 1 3 2", fields(kanji));
    }

    @Test
    public void importSkipsAMisalignedLineAndAKanjiFileSelectsExactlyItsKanji() throws Exception {
        Kanji first = all.get(0), second = all.get(1);
        // Line format is kanji;selected;status;occur;error.
        String line = second.kanji + ";false;2;3;1\n";
        // The same line appears twice; the copy at position 0 names the second kanji, so it is
        // skipped and only the copy at position 1 is applied, leaving the first kanji at its start
        // state.
        assertTrue(BackupUtils.importKanji(file("misaligned.txt", line + line)));
        assertEquals("true 0 0 0", fields(first));
        assertEquals("false 2 3 1", fields(second));
        // Lines past the last stored kanji are left out.
        assertTrue(BackupUtils.exportKanji("longer.txt", true));
        byte[] export = Files.readAllBytes(new File(StorageUtils.getAppDir(), "longer.txt").toPath());
        set(second, true, 0, 0, 0);
        // The line appended past the last exported kanji does not make the import fail, and the
        // second kanji gets its exported values back.
        assertTrue(BackupUtils.importKanji(file("longer.txt", new String(export, StandardCharsets.UTF_8) + line)));
        assertEquals("false 2 3 1", fields(second));

        Kanji last = all.get(all.size() - 1);
        // A file of bare kanji selects exactly those listed, across line breaks; a count of 3
        // shows all other kanji are deselected.
        assertTrue(BackupUtils.importKanji(file("kanji.txt", first.kanji + last.kanji + "\n" + second.kanji)));
        assertEquals(3, Kanji.getSelectedCount());
        for (Kanji k : new Kanji[]{first, second, last}) assertTrue(Kanji.findById(k.getId()).selected);
    }

    @Test
    public void restoreFromSaveStopsAtAMisalignedLineWithoutSavingAny() throws Exception {
        String[] lines = new String(SaveUtils.getSaveContent(), StandardCharsets.UTF_8).split("\n");
        lines[0] = all.get(0).kanji + ";2;9;9;false;true";
        lines[1] = all.get(2).kanji + lines[1].substring(1);
        SaveUtils.restoreFromSave(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        assertEquals("true 0 0 0", fields(all.get(0)));

        // A save with fewer lines than kanji fails and saves none.
        lines[1] = all.get(1).kanji + ";2;9;9;false;true";
        try {
            SaveUtils.restoreFromSave((lines[0] + "\n" + lines[1]).getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (EOFException expected) {
        }
        assertEquals("true 0 0 0", fields(all.get(0)));
    }
}
