/*
 * Gives typed access to the "UserPreferences" SharedPreferences file, matching the keys and
 * defaults declared in UserPreferences. Most keys are string resources, so the instance keeps the
 * Context and looks up the key text on every call. It passes the same Context to each editor from
 * edit(), so reads and writes resolve identical keys. Reader methods return field objects with
 * their defaults, and editor methods return fields that chain back to the editor.
 */
package com.pridedor.tsukiji.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridedor.tsukiji.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences_
    extends SharedPreferencesHelper
{

    /**
     * Used for the key lookups and for the font default, and held for as long as this object
     * lives.
     */
    private Context context_;

    public UserPreferences_(Context context) {
        // Changing the file name would leave settings stored under the old name unreadable.
        super(context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }

    public UserPreferences_.UserPreferencesEditor_ edit() {
        return new UserPreferences_.UserPreferencesEditor_(getSharedPreferences(), context_);
    }

    public BooleanPrefField hideTranslation() {
        // The key is looked up on every call and a new field object is made each time; the stored
        // key is the text of prefs_hide_translation_key, not the method name.
        String key_ = context_.getString(R.string.prefs_hide_translation_key);
        return booleanField(key_, false);
    }

    public BooleanPrefField hideReading() {
        String key_ = context_.getString(R.string.prefs_hide_reading_key);
        return booleanField(key_, false);
    }

    public BooleanPrefField sameLevelKanji() {
        String key_ = context_.getString(R.string.prefs_same_level_kanji_key);
        return booleanField(key_, false);
    }

    public BooleanPrefField hideSimpleVocabulary() {
        String key_ = context_.getString(R.string.prefs_hide_simple_vocabulary_key);
        return booleanField(key_, false);
    }

    public BooleanPrefField stripLines() {
        String key_ = context_.getString(R.string.prefs_strip_lines_key);
        return booleanField(key_, false);
    }

    public BooleanPrefField hideRomaji() {
        String key_ = context_.getString(R.string.prefs_hide_romaji_key);
        return booleanField(key_, false);
    }

    public StringPrefField font() {
        String key_ = context_.getString(R.string.prefs_font_key);
        // When no value is stored, the font name falls back to the text of the fonts_honoka
        // resource.
        return stringField(key_, context_.getResources().getString(R.string.fonts_honoka));
    }

    public StringPrefField customFontPath() {
        // customFontPath is the only key given as a literal, and it defaults to an empty string.
        return stringField("customFontPath", "");
    }

    public BooleanPrefField noAnimation() {
        String key_ = context_.getString(R.string.prefs_no_animation_key);
        return booleanField(key_, false);
    }

    public final static class UserPreferencesEditor_
        extends EditorHelper<UserPreferences_.UserPreferencesEditor_>
    {

        /**
         * Editors resolve keys through this Context, which must give the same resource text as the
         * reader's, or writes would land under a different key.
         */
        private Context context_;

        UserPreferencesEditor_(SharedPreferences sharedPreferences, Context context) {
            super(sharedPreferences);
            context_ = context;
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> hideTranslation() {
            String key_ = context_.getString(R.string.prefs_hide_translation_key);
            return booleanField(key_);
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> hideReading() {
            String key_ = context_.getString(R.string.prefs_hide_reading_key);
            return booleanField(key_);
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> sameLevelKanji() {
            String key_ = context_.getString(R.string.prefs_same_level_kanji_key);
            return booleanField(key_);
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> hideSimpleVocabulary() {
            String key_ = context_.getString(R.string.prefs_hide_simple_vocabulary_key);
            return booleanField(key_);
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> stripLines() {
            String key_ = context_.getString(R.string.prefs_strip_lines_key);
            return booleanField(key_);
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> hideRomaji() {
            String key_ = context_.getString(R.string.prefs_hide_romaji_key);
            return booleanField(key_);
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> font() {
            String key_ = context_.getString(R.string.prefs_font_key);
            // Editor fields carry no defaults; the defaults apply only when reading.
            return stringField(key_);
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> customFontPath() {
            // Must use the same literal key as the reader's customFontPath().
            return stringField("customFontPath");
        }

        public BooleanPrefEditorField<UserPreferences_.UserPreferencesEditor_> noAnimation() {
            String key_ = context_.getString(R.string.prefs_no_animation_key);
            return booleanField(key_);
        }

    }

}
