/*
 * Declares the app-wide stored values: a bootstrap flag that defaults to false and three counters,
 * nbLaunch, learnedKanji and learnedVocabulary, that default to 0.
 */
package com.pridedor.tsukiji.android.preference;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface AppPreferences {

    @DefaultBoolean(false)
    boolean bootstrap();

    @DefaultInt(0)
    int nbLaunch();

    @DefaultInt(0)
    int learnedKanji();

    @DefaultInt(0)
    int learnedVocabulary();
}
