/*
 * Holds one multiple-choice kanji question, with the kanji as prompt and the shuffled translations
 * of the kanji and its distractors as choices. Answers are checked against the target's
 * translation, and the outcome updates and saves the kanji's learning counters.
 */
package com.pridedor.tsukiji.quiz.kanji;

import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.utils.KanaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class KanjiQuestion implements Quiz.QuizQuestion {

    public final Kanji         kanji;
    public final List<Kanji>   choiceList;
    public final List<String>  choiceListStr;

    public KanjiQuestion(Kanji kanji, List<Kanji> choiceList) {
        this.kanji = kanji;
        this.choiceList = choiceList;
        // The target is appended to the caller's list itself, so the passed list ends up holding
        // every choice, in shuffled order.
        choiceList.add(kanji);
        Collections.shuffle(choiceList);
        choiceListStr = new ArrayList<>(choiceList.size());
        for (Kanji k : choiceList)
            choiceListStr.add(getChoiceString(k));
    }

    @Override
    public List<String> getChoiceList() {
        return choiceListStr;
    }

    private String getChoiceString(Kanji choice) {
        // The comma-separated meanings within each choice are shuffled too, so a displayed choice
        // may list them in a different order from the stored translation.
        List<String> choiceFields = Arrays.asList(choice.translation.split(", "));
        Collections.shuffle(choiceFields);
        return StringUtils.join(choiceFields, ", ");
    }

    @Override
    public String getQuestion() {
        return kanji.kanji;
    }

    @Override
    public boolean isGoodAnwser(String rawAnswer) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList rejects
        // removeAll. Every answer part found in the target translation is then removed, and the
        // answer passes if nothing is left, so order does not matter: translation "sun, day"
        // accepts the displayed "day, sun".
        List<String> answer = new ArrayList<>(Arrays.asList(rawAnswer.split(", ")));

        List<String> good = Arrays.asList(kanji.translation.split(", "));
        answer.removeAll(good);
        return answer.isEmpty();
    }

    @Override
    public String onGoodAnswer() {
        if (!kanji.isLearned())
            kanji.learnStatus++;
        kanji.occurCount++;
        kanji.save();

        return getGoodAnswerMessage();
    }

    @Override
    public String onBadAnswer() {
        // A wrong answer resets learning progress to zero, while occurCount still counts the
        // attempt.
        kanji.learnStatus = 0;
        kanji.occurCount++;
        kanji.errorCount++;
        kanji.save();

        return kanji.kanji + " " + kanji.translation;
    }

    private String getGoodAnswerMessage() {
        String[] yomis = (kanji.onYomi + "," + kanji.kunYomi).split(",");
        StringBuilder builder = new StringBuilder();

        builder.append(kanji.kanji).append(": ");
        for (String yomi : yomis) {
            String romaji = KanaUtils.toRomaji(yomi);
            builder.append(yomi).append(" (").append(romaji).append(")").append(", ");
        }
        // Drops the trailing ", " left after the last reading.
        return builder.toString().substring(0, builder.length() - 2);
    }

}
