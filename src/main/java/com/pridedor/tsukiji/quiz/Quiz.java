package com.pridedor.tsukiji.quiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract quiz class
 */
public abstract class Quiz {

    /** How many questions by default */
    public static final int DEFAULT_QUESTION_COUNT = 25;

    /** How many choices by default */
    public static final int DEFAULT_CHOICE_COUNT = 5;

    public static final short TYPE_KANJI_TRANSLATION = 0;
    public static final short TYPE_VOCABULARY_TRANSLATION = 1;

    /**
     * Questions are built once up front; progress indexes into this list.
     */
    private List<QuizQuestion> questions;
    private int progress;
    private int goodAnswers;

    protected final String dataset;

    public Quiz(String dataset) {
        this.dataset = dataset;
        this.progress = 0;
        this.goodAnswers = 0;
        this.questions = new ArrayList<>(DEFAULT_QUESTION_COUNT);
    }

    /** Return the current progress in the quiz */
    public int getProgress() {
        return progress;
    }

    public int getQuestionsCount() {
        return questions.size();
    }

    public int getGoodAnswersCount() {
        return goodAnswers;
    }

    /**
     * Generate the questions list
     *
     * @param count how much questions to generate
     */
    public final void generateQuestions(int count) {
        // Appends to any existing questions, so calling it twice doubles the list instead of
        // replacing it.
        for (int i = 0; i < count; i++)
            questions.add(generateQuestion());
    }

    /** Returns the next question in the list */
    public QuizQuestion nextQuestion() {
        // Returns null once every question has been answered, which callers use as the end of the
        // quiz.
        return progress < questions.size() ? questions.get(progress) : null;
    }

    /** Called when current question is answered, user know if good answer */
    public void onAnswer(boolean isGoodAnswer) {
        // Progress advances on every answer, right or wrong, so goodAnswers never exceeds
        // progress.
        if (isGoodAnswer)
            goodAnswers++;
        progress++;
    }

    public List<QuizQuestion> getQuestionList() {
        return questions;
    }

    /** Generate a single question */
    protected abstract QuizQuestion generateQuestion();

    public interface QuizQuestion {

        /** Returns the question string */
        public String getQuestion();

        /** Returns the choice list */
        public List<String> getChoiceList();

        /** Checks if the given answer is valid for this question */
        public boolean isGoodAnwser(String choice);

        /** Called when an answer is good */
        public String onGoodAnswer();

        /** Called when an answer is wrong */
        public String onBadAnswer();

    }

}
