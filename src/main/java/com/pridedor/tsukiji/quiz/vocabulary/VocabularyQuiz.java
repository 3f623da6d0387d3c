package com.pridedor.tsukiji.quiz.vocabulary;

import android.database.Cursor;
import android.util.Pair;

import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.utils.QuizUtils;

import java.util.ArrayList;
import java.util.List;

public class VocabularyQuiz extends Quiz {

  /**
   * Rows of (id, int value) read from Vocabulary.findIdByDataset
   */
  private final List<Pair<Long, Integer>> dataset;

  public VocabularyQuiz(String dataset) {
    super(dataset);
    // Each row carries an id in column 0 and an int in column 1; only these pairs are kept, not
    // full entities.
    final Cursor cursor = Vocabulary.findIdByDataset(dataset);
    this.dataset = new ArrayList<>(cursor.getCount());

    // Walks the cursor from the first row until past the last; an empty result leaves the list
    // empty.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      Pair<Long, Integer> pair = new Pair<>(cursor.getLong(0), cursor.getInt(1));
      this.dataset.add(pair);
      cursor.moveToNext();
    }

    cursor.close();
    // Questions are built right away, so the dataset list must be filled before this call.
    generateQuestions(DEFAULT_QUESTION_COUNT);
  }

  @Override
  protected QuizQuestion generateQuestion() {
    Vocabulary question = QuizUtils.getRandomVocabulary(dataset);
    List<Vocabulary> choiceList = QuizUtils.generateChoiceList(dataset, question, DEFAULT_CHOICE_COUNT);

    return new VocabularyQuestion(question, choiceList);
  }

  public static boolean isQuizable(String dataset, int minimum) {
    // Strictly greater than: a dataset holding exactly minimum entries is not quizable. An empty
    // dataset (no level) is not quizable either.
    return !dataset.isEmpty() && Vocabulary.countByDataset(dataset) > minimum;
  }
}
