package com.pridedor.tsukiji.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities used to work with assets
 */
public abstract class AssetUtils {

    public static final String FONT_DIR = "fonts/";

    private static final String KANJI_ASSET = "kanji.csv";
    private static final String VOCABULARY_ASSET = "vocabulary.csv";

    /**
     * Open the kanji asset
     *
     * @param context
     * @return InputStream associated to the asset
     */
    public static InputStream getKanjiAsset(Context context) {
        return getAsset(context, KANJI_ASSET);
    }

    /**
     * Open the vocabulary asset
     *
     * @param context
     * @return InputStream associated to the asset
     */
    public static InputStream getVocabularyAsset(Context context) {
        return getAsset(context, VOCABULARY_ASSET);
    }

    /**
     * Private method to get an Asset
     *
     * @param context
     * @param assetPath
     * @return The InputStream of the asset
     */
    private static InputStream getAsset(Context context, String assetPath) {
        // Returns null when the asset cannot be opened; callers must check for it and close the
        // stream they get.
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            // The IOException is only printed, never rethrown, so failure shows only as the null
            // return.
            e.printStackTrace();
        }
        return stream;
    }

}
