/*
 * Wraps one vocabulary entry as a multiple-choice question: the kanji is shown, and the choices
 * are the shuffled translations of the entry and its distractors. Answers are checked by comparing
 * comma-separated translation fields. The answer callbacks update and save the entry's learn
 * counters and return the feedback text.
 */
package com.pridedor.tsukiji.quiz.vocabulary;

import com.pridedor.tsukiji.database.entity.Vocabulary;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.utils.KanaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VocabularyQuestion implements Quiz.QuizQuestion {

  public final Vocabulary vocabulary;
  public final List<Vocabulary> choiceList;
  public final List<String> choiceListStr;

  public VocabularyQuestion(Vocabulary vocabulary, List<Vocabulary> choiceList) {
    this.vocabulary = vocabulary;
    this.choiceList = choiceList;
    // The caller's list is changed in place: the correct entry is added to it and the whole list
    // is shuffled, so the right answer lands at a random position among the choices.
    choiceList.add(vocabulary);
    Collections.shuffle(choiceList);

    choiceListStr = new ArrayList<>(choiceList.size());
    for (Vocabulary choice : choiceList) {
      choiceListStr.add(choice.translation);
    }
  }

  @Override
  public String getQuestion() {
    return vocabulary.kanji;
  }

  @Override
  public boolean isGoodAnwser(String choice) {
    // The answer is right when every ", "-separated field of the choice also appears in the
    // entry's translation; with "dog, hound", choice "hound" passes but "dog, cat" fails on "cat".
    List<String> choiceFields = new ArrayList<>(Arrays.asList(choice.split(", ")));
    List<String> translationFields = Arrays.asList(vocabulary.translation.split(", "));
    choiceFields.removeAll(translationFields);
    return choiceFields.isEmpty();
  }

  @Override
  public List<String> getChoiceList() {
    return choiceListStr;
  }

  @Override
  public String onGoodAnswer() {
    if (!vocabulary.isLearned()) {vocabulary.learnStatus++;}
    vocabulary.occurCount++;
    vocabulary.save();
    return getGoodAnswerMessage();
  }

  @Override
  public String onBadAnswer() {
    // Any wrong answer sends learn progress back to zero, while a right one raises it step by step
    // until the entry counts as learned.
    vocabulary.learnStatus = 0;
    vocabulary.occurCount++;
    vocabulary.errorCount++;
    vocabulary.save();
    return vocabulary.kanji + " " + vocabulary.translation;
  }

  private String getGoodAnswerMessage() {
    String[] yomis = vocabulary.reading.split(",");
    StringBuilder builder = new StringBuilder();
    builder.append(vocabulary.kanji).append(": ");
    for (String yomi : yomis) {
      String romaji = KanaUtils.toRomaji(yomi);
      builder.append(yomi).append(" (").append(romaji).append(")").append(", ");
    }
    // Drops the trailing ", "; reading "にち,じつ" for 日 gives "日: にち (nichi), じつ (jitsu)".
    return builder.toString().substring(0, builder.length() - 2);
  }
}
