/*
 * Subclass of BootstrapActivity that supplies its preferences, binds its views and moves its work
 * between threads. onCreate creates the preferences and registers this activity as view listener
 * before the base onCreate runs, then sets the layout. setContentView fires onViewChanged, which
 * looks up the status label, splash icon and progress view and only then calls setupActivity.
 * performDatabaseBootstrap runs the base version on a background executor, while setStatus,
 * hideProgress and onBootstrapDone post the base versions to the UI thread. intent returns a
 * builder that starts this subclass.
 */
package com.pridedor.tsukiji.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.AppPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BootstrapActivity_ extends BootstrapActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ runs, so the listener registered in init_ goes
        // to this activity; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; binding still reaches this
        // activity because setContentView notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_bootstrap);
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate, so appPreferences is already set whenever base code runs.
        appPreferences = new AppPreferences_(this);
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged, which binds the views and then runs setupActivity.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three fields are assigned before setupActivity runs, so it can use them;
        // findViewById gives null for an id absent from the layout.
        lblStatus = (TextView) hasViews.findViewById(R.id.lbl_status);
        icSplash = (ImageView) hasViews.findViewById(R.id.ic_splash);
        progress = hasViews.findViewById(R.id.progress);
        setupActivity();
    }

    @Override
    protected void performDatabaseBootstrap() {
        // The base method runs on a worker thread and this call returns at once, so the bootstrap
        // is not finished when it returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BootstrapActivity_.super.performDatabaseBootstrap();
                } catch (Throwable e) {
                    // Any Throwable, checked or not, is handed to the default uncaught-exception
                    // handler with this worker thread, so it is handled as an uncaught error of
                    // that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void setStatus(final String status) {
        // Posted to the UI thread with no delay, so it may be called from any thread, including
        // the bootstrap worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BootstrapActivity_.super.setStatus(status);
            }
        }, 0L);
    }

    @Override
    protected void hideProgress(final boolean hide) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BootstrapActivity_.super.hideProgress(hide);
            }
        }, 0L);
    }

    @Override
    protected void onBootstrapDone() {
        // Also posted to the UI thread, so the base's end-of-bootstrap step runs there whichever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BootstrapActivity_.super.onBootstrapDone();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, BootstrapActivity_.class);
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
