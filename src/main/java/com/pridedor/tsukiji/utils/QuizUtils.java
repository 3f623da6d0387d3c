package com.pridedor.tsukiji.utils;

import android.util.Pair;

import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.entity.Kanji;
import com.pridedor.tsukiji.database.entity.Vocabulary;

import java.util.ArrayList;
import java.util.List;

public abstract class QuizUtils {
    private static final String TAG = QuizUtils.class.getSimpleName();
    /**
     * Shared by both generateChoiceList methods and cleared at the start of each call, so calls
     * must not run concurrently.
     */
    private static final List<Integer> choicesIndexes = new ArrayList<>(5);

    /**
     * Get a random Kanji from a dataset based on dataset weight
     *
     * @return Kanji selected
     */
    public static Kanji getRandomKanji(List<Kanji> dataset) {
        // Generate a random value in range [0 : weightSum[
        int weightSum = 0;
        for (Kanji kanji : dataset)
            weightSum += kanji.getWeight();
        // nextInt throws if weightSum is zero or negative, so an empty dataset or one whose
        // weights sum to zero fails here.
        int index = AppUtils.random.nextInt(weightSum);

        // Move through the dataset until the sum of weight
        // is greater than the random value
        int sum = 0;
        int i = 0;
        for (Kanji kanji : dataset) {
            sum += kanji.getWeight();
            // With weights 2, 3 and a random index of 3, the sums are 2 then 5, so the second item
            // is picked; each item's chance is its weight over the total.
            if (sum > index)
                break;
            i++;
        }

        return dataset.get(i);
    }

    public static List<Kanji> generateChoiceList(List<Kanji> dataset, Kanji answer, int choiceCount) {
        choicesIndexes.clear();
        List<Kanji> choiceList = new ArrayList<>(choiceCount);
        for (int i = 0; i < choiceCount; i++) {
            int value;

            // Loops until it finds an index that is neither the answer nor already chosen; if
            // choiceCount exceeds the size minus the answer's occurrences, this never ends.
            do {
                value = AppUtils.random.nextInt(dataset.size());
            } while (dataset.get(value) == answer || choicesIndexes.contains(value));

            choicesIndexes.add(value);
            choiceList.add(dataset.get(value));
        }

        return choiceList;
    }

    public static Vocabulary getRandomVocabulary(List<Pair<Long, Integer>> dataset) {
        // Generate a random value in range [0 : weightSum[
        int weightSum = 0;
        for (Pair<Long, Integer> pair : dataset)
            weightSum += Vocabulary.getWeight(pair.second);
        int index = AppUtils.random.nextInt(weightSum);

        // Move through the dataset until the sum of weight
        // is greater than the random value
        int sum = 0;
        int i = 0;
        for (Pair<Long, Integer> pair : dataset) {
            sum += Vocabulary.getWeight(pair.second);
            if (sum > index)
                break;
            i++;
        }

        return Vocabulary.findById(dataset.get(i).first);
    }

    public static List<Vocabulary> generateChoiceList(List<Pair<Long, Integer>> dataset, Vocabulary answer, int choiceCount) {
        choicesIndexes.clear();

        List<Vocabulary> choiceList = new ArrayList<>(choiceCount);
        for (int i = 0; i < choiceCount; i++) {
            int value;

            do {
                value = AppUtils.random.nextInt(dataset.size());
            } while (dataset.get(value).first.equals(answer.getId()) || choicesIndexes.contains(value));

            choicesIndexes.add(value);
            choiceList.add(Vocabulary.findById(dataset.get(value).first));
        }

        return choiceList;
    }
}
