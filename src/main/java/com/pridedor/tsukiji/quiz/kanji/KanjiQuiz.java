package com.pridedor.tsukiji.quiz.kanji;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.tsukiji.utils.QuizUtils;

import java.util.List;

/**
 * Quiz from a kanji dataset (JLPT or other)
 */
public class KanjiQuiz extends Quiz {

    private final List<Kanji> dataset;

    public KanjiQuiz(String dataset) {
        super(dataset);
        // The kanji list must be loaded before generateQuestions, since generateQuestion reads it.
        this.dataset = KanjiUtils.getDataset(dataset);
        generateQuestions(DEFAULT_QUESTION_COUNT);
    }

    @Override
    protected QuizQuestion generateQuestion() {
        Kanji target = QuizUtils.getRandomKanji(this.dataset);
        // DEFAULT_CHOICE_COUNT distractors plus the target gives six choices.
        List<Kanji> choices = QuizUtils.generateChoiceList(this.dataset, target, DEFAULT_CHOICE_COUNT);
        return new KanjiQuestion(target, choices);
    }

    /**
     * Check for a dataset if a quiz can be generated (number
     * of kanji needed selected by user for a quiz)
     *
     * @param dataset      the dataset
     * @param requireCount how many selected kanji are needed
     *
     * @return true if the quiz can be generated
     */
    public static boolean isQuizable(String dataset, int requireCount) {
        int count = 0;
        for (int level : JlptUtils.LEVELS) {
            if (JlptUtils.containsJlpt(dataset, level)) {
                for (Kanji kanji : KanjiUtils.getJlpt(level)) {
                    if (kanji.selected)
                        count++;
                    // Returns as soon as enough selected kanji are found, skipping the remaining
                    // levels.
                    if (count >= requireCount)
                        return true;
                }
            }
        }
        return false;
    }

}
