/*
 * Declares user settings: seven boolean switches that all default to false, a font whose default
 * comes from the fonts_honoka string resource, and a customFontPath string.
 */
package com.pridedor.tsukiji.android.preference;

import com.pridedor.tsukiji.R;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultRes;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface UserPreferences {

    /**
     * keyRes makes the stored key the text of the named string resource instead of the method
     * name.
     */
    @DefaultBoolean(value = false, keyRes = R.string.prefs_hide_translation_key)
    boolean hideTranslation();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_hide_reading_key)
    boolean hideReading();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_same_level_kanji_key)
    boolean sameLevelKanji();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_hide_simple_vocabulary_key)
    boolean hideSimpleVocabulary();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_strip_lines_key)
    boolean stripLines();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_hide_romaji_key)
    boolean hideRomaji();

    @DefaultRes(value = R.string.fonts_honoka, keyRes = R.string.prefs_font_key)
    String font();

    /**
     * With no annotation, this key is the method name itself and the default is an empty string.
     */
    String customFontPath();

    @DefaultBoolean(value = false, keyRes = R.string.prefs_no_animation_key)
    boolean noAnimation();
}
