/*
 * Robolectric tests that each drive the app through one user job. They launch activities, tap
 * drawer and toolbar items, click list rows and answer quizzes, then check screens, database rows,
 * preferences, toasts, dialogs and the clipboard. The helpers at the end wrap the repeated steps
 * between TestApp.settle() calls. A few helpers read private fields by reflection: the drawer, a
 * list's action mode and the quiz's current question. BadKanjiApp swaps the application's assets
 * for one test through @Config. Expected counts are compared with the size of what
 * DataRulesTest.csv returns for the same file name.
 */
package com.pridedor.tsukiji;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.pridedor.tsukiji.android.TsukijiApp;
import com.pridedor.tsukiji.android.activity.BootstrapActivity_;
import com.pridedor.tsukiji.android.activity.MainActivity;
import com.pridedor.tsukiji.android.activity.MainActivity_;
import com.pridedor.tsukiji.android.adapter.QuizChoiceAdapter;
import com.pridedor.tsukiji.android.fragment.CreditsFragment;
import com.pridedor.tsukiji.android.fragment.SettingsFragment;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptKanjiFragment;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptPagerFragment;
import com.pridedor.tsukiji.android.fragment.jlpt.JlptVocabularyFragment;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiCompareFragment;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiFragment;
import com.pridedor.tsukiji.android.fragment.kanji.KanjiPagerFragment;
import com.pridedor.tsukiji.android.fragment.quiz.QuizFragment;
import com.pridedor.tsukiji.android.fragment.quiz.QuizSetupDatasetFragment;
import com.pridedor.tsukiji.android.fragment.quiz.QuizSetupTypeFragment;
import com.pridedor.tsukiji.android.fragment.vocabulary.VocabularyFragment;
import com.pridedor.tsukiji.android.preference.AppPreferences_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.database.utils.SaveUtils;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.view.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of the app, each started from the launcher activity and driven as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    // ---------------------------------------------------------------- job 1: first launch

    @Test
    public void firstLaunchImportsBothFilesAndLaterLaunchesGoStraightOn() throws Exception {
        TestApp.resetCaches();
        // Builds MainActivity_ directly first; the asserts expect it to finish at once and start
        // BootstrapActivity_ instead.
        Activity early = Robolectric.buildActivity(MainActivity_.class).setup().get();
        TestApp.settle();
        assertTrue(early.isFinishing());
        assertEquals(BootstrapActivity_.class.getName(),
                shadowOf(early).getNextStartedActivity().getComponent().getClassName());

        Activity launcher = TestApp.launch();
        // After the launch the status label holds the vocabulary import string, and the launcher
        // is already finishing.
        assertEquals(launcher.getString(R.string.bootstrap_db_vocab), text(launcher, R.id.lbl_status));
        assertTrue(launcher.isFinishing());
        // The splash leaves the back stack once it has started the main screen.
        assertTrue((launcher.getPackageManager().getActivityInfo(launcher.getComponentName(), 0).flags
                & ActivityInfo.FLAG_NO_HISTORY) != 0);
        // The bootstrap flag is set and both tables hold one row per CSV row. Vocabulary is
        // counted through Kanji.count with the Vocabulary class.
        assertTrue(new AppPreferences_(launcher).bootstrap().get());
        assertEquals(DataRulesTest.csv("kanji.csv").size(), Kanji.count(Kanji.class, null, null));
        assertEquals(DataRulesTest.csv("vocabulary.csv").size(), Kanji.count(Vocabulary.class, null, null));
        MainActivity main = (MainActivity) TestApp.follow(launcher);
        assertTrue(TestApp.shown(main) instanceof JlptPagerFragment);

        // On a second launch the status text is empty and MainActivity_ is started directly. The
        // unchanged kanji count shows no second import added rows.
        Activity again = TestApp.launch();
        assertEquals("", text(again, R.id.lbl_status));
        assertEquals(MainActivity_.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DataRulesTest.csv("kanji.csv").size(), Kanji.count(Kanji.class, null, null));
    }

    /** An application whose kanji file has a line with a wrong field count. */
    public static class BadKanjiApp extends TsukijiApp {
        /**
         * Cached so every getAssets call returns the same manager and the one-line file is built
         * once.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            try {
                // Checked exceptions from building the assets become a RuntimeException, since
                // getAssets cannot declare them.
                if (assets == null) assets = TestApp.assets("kanji.csv", "日;5;1;4;ニチ;ひ\n");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return assets;
        }
    }

    @Test
    @Config(application = BadKanjiApp.class)
    public void firstLaunchWithBadKanjiFileShowsErrorAndLeavesFlagUnset() throws Exception {
        Activity launcher = TestApp.launch();
        // On the bad file: the error text, a hidden progress view, the flag still false and no
        // next activity. Zero kanji rows means nothing from the failed import was kept.
        assertEquals(launcher.getString(R.string.bootstrap_db_error), text(launcher, R.id.lbl_status));
        assertEquals(View.GONE, launcher.findViewById(R.id.progress).getVisibility());
        assertFalse(new AppPreferences_(launcher).bootstrap().get());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(0, Kanji.count(Kanji.class, null, null));
    }

    // ---------------------------------------------------------------- job 2: main screen and drawer

    @Test
    public void drawerShowsLearnedPercentOpensItemsAndYieldsToBack() throws Exception {
        MainActivity main = TestApp.start();
        // TestApp.start counts as the first launch, so nbLaunch is 1 here and 2 after the extra
        // launch at the end.
        assertEquals(1, (int) new AppPreferences_(main).nbLaunch().get());
        // Every kanji is set to status 2 and saved in one transaction; refreshProgress then
        // recomputes the drawer badges.
        for (Kanji kanji : KanjiUtils.getAll()) kanji.learnStatus = 2;
        Kanji.saveInTx(KanjiUtils.getAll());
        main.refreshProgress();
        TestApp.settle();
        // Integer division, so the result is rounded down: with 80 CSV rows, 80 * 100 / 2492 =
        // 8000 / 2492 = 3, and the badge reads "3 %". No word status changed, so the vocabulary
        // badge stays at "0 %".
        int percent = DataRulesTest.csv("kanji.csv").size() * 100 / 2492;
        assertEquals(percent + " %", badge(main, MainActivity.ID_NAVIGATION_KANJI));
        assertEquals("0 %", badge(main, MainActivity.ID_NAVIGATION_VOCABULARY));
        assertEquals(DataRulesTest.csv("kanji.csv").size(), (int) new AppPreferences_(main).learnedKanji().get());

        assertTrue(open(main, MainActivity.ID_NAVIGATION_CREDITS) instanceof CreditsFragment);
        // Home opens the drawer over Credits. Back then closes the drawer and leaves Credits
        // shown, so Back reaches the drawer before the back stack.
        shadowOf(main).clickMenuItem(android.R.id.home);
        TestApp.settle();
        assertTrue(drawer(main).isDrawerOpen());
        main.onBackPressed();
        TestApp.settle();
        assertFalse(drawer(main).isDrawerOpen());
        assertTrue(TestApp.shown(main) instanceof CreditsFragment);

        // Reading nbLaunch through main's preferences shows that the new launch incremented the
        // shared value.
        TestApp.follow(TestApp.launch());
        assertEquals(2, (int) new AppPreferences_(main).nbLaunch().get());
    }

    // ---------------------------------------------------------------- job 3: kanji lists

    @Test
    public void kanjiTabsListLevelsAndSearchSortShuffleAndCompareActOnCurrentTab() throws Exception {
        MainActivity main = TestApp.start();
        JlptPagerFragment pager = (JlptPagerFragment) TestApp.shown(main);
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.pager);
        // The kanji pager has seven tabs, with the one at index 6 titled as the selected-kanji
        // tab. The first tab lists every N5 kanji, and the subtitle starts at 0 learned.
        assertEquals(7, viewPager.getAdapter().getCount());
        assertEquals(main.getString(R.string.jlpt_selected), viewPager.getAdapter().getPageTitle(6));
        AdapterView<?> grid = kanjiGrid(pager);
        int n5 = KanjiUtils.getJlpt(5).size();
        assertEquals(n5, grid.getAdapter().getCount());
        assertEquals("0/" + n5, main.getToolbar().getSubtitle().toString());

        // Each query narrows the grid: an English word leaves one kanji, a romaji prefix puts 食
        // first, and an empty query brings back the full list.
        search(main, "water");
        assertEquals(1, grid.getAdapter().getCount());
        search(main, "tabe");
        assertEquals("食", ((Kanji) grid.getAdapter().getItem(0)).kanji);
        search(main, "");
        String first = ((Kanji) grid.getAdapter().getItem(0)).kanji;
        // Shuffle then sort must restore the first item seen before the shuffle. The wait for the
        // full count comes before the order check.
        menu(main, R.id.action_shuffle);
        menu(main, R.id.action_sort);
        TestApp.waitFor(() -> grid.getAdapter().getCount() == n5);
        assertEquals(first, ((Kanji) grid.getAdapter().getItem(0)).kanji);

        // kanjiGrid reads the pager's current page each time, so after switching to index 1 it
        // returns the N4 grid.
        viewPager.setCurrentItem(1);
        TestApp.settle();
        assertEquals(KanjiUtils.getJlpt(4).size(), kanjiGrid(pager).getAdapter().getCount());

        menu(main, R.id.action_compare);
        assertTrue(TestApp.shown(main) instanceof KanjiCompareFragment);
    }

    // ---------------------------------------------------------------- job 4: selection actions

    @Test
    public void longPressSelectionMarksCheckedKanjiLearnedAndUnselectedInDatabase() throws Exception {
        MainActivity main = TestApp.start();
        AbsListView grid = kanjiGrid((JlptPagerFragment) TestApp.shown(main));
        // Checking row 1 starts the list's multi-choice action mode, whose subtitle shows the
        // count 1.
        grid.setItemChecked(1, true);
        TestApp.settle();
        ActionMode mode = actionMode(grid);
        assertEquals(main.getString(R.string.contextual_subtitle, 1), mode.getSubtitle().toString());
        // Both actions apply only to the checked kanji: the second N5 kanji ends with status 2 and
        // not selected, while the first keeps status 0.
        mode.getMenu().performIdentifierAction(R.id.action_mark_learned, 0);
        mode.getMenu().performIdentifierAction(R.id.action_unselect, 0);
        TestApp.settle();
        Kanji second = KanjiUtils.getJlpt(5).get(1);
        Kanji stored = Kanji.findById(second.getId());
        assertEquals(2, stored.learnStatus);
        assertFalse(stored.selected);
        assertEquals(0, Kanji.findById(KanjiUtils.getJlpt(5).get(0).getId()).learnStatus);

        // Check-all followed by compare marks every N5 kanji for comparison.
        mode.getMenu().performIdentifierAction(R.id.action_check_all, 0);
        mode.getMenu().performIdentifierAction(R.id.action_compare, 0);
        TestApp.settle();
        assertEquals(KanjiUtils.getJlpt(5).size(), Kanji.findForCompare().size());
    }

    // ---------------------------------------------------------------- job 5: kanji detail

    @Test
    public void tappedKanjiShowsReadingsWordsAndMenuActions() throws Exception {
        MainActivity main = TestApp.start();
        AdapterView<?> grid = kanjiGrid((JlptPagerFragment) TestApp.shown(main));
        // Tapping the first cell opens the kanji pager on 日. While it is shown, the drawer
        // indicator is off and the drawer is locked.
        click(grid, 0);
        KanjiPagerFragment pager = (KanjiPagerFragment) TestApp.shown(main);
        assertFalse(drawer(main).getActionBarDrawerToggle().isDrawerIndicatorEnabled());
        assertTrue(main.isNavigationDrawerLocked());
        KanjiFragment page = pager.getCurrentFragment();
        Kanji kanji = page.getKanji();
        assertEquals("日", kanji.kanji);
        assertEquals("日", text(page.getView().findViewById(R.id.header_kanji), R.id.lbl_kanji));
        // Each on-yomi reading sits on its own line; newlines are turned into ", " to compare them
        // as one string.
        assertEquals("ニチ (nichi), ジツ (jitsu)", text(page.getView(), R.id.lbl_onyomi).replace("\n", ", "));
        ListView words = (ListView) page.getView().findViewById(R.id.list_vocabulary);
        // Header rows are subtracted, so only word rows are compared with the words found for this
        // kanji.
        assertEquals(Vocabulary.findByKanji(kanji).getCount(), words.getAdapter().getCount() - words.getHeaderViewsCount());

        // action_learn clears selected, action_mark_learned sets status 1 (the selection action
        // above set 2), and action_jlpt puts the kanji on the clipboard with the copied toast.
        menu(main, R.id.action_learn);
        assertFalse(Kanji.findById(kanji.getId()).selected);
        menu(main, R.id.action_mark_learned);
        assertEquals(1, Kanji.findById(kanji.getId()).learnStatus);
        menu(main, R.id.action_jlpt);
        assertEquals("日", clipboard());
        assertEquals(main.getString(R.string.toast_copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        ((ViewPager) pager.getView().findViewById(R.id.pager)).setCurrentItem(1);
        TestApp.settle();
        // Index 1 of the kanji pager is the second N5 kanji, so the pager follows the list's
        // order.
        assertEquals(KanjiUtils.getJlpt(5).get(1).kanji, pager.getCurrentFragment().getKanji().kanji);

        // The first word row comes after the header views. Two Backs return to the JLPT pager with
        // the drawer unlocked and the indicator back.
        click(words, words.getHeaderViewsCount());
        assertTrue(TestApp.shown(main) instanceof VocabularyFragment);
        main.onBackPressed();
        TestApp.settle();
        main.onBackPressed();
        assertTrue(TestApp.shown(main) instanceof JlptPagerFragment);
        assertTrue(drawer(main).getActionBarDrawerToggle().isDrawerIndicatorEnabled());
        assertFalse(main.isNavigationDrawerLocked());
    }

    // ---------------------------------------------------------------- job 6: compare

    @Test
    public void compareListsMarkedKanjiOpensThemAndClearUnmarksAndCloses() throws Exception {
        MainActivity main = TestApp.start();
        List<Kanji> n4 = KanjiUtils.getJlpt(4);
        // The first and third N4 kanji are marked. Row 1 of the compare grid opens the third one,
        // so the grid keeps the n4 order.
        n4.get(0).compared = true;
        n4.get(2).compared = true;
        Kanji.saveInTx(n4);
        menu(main, R.id.action_compare);
        AdapterView<?> grid = (AdapterView<?>) TestApp.shown(main).getView().findViewById(R.id.list_kanji);
        assertEquals(2, grid.getAdapter().getCount());
        click(grid, 1);
        assertEquals(n4.get(2).kanji, ((KanjiPagerFragment) TestApp.shown(main)).getCurrentFragment().getKanji().kanji);
        main.onBackPressed();
        TestApp.settle();

        // Clear leaves the compare screen for the JLPT pager and leaves no kanji marked in the
        // database.
        menu(main, R.id.action_clear);
        assertTrue(TestApp.shown(main) instanceof JlptPagerFragment);
        assertTrue(Kanji.findForCompare().isEmpty());
        // The lists' cached kanji are unmarked too, so their next save does not mark them again.
        Kanji.saveInTx(n4);
        assertTrue(Kanji.findForCompare().isEmpty());
    }

    // ---------------------------------------------------------------- job 7: vocabulary lists

    @Test
    public void vocabularyTabsFollowSettingsAndSearch() throws Exception {
        MainActivity main = TestApp.start();
        // Both settings are stored before the vocabulary screen opens, so its first list is built
        // with translations and single-kanji words hidden.
        new UserPreferences_(main).edit().hideTranslation().put(true).hideSimpleVocabulary().put(true).apply();
        JlptPagerFragment pager = (JlptPagerFragment) open(main, MainActivity.ID_NAVIGATION_VOCABULARY);
        assertEquals(6, ((ViewPager) pager.getView().findViewById(R.id.pager)).getAdapter().getCount());
        ListView list = vocabularyList(pager);
        // Words of two kanji or more only: 日本, 日本語, 大学, 学生, 先生, 先月
        assertEquals(6, list.getAdapter().getCount());
        // The subtitle is formatted with the same count of 6 rows.
        assertEquals(main.getString(R.string.jlpt_vocabulary_subtitle, 6), main.getToolbar().getSubtitle().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.lbl_translation).getVisibility());
        // Row 0 shows position "1", so the position label counts from one.
        assertEquals("1", text(row, R.id.lbl_position));

        // A romaji query narrows the six words to 先生.
        search(main, "sensei");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("先生", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lbl_kanji)).getText().toString());
        search(main, "");
        // Shuffle then sort puts 日本 back at the top.
        menu(main, R.id.action_shuffle);
        menu(main, R.id.action_sort);
        assertEquals("日本", text(list.getAdapter().getView(0, null, list), R.id.lbl_kanji));
    }

    // ---------------------------------------------------------------- job 8: word detail

    @Test
    public void tappedWordShowsItsKanjiAndCopiesTheWord() throws Exception {
        MainActivity main = TestApp.start();
        ListView list = vocabularyList((JlptPagerFragment) open(main, MainActivity.ID_NAVIGATION_VOCABULARY));
        // Row 1 is 日本語. The reading joins kana and romaji with " - ", and the kanji list has one
        // entry per character in order, so 語 is at index 2.
        click(list, 1);
        Fragment word = TestApp.shown(main);
        assertTrue(word instanceof VocabularyFragment);
        assertEquals("日本語", text(word.getView(), R.id.lbl_vocabulary));
        assertEquals("にほんご - nihongo", text(word.getView(), R.id.lbl_reading));
        ListView kanji = (ListView) word.getView().findViewById(R.id.list_kanji);
        assertEquals(3, kanji.getAdapter().getCount());
        assertEquals("語", ((Kanji) kanji.getAdapter().getItem(2)).kanji);

        // In the word screen the same menu id copies the whole word.
        menu(main, R.id.action_jlpt);
        assertEquals("日本語", clipboard());

        // Tapping a kanji of the word opens the kanji pager on that character.
        click(kanji, 2);
        assertEquals("語", ((KanjiPagerFragment) TestApp.shown(main)).getCurrentFragment().getKanji().kanji);
    }

    // ---------------------------------------------------------------- job 9: quiz

    @Test
    public void kanjiQuizRunsToPerfectEndAndUpdatesLearning() throws Exception {
        MainActivity main = TestApp.start();
        // Type row 0 and level row 0 start the kanji quiz on N5, and all 25 answers are right.
        QuizFragment quiz = startQuiz(main, 0, 0);
        answer(main, quiz, 25);
        MaterialDialog end = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_quiz_end_content_perfect, 25, 25), end.getContentView().getText().toString());
        // The occurrence counts of the N5 kanji add up to the 25 questions asked.
        int occurrences = 0;
        for (Kanji kanji : Kanji.findByJlpt(5)) occurrences += kanji.occurCount;
        assertEquals(25, occurrences);
        // The dialog's positive button returns to the dataset setup screen.
        end.getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.settle();
        assertTrue(TestApp.shown(main) instanceof QuizSetupDatasetFragment);
    }

    @Test
    public void quizEndDialogSaysGoodAboveEightyPercentElseBadAndWrongAnswersShowInWrongColour() throws Exception {
        MainActivity main = TestApp.start();
        QuizFragment quiz = startQuiz(main, 0, 0);
        // The first 21 answers are right and the last four wrong, so the message label ends in the
        // wrong-answer colour.
        answer(main, quiz, 21);
        assertEquals(main.getResources().getColor(R.color.text_wrong_answer),
                ((TextView) quiz.getView().findViewById(R.id.lbl_message)).getCurrentTextColor());
        assertEquals(main.getString(R.string.dialog_quiz_end_content_good, 21, 25),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.settle();
        quiz = startQuiz(main, 0, 0);
        answer(main, quiz, 20);
        // 20 of 25 is 80 % and gives the bad text, while 21 of 25, 84 %, gave the good text, so
        // exactly 80 % is not enough.
        assertEquals(main.getString(R.string.dialog_quiz_end_content_bad, 20, 25),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void vocabularyQuizWithoutAnimationEndsWithDialog() throws Exception {
        MainActivity main = TestApp.start();
        // Animations are turned off before the quiz starts; type row 1 starts the vocabulary quiz.
        new UserPreferences_(main).edit().noAnimation().put(true).apply();
        QuizFragment quiz = startQuiz(main, 1, 0);
        RecyclerView.Adapter<?> choices = ((RecyclerView) quiz.getView().findViewById(R.id.list_choice)).getAdapter();
        // The tally starts at the current item count and follows each insert and remove
        // notification.
        final int[] notified = {choices.getItemCount()};
        choices.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified[0] -= count;
            }
        });
        answer(main, quiz, 25);
        // Every change of the choices was notified, so the list's count is the adapter's.
        assertEquals(choices.getItemCount(), notified[0]);
        MaterialDialog end = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_quiz_end_title), end.getTitleView().getText().toString());
        // The last answer was right, so the message label ends in the good-answer colour.
        assertEquals(main.getResources().getColor(R.color.text_good_answer),
                ((TextView) quiz.getView().findViewById(R.id.lbl_message)).getCurrentTextColor());
    }

    @Test
    public void quizTypeRowTicksItsOwnBoxAndLevelLabelsCountSelected() throws Exception {
        MainActivity main = TestApp.start();
        Fragment type = open(main, MainActivity.ID_NAVIGATION_QUIZ);
        ListView rows = (ListView) type.getView().findViewById(R.id.list_choice);
        // Tapping row 1 ticks only that row's box. The dataset screen then receives type 1 as a
        // short argument.
        click(rows, 1);
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.check)).isChecked());
        menu(main, R.id.action_next);
        Fragment dataset = TestApp.shown(main);
        assertTrue(dataset instanceof QuizSetupDatasetFragment);
        assertEquals(1, dataset.getArguments().getShort("type"));
        ListView levels = (ListView) dataset.getView().findViewById(R.id.list_choice);
        // The first level label is the first jlpt_labels_selected format filled with the N5 count.
        assertEquals(String.format(main.getResources().getStringArray(R.array.jlpt_labels_selected)[0],
                KanjiUtils.getJlpt(5).size()), text(levels.getChildAt(0), R.id.lbl_title));
    }

    @Test
    public void quizWithTooFewItemsShowsNoDatasetAndBackAsksToGiveUp() throws Exception {
        MainActivity main = TestApp.start();
        // Level row 4 does not open a quiz, so startQuiz returns null and the no-dataset dialog is
        // shown.
        QuizFragment quiz = startQuiz(main, 0, 4);
        assertNull(quiz);
        assertEquals(main.getString(R.string.dialog_quiz_setup_no_dataset_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        // Clears the recorded dialogs so that the next getLatestDialog comes from the steps below.
        ShadowDialog.reset();
        Fragment types = open(main, MainActivity.ID_NAVIGATION_QUIZ);
        click((ListView) types.getView().findViewById(R.id.list_choice), 1);
        menu(main, R.id.action_next);
        menu(main, R.id.action_start);
        assertEquals(main.getString(R.string.dialog_quiz_setup_no_dataset_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        ListView levels = (ListView) TestApp.shown(main).getView().findViewById(R.id.list_choice);
        // Once rows 4 and 0 have been tapped, Start opens the quiz.
        click(levels, 4);
        click(levels, 0);
        menu(main, R.id.action_start);
        assertTrue(TestApp.shown(main) instanceof QuizFragment);
        // Back is offered to the shown fragment first, as BaseActivity.onBackPressed does. The
        // quiz consumes it with a leave dialog and stays shown until the positive button is
        // pressed.
        main.onBackPressed();
        TestApp.settle();
        MaterialDialog leave = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_quiz_leave_title), leave.getTitleView().getText().toString());
        assertTrue(TestApp.shown(main) instanceof QuizFragment);
        leave.getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.settle();
        assertTrue(TestApp.shown(main) instanceof QuizSetupDatasetFragment);
    }

    // ---------------------------------------------------------------- job 10: settings

    @Test
    public void settingsSwitchWritesUserPreferencesAndExportThenImportRestores() throws Exception {
        // Storage is marked mounted before the app starts; the backup path below is built from the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestApp.start();
        SettingsFragment settings = (SettingsFragment) open(main, MainActivity.ID_NAVIGATION_SETTINGS);
        ListView prefs = (ListView) settings.getView().findViewById(android.R.id.list);
        // Preferences are found by key among the list's adapter items, not by a fixed row.
        int hideTranslation = position(prefs, main.getString(R.string.prefs_hide_translation_key));
        click(prefs, hideTranslation);
        assertTrue(new UserPreferences_(main).hideTranslation().get());

        click(prefs, position(prefs, "exportAll"));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The export dialog takes the file name; the file is expected under the "tsukiji" folder.
        dialog.getInputEditText().setText("backup.txt");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.settle();
        assertEquals(main.getString(R.string.toast_export_success), ShadowToast.getTextOfLatestToast());
        File backup = new File(new File(Environment.getExternalStorageDirectory(), "tsukiji"), "backup.txt");
        assertTrue(backup.exists());

        // Unselected after the export, so only the import can set selected back to true.
        Kanji kanji = KanjiUtils.getJlpt(5).get(0);
        kanji.selected = false;
        kanji.save();
        click(prefs, position(prefs, "import"));
        // Import starts a GET_CONTENT picker; its result is then fed with a file URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        TestApp.settle();
        assertEquals(main.getString(R.string.toast_import_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Kanji.findById(kanji.getId()).selected);

        // A document picker answers with content URIs, for the import and for a custom font.
        Uri picked = Uri.parse("content://documents/backup.txt");
        // The second import reads the same backup through a registered content URI.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new FileInputStream(backup));
        kanji.selected = false;
        kanji.save();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        TestApp.settle();
        assertEquals(main.getString(R.string.toast_import_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Kanji.findById(kanji.getId()).selected);
        ListPreference font = (ListPreference) settings.findPreference(main.getString(R.string.prefs_font_key));
        // Choosing the custom font starts another picker. After its result, customFontPath names
        // an existing file.
        font.getOnPreferenceChangeListener().onPreferenceChange(font, main.getString(R.string.fonts_custom));
        Uri fontUri = Uri.parse("content://documents/font.ttf");
        shadowOf(main.getContentResolver()).registerInputStream(fontUri, main.getAssets().open("fonts/honoka.ttf"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(fontUri));
        assertTrue(new File(new UserPreferences_(main).customFontPath().get()).isFile());
    }

    // ---------------------------------------------------------------- job 11: credits

    @Test
    public void creditsOpenFromDrawer() throws Exception {
        MainActivity main = TestApp.start();
        Fragment credits = open(main, MainActivity.ID_NAVIGATION_CREDITS);
        assertTrue(credits instanceof CreditsFragment);
        // Checks that the credits view is actually visible, not only that the fragment exists.
        assertTrue(credits.getView().isShown());
    }

    // ---------------------------------------------------------------- job 12: progress save data

    @Test
    public void saveContentRestoresEveryKanjisLearningFields() throws Exception {
        // Only the launcher runs here, with no main screen. Each learning field of one N3 kanji is
        // set before the save content is taken.
        TestApp.launch();
        Kanji kanji = KanjiUtils.getJlpt(3).get(1);
        kanji.learnStatus = 2;
        kanji.occurCount = 7;
        kanji.errorCount = 3;
        kanji.selected = false;
        kanji.compared = true;
        kanji.save();
        byte[] save = SaveUtils.getSaveContent();

        // Every field is changed after the save, so each assert proves the restore wrote that
        // field back.
        kanji.resetLearning();
        kanji.selected = true;
        kanji.compared = false;
        kanji.save();
        SaveUtils.restoreFromSave(save);
        Kanji restored = Kanji.findById(kanji.getId());
        assertEquals(2, restored.learnStatus);
        assertEquals(7, restored.occurCount);
        assertEquals(3, restored.errorCount);
        assertFalse(restored.selected);
        assertTrue(restored.compared);
    }

    // ---------------------------------------------------------------- helpers

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Drawer drawer(MainActivity main) throws Exception {
        // Read by reflection from MainActivity's private "drawer" field; renaming that field
        // breaks these helpers.
        Field field = MainActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        return (Drawer) field.get(main);
    }

    private static String badge(MainActivity main, long id) throws Exception {
        // The item is cast to PrimaryDrawerItem because only that type carries a badge here.
        return ((PrimaryDrawerItem) drawer(main).getDrawerItem(id)).getBadge().getText().toString();
    }

    /** Taps the drawer item and returns the screen it opens. */
    private static Fragment open(MainActivity main, long id) throws Exception {
        drawer(main).setSelection(id, true);
        return TestApp.shown(main);
    }

    /** Taps the toolbar's menu item. */
    private static void menu(MainActivity main, int id) {
        TestApp.settle();
        // performIdentifierAction returns false when no item handles the id, so an absent menu
        // item fails the test here.
        assertTrue(main.getToolbar().getMenu().performIdentifierAction(id, 0));
        TestApp.settle();
    }

    private static void search(MainActivity main, String query) throws Exception {
        TestApp.settle();
        SearchView view = (SearchView) MenuItemCompat.getActionView(main.getToolbar().getMenu().findItem(R.id.action_search));
        // Passing false for submit only changes the query text.
        view.setQuery(query, false);
        TestApp.settle();
        // Waits 100 ms of real time between two settles before the caller reads the filtered list.
        Thread.sleep(100);
        TestApp.settle();
    }

    private static void click(AdapterView<?> list, int position) {
        TestApp.settle();
        // getChildAt takes an index among visible children, so the position is shifted: position 5
        // with first visible 3 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        TestApp.settle();
    }

    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey()))
                return i;
        }
        // Fails with the missing key instead of returning a bad index.
        throw new AssertionError("No preference " + key);
    }

    private static AbsListView kanjiGrid(JlptPagerFragment pager) {
        // Takes the pager's current page each call, so it follows tab changes.
        return (AbsListView) ((JlptKanjiFragment) pager.getCurrentFragment()).getView().findViewById(R.id.list_kanji);
    }

    private static ListView vocabularyList(JlptPagerFragment pager) {
        return (ListView) ((JlptVocabularyFragment) pager.getCurrentFragment()).getView().findViewById(R.id.list_vocabulary);
    }

    private static ActionMode actionMode(AbsListView list) throws Exception {
        // mChoiceActionMode is a private AbsListView field and has no public getter.
        Field field = AbsListView.class.getDeclaredField("mChoiceActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(list);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Quiz, then the type row, Next, the level row and Start; null when no quiz opens. */
    private static QuizFragment startQuiz(MainActivity main, int type, int level) throws Exception {
        Fragment types = open(main, MainActivity.ID_NAVIGATION_QUIZ);
        assertTrue(types instanceof QuizSetupTypeFragment);
        click((ListView) types.getView().findViewById(R.id.list_choice), type);
        menu(main, R.id.action_next);
        click((ListView) TestApp.shown(main).getView().findViewById(R.id.list_choice), level);
        menu(main, R.id.action_start);
        Fragment shown = TestApp.shown(main);
        // Null when Start opens no quiz, as in the no-dataset case.
        return shown instanceof QuizFragment ? (QuizFragment) shown : null;
    }

    /** Answers every question, the first {@code good} ones rightly, by tapping a choice. */
    private static void answer(MainActivity main, QuizFragment quiz, int good) throws Exception {
        // The current question is read from QuizFragment's private field, so the test can pick a
        // right or wrong choice.
        Field field = QuizFragment.class.getDeclaredField("question");
        field.setAccessible(true);
        RecyclerView choices = (RecyclerView) quiz.getView().findViewById(R.id.list_choice);
        // The loop always answers 25 questions.
        for (int i = 0; i < 25; i++) {
            TestApp.settle();
            Quiz.QuizQuestion question = (Quiz.QuizQuestion) field.get(quiz);
            assertNotNull(question);
            QuizChoiceAdapter adapter = (QuizChoiceAdapter) choices.getAdapter();
            // Scans choices from 0 to the first whose correctness matches the wanted outcome. With
            // good = 21, questions 0 to 20 get a right choice and 21 to 24 a wrong one.
            int c = 0;
            while (question.isGoodAnwser(adapter.getItem(c)) != (i < good)) c++;
            // Scrolling first makes the view holder exist, since findViewHolderForAdapterPosition
            // only finds bound rows.
            choices.scrollToPosition(c);
            TestApp.settle();
            // The tap goes to the choice label inside the row, not to the row view itself.
            choices.findViewHolderForAdapterPosition(c).itemView.findViewById(R.id.lbl_choice).performClick();
        }
        TestApp.settle();
    }
}
