/*
 * Gives typed access to the "AppPreferences" SharedPreferences file, using the same four keys and
 * defaults that the AppPreferences interface declares. Reader methods return field objects, each
 * keyed by its method name and carrying its default. edit() returns an editor whose field methods
 * hand back the same editor type, so several changes can be chained before they are written.
 */
package com.pridedor.tsukiji.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppPreferences_
    extends SharedPreferencesHelper
{

    public AppPreferences_(Context context) {
        // The file name and private mode must stay as they are, or values stored earlier would no
        // longer be found.
        super(context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE));
    }

    public AppPreferences_.AppPreferencesEditor_ edit() {
        // Each call makes a new editor on the same SharedPreferences.
        return new AppPreferences_.AppPreferencesEditor_(getSharedPreferences());
    }

    public BooleanPrefField bootstrap() {
        // This key string must match the one in the editor's bootstrap(), because reads and writes
        // meet only through the key.
        return booleanField("bootstrap", false);
    }

    public IntPrefField nbLaunch() {
        return intField("nbLaunch", 0);
    }

    public IntPrefField learnedKanji() {
        return intField("learnedKanji", 0);
    }

    public IntPrefField learnedVocabulary() {
        return intField("learnedVocabulary", 0);
    }

    public final static class AppPreferencesEditor_
        extends EditorHelper<AppPreferences_.AppPreferencesEditor_>
    {

        /**
         * Package-private, so editors can only be obtained through edit().
         */
        AppPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<AppPreferences_.AppPreferencesEditor_> bootstrap() {
            return booleanField("bootstrap");
        }

        public IntPrefEditorField<AppPreferences_.AppPreferencesEditor_> nbLaunch() {
            return intField("nbLaunch");
        }

        public IntPrefEditorField<AppPreferences_.AppPreferencesEditor_> learnedKanji() {
            return intField("learnedKanji");
        }

        public IntPrefEditorField<AppPreferences_.AppPreferencesEditor_> learnedVocabulary() {
            return intField("learnedVocabulary");
        }

    }

}
