/*
 * Robolectric tests of quiz rules: answer checking, learn-status updates, a quiz's progress and
 * end, choice lists, weighted random picks, and the isQuizable thresholds. The word helper reads a
 * Vocabulary back from the database by its kanji, so the status tests see what the answer handlers
 * stored rather than the in-memory object.
 */
package com.pridedor.tsukiji;

import android.util.Pair;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.quiz.kanji.KanjiQuestion;
import com.pridedor.tsukiji.quiz.kanji.KanjiQuiz;
import com.pridedor.tsukiji.quiz.vocabulary.VocabularyQuestion;
import com.pridedor.tsukiji.quiz.vocabulary.VocabularyQuiz;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.tsukiji.utils.QuizUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    private static Vocabulary word(String kanji) {
        // Throws if no stored word has that kanji.
        return Vocabulary.find(Vocabulary.class, "kanji = ?", kanji).get(0);
    }

    @Test
    public void goodAnswersAreTheMeaningsInAnyOrderOrASubset() {
        Kanji sun = new Kanji();
        sun.kanji = "日";
        sun.translation = "day, sun, Japan";
        Kanji moon = new Kanji();
        moon.translation = "month, moon";
        KanjiQuestion kanji = new KanjiQuestion(sun, new ArrayList<>(Arrays.asList(moon)));
        assertTrue(kanji.isGoodAnwser("Japan, day, sun"));
        assertTrue(kanji.isGoodAnwser("sun"));
        // An answer is a comma-separated list: any order or subset of the item's own meanings
        // passes, while one meaning that is not the item's, here moon, fails the whole answer.
        assertFalse(kanji.isGoodAnwser("day, moon"));
        // The other choice's meanings are rejected too.
        assertFalse(kanji.isGoodAnwser("month, moon"));
        Vocabulary big = new Vocabulary();
        big.translation = "big, large";
        VocabularyQuestion word = new VocabularyQuestion(big, new ArrayList<Vocabulary>());
        assertTrue(word.isGoodAnwser("large, big"));
        assertFalse(word.isGoodAnwser("big, small"));
    }

    @Test
    public void rightAnswersClimbToLearnedAndAWrongOneResetsTheStatus() throws Exception {
        TestApp.launch();
        KanjiQuestion kanji = new KanjiQuestion(Kanji.findByKanji("日"), new ArrayList<Kanji>());
        VocabularyQuestion word = new VocabularyQuestion(word("日本"), new ArrayList<Vocabulary>());
        // Each good answer raises learnStatus by one, capped at 2, so three answers give 1, 2, 2.
        int[] expected = {1, 2, 2};
        for (int status : expected) {
            kanji.onGoodAnswer();
            word.onGoodAnswer();
            assertEquals(status, Kanji.findByKanji("日").learnStatus);
            assertEquals(status, word("日本").learnStatus);
        }
        kanji.onBadAnswer();
        word.onBadAnswer();
        Kanji k = Kanji.findByKanji("日");
        Vocabulary v = word("日本");
        // A bad answer resets the status to 0; occurCount 4 counts the three good answers and the
        // bad one, and errorCount counts only the bad one.
        assertEquals("0 4 1", k.learnStatus + " " + k.occurCount + " " + k.errorCount);
        assertEquals("0 4 1", v.learnStatus + " " + v.occurCount + " " + v.errorCount);
    }

    @Test
    public void quizCountsProgressAndGoodAnswersThenReturnsNull() throws Exception {
        TestApp.launch();
        Quiz quiz = new KanjiQuiz("5");
        for (int i = 0; i < Quiz.DEFAULT_QUESTION_COUNT; i++) {
            // nextQuestion hands out the question list's own instances in list order.
            assertSame(quiz.getQuestionList().get(i), quiz.nextQuestion());
            // Every fifth answer is good, so the asserted 5 is the number of multiples of 5 below
            // the question count.
            quiz.onAnswer(i % 5 == 0);
            assertEquals(i + 1, quiz.getProgress());
        }
        assertEquals(5, quiz.getGoodAnswersCount());
        // Once every question has been asked, nextQuestion returns null.
        assertNull(quiz.nextQuestion());
    }

    @Test
    public void choicesAreSixDistinctItemsSoTheAnswerOnlyOnce() throws Exception {
        TestApp.launch();
        for (Quiz.QuizQuestion question : new KanjiQuiz("5").getQuestionList()) {
            List<Kanji> choices = ((KanjiQuestion) question).choiceList;
            Set<Long> ids = new HashSet<>();
            for (Kanji k : choices) ids.add(k.getId());
            // Six distinct ids in a list of six means no item, the right answer included, appears
            // twice.
            assertEquals(6, ids.size());
            assertEquals(6, choices.size());
        }
        for (Quiz.QuizQuestion question : new VocabularyQuiz("5").getQuestionList()) {
            List<Vocabulary> choices = ((VocabularyQuestion) question).choiceList;
            Set<Long> ids = new HashSet<>();
            for (Vocabulary v : choices) ids.add(v.getId());
            assertEquals(6, ids.size());
            assertEquals(6, choices.size());
        }
    }

    @Test
    public void weightsMakeTheOneUnlearnedItemThePickOfMostDraws() throws Exception {
        TestApp.launch();
        List<Kanji> kanji = KanjiUtils.getJlpt(5);
        // All N5 kanji get status 2 except the middle one, which gets 0.
        for (Kanji k : kanji) k.learnStatus = 2;
        Kanji unlearned = kanji.get(kanji.size() / 2);
        unlearned.learnStatus = 0;
        List<Pair<Long, Integer>> words = new ArrayList<>();
        // Words are passed as pairs of id and learn status; every N5 word gets 2 except the middle
        // one, set to 0.
        for (Vocabulary v : Vocabulary.find(Vocabulary.class, "jlpt = 5")) words.add(new Pair<>(v.getId(), 2));
        long unlearnedWord = words.get(words.size() / 2).first;
        words.set(words.size() / 2, new Pair<>(unlearnedWord, 0));
        int kanjiHits = 0, wordHits = 0, draws = 600;
        for (int i = 0; i < draws; i++) {
            // Compared by identity: the pick must be one of the list's own Kanji instances.
            if (QuizUtils.getRandomKanji(kanji) == unlearned) kanjiHits++;
            if (QuizUtils.getRandomVocabulary(words).getId() == unlearnedWord) wordHits++;
        }
        // Weight 101 against 1 for each learned one: most draws, where an even pick gives 1 / 22.
        assertTrue("kanji " + kanjiHits, kanjiHits > draws / 2);
        // Each count must exceed half of the 600 draws, that is 300.
        assertTrue("word " + wordHits, wordHits > draws / 2);
    }

    @Test
    public void quizableNeedsEnoughSelectedKanjiButStrictlyMoreWords() throws Exception {
        TestApp.launch();
        List<Kanji> n5 = KanjiUtils.getJlpt(5);
        int words = DataRulesTest.rows("vocabulary.csv", 3, "5");
        // Asking for exactly as many kanji as N5 has passes while all of them are selected and
        // fails once one is unselected; adding level 4 to the dataset makes enough again.
        assertTrue(KanjiQuiz.isQuizable("5", n5.size()));
        n5.get(0).selected = false;
        assertFalse(KanjiQuiz.isQuizable("5", n5.size()));
        assertTrue(KanjiQuiz.isQuizable("54", n5.size()));
        assertTrue(VocabularyQuiz.isQuizable("5", words - 1));
        // Words must outnumber the count asked: one fewer than the N5 word count passes, the exact
        // count fails.
        assertFalse(VocabularyQuiz.isQuizable("5", words));
    }
}
