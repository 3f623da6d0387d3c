/*
 * Subclass of SettingsFragment that supplies its user preferences and moves its work between
 * threads. init_ creates the preferences before the base onCreate runs, so they are set for all
 * base code. exportKanji and importKanji run the base versions on a background executor and return
 * at once, while notify and showExportDialog post theirs to the UI thread with no delay, so they
 * may be called from any thread, including those background tasks.
 */
package com.pridedor.tsukiji.android.fragment;

import android.os.Bundle;

import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * The preference screen makes its own view, so no layout is inflated and no view is bound here.
 */
public final class SettingsFragment_ extends SettingsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // The fragment is attached by onCreate, so getActivity gives the context the preferences
        // are built from.
        userPreferences = new UserPreferences_(getActivity());
    }

    @Override
    protected void exportKanji(final String filename, final boolean saveAll) {
        // The export runs on a worker thread; the caller does not wait, and any Throwable goes to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.exportKanji(filename, saveAll);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void importKanji(final String path) {
        // Same as exportKanji: the import of path runs off the UI thread and failures reach the
        // default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.importKanji(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void notify(final String message) {
        // Posted to the UI thread with no delay, since the base shows the message there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.notify(message);
            }
        }, 0L);
    }

    @Override
    protected void showExportDialog(final boolean exportAll) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.showExportDialog(exportAll);
            }
        }, 0L);
    }

}
