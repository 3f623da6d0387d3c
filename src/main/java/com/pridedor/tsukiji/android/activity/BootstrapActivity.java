/*
 * Shown on first launch, this screen imports the kanji table and then the vocabulary table on a
 * background thread while a splash animation plays. It then sets the bootstrap flag in preferences
 * and forwards to the main activity. When the flag is already set, it forwards at once with no
 * animation or import. The background import and the animation listener share the bootstrapFailed
 * field, and status text reaches the views through UI-thread posts.
 */
package com.pridedor.tsukiji.android.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.AppPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.database.utils.BulkImportUtils;
import com.pridedor.ui.activity.BaseActivity;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_bootstrap)
public class BootstrapActivity extends BaseActivity {

    @Pref
    protected AppPreferences_ appPreferences;

    @ViewById
    protected TextView lblStatus;

    @ViewById
    protected ImageView icSplash;

    @ViewById
    protected View progress;

    /**
     * Set when an import fails, so the end of the splash animation leaves the progress hidden.
     */
    private boolean bootstrapFailed;

    @AfterViews
    protected void setupActivity() {
        // The flag is only true after both imports have succeeded, so an earlier failed run
        // repeats the whole import.
        if (appPreferences.bootstrap().get()) {
            onBootstrapDone();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTaskDescription(AppUtils.getAppTaskDescription(this));
            }

            // The animation and the import run side by side because performDatabaseBootstrap runs
            // on a background thread and returns immediately.
            startAnimation();
            performDatabaseBootstrap();
        }
    }

    protected void startAnimation() {
        // Both views stay hidden until the splash animation ends, and the listener below reveals
        // them then.
        progress.setVisibility(View.GONE);
        lblStatus.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_from_center);
        icSplash.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the import failed before the animation ended, the spinner is never shown. If
                // it fails later, hideProgress hides it again.
                if (!bootstrapFailed) progress.setVisibility(View.VISIBLE);
                lblStatus.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.start();
    }

    @Background
    protected void performDatabaseBootstrap() {
        // Records which import was running when an exception came: 0 for kanji and 1 for
        // vocabulary.
        int step = 0;
        try {
            setStatus(getString(R.string.bootstrap_db));
            BulkImportUtils.importKanjiTable(getApplicationContext());

            step++;
            setStatus(getString(R.string.bootstrap_db_vocab));
            BulkImportUtils.importVocabularyTable(getApplicationContext());

            // The flag is written only after both tables import without an IOException.
            appPreferences.bootstrap().put(true);
            onBootstrapDone();

        } catch (IOException e) {
            e.printStackTrace();
            bootstrapFailed = true;
            // For example, if importVocabularyTable throws, step is already 1, so the vocabulary
            // error string is shown.
            setStatus(getString(step == 0 ? R.string.bootstrap_db_error : R.string.bootstrap_db_vocab_error));
            hideProgress(true);
        }
    }

    @UiThread
    protected void setStatus(String status) {
        lblStatus.setText(status);
    }

    @UiThread
    protected void hideProgress(boolean hide) {
        progress.setVisibility((hide ? View.GONE : View.VISIBLE));
    }

    @UiThread
    protected void onBootstrapDone() {
        // Uses CLEAR_TOP to launch the main activity, and finishes so back leaves the app.
        MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finish();
    }

}
