/*
 * Subclass of MainActivity that supplies its two preference objects, keeps the selected drawer
 * item across recreation, binds the toolbar and moves work between threads. onCreate runs init_
 * before the base onCreate, then sets the layout, which fires onViewChanged to bind the toolbar
 * and call setupActionBar. drawerSelectedItem is restored in init_ from the saved state and
 * written back in onSaveInstanceState under one shared key. refreshProgress and fetchJlpt run the
 * base versions on a background executor, while updateProgress and onDrawerItemClickedDelayed post
 * theirs to the UI thread.
 */
package com.pridedor.tsukiji.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.AppPreferences_;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key used by both init_ and onSaveInstanceState; the two must match for the drawer
     * selection to survive recreation.
     */
    private static final String DRAWER_SELECTED_ITEM_STATE = "drawerSelectedItem";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences are made in init_, before super.onCreate, because MainActivity.onCreate
        // reads them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        userPreferences = new UserPreferences_(this);
        appPreferences = new AppPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only on recreation; on a first launch drawerSelectedItem keeps its initial value, and
        // getInt gives 0 if the key is absent.
        if (savedInstanceState != null) {
            drawerSelectedItem = savedInstanceState.getInt(DRAWER_SELECTED_ITEM_STATE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged, which binds the toolbar and then runs setupActionBar.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored after the base state so init_ reads it back in the next onCreate.
        bundle.putInt(DRAWER_SELECTED_ITEM_STATE, drawerSelectedItem);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is assigned before setupActionBar runs, so the action bar setup can use it.
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        setupActionBar();
    }

    @Override
    protected void updateProgress(final int kanji, final int vocabulary, final boolean save) {
        // Posted to the UI thread with no delay, so it may be called from any thread, such as the
        // background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updateProgress(kanji, vocabulary, save);
            }
        }, 0L);
    }

    @Override
    protected void onDrawerItemClickedDelayed(final long identifier) {
        // Runs after 300 ms, once the drawer has had time to close.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.onDrawerItemClickedDelayed(identifier);
            }
        }, 300L);
    }

    @Override
    public void refreshProgress() {
        // The base method runs on a worker thread and this call returns before the refresh is
        // done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.refreshProgress();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, handled as an
                    // uncaught error of the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void fetchJlpt() {
        // Same pattern: the base fetch runs off the UI thread and the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.fetchJlpt();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; from any other context the intent is started
            // normally and requestCode is not used.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
