package com.pridedor.tsukiji.utils;

import com.pridedor.tsukiji.android.adapter.CheckboxAdapter;

public abstract class JlptUtils {
  private static final String TAG = JlptUtils.class.getSimpleName();
  /**
   * Order matters: getDataset maps checkbox index i to LEVELS[i], so index 0 is level 5.
   */
  public static final short LEVELS[] = {5, 4, 3, 2, 1, 0};
  public static final short OTHER = 6;

  /**
   * @return true iif $jlpt is a character of $dataset
   */
  public static boolean containsJlpt(String dataset, int jlpt) {
    // Plain substring test on single digits, e.g. dataset "543" contains 4 but not 2.
    return dataset.contains(String.valueOf(jlpt));
  }

  /**
   * @return true iif all characters of $dataset are also chars of $datasetRef
   */
  public static boolean contains(String datasetRef, String dataset) {
    for (int jlpt : LEVELS) {
      if (!containsJlpt(datasetRef, jlpt) && containsJlpt(dataset, jlpt)) {return false;}
    }
    return true;
  }

  /**
   * Create a new string that contains all the jlpt from this one to the 5th
   *
   * @param otherJlpt start point of cumulation
   * @return the new dataset
   */
  public static String cumulativeDataset(int otherJlpt) {
    String dataset = "";
    for (int jlpt : LEVELS) {
      // Keeps levels at or above otherJlpt; e.g. otherJlpt 3 gives "543".
      if (jlpt >= otherJlpt)
        dataset += String.valueOf(jlpt);
    }
    return dataset;
  }

  public static String getDataset(CheckboxAdapter.CheckboxEntry[] gridList) {
    String ret = "";
    // gridList must not be longer than LEVELS (6) or the lookup overflows.
    for (int i = 0; i < gridList.length; i++) {
      int jlpt = JlptUtils.LEVELS[i];
      if (gridList[i].checked) {
        ret += String.valueOf(jlpt);
      }
    }
    return ret;
  }
}
