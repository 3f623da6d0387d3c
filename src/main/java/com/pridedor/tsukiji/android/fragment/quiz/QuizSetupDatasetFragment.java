/*
 * Lets the user pick which JLPT levels feed a quiz of the given type before starting it. Each
 * level is a checkbox row labelled with its count of selected kanji. The start menu action turns
 * the checked rows into a dataset string and rejects it with a dialog when the quiz type cannot
 * draw 10 items from it. Otherwise it opens QuizFragment_ with the type and dataset, after
 * collapsing the header when animations are on.
 */
package com.pridedor.tsukiji.android.fragment.quiz;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.CheckboxAdapter;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.quiz.kanji.KanjiQuiz;
import com.pridedor.tsukiji.quiz.vocabulary.VocabularyQuiz;
import com.pridedor.tsukiji.utils.JlptUtils;
import com.pridedor.tsukiji.utils.KanjiUtils;
import com.pridedor.ui.fragment.BaseFragment;
import com.pridedor.ui.util.AnimationUtils;
import com.pridedor.ui.view.CheckBox;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_quiz_setup)
@OptionsMenu(R.menu.menu_quiz_setup_dataset)
public class QuizSetupDatasetFragment extends BaseFragment {

    @Pref
    protected UserPreferences_ preferences;

    @ViewById
    protected LinearLayout layoutHeader;

    @ViewById
    protected TextView lblTitle;

    @ViewById
    protected ListView listChoice;

    @FragmentArg
    protected short type;

    /**
     * Checkbox state per level row, in the same order as the labels and JlptUtils.LEVELS; read by
     * actionStart.
     */
    private CheckboxAdapter.CheckboxEntry[] entries;
    private String dataset;

    @Override
    protected int getDisplayFlags() {
        return FLAG_OPTIONS_MENU;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.quiz_title);
    }

    @AfterViews
    protected void setup() {
        lblTitle.setText(getString(R.string.quiz_setup_dataset_title));
        dataset = "";
        entries = CheckboxAdapter.CheckboxEntry.fromLabels(getEntriesLabel());

        final CheckboxAdapter adapter = new CheckboxAdapter(getContext(), entries);
        listChoice.setAdapter(adapter);
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a row is forwarded to that row's checkbox, so the whole row
                // toggles it.
                adapter.performCheckboxClick(viewById(view, R.id.check, CheckBox.class), position);
            }
        });

        // With animations on, the header starts collapsed and expands on entry using the quiz
        // screen's duration.
        if (!preferences.noAnimation().get()) {
            layoutHeader.getLayoutParams().height = 0;
            layoutHeader.requestLayout();
            expandHeader();
        }
    }

    private void expandHeader() {
        int headerHeight = getDimensionPixelSize(R.dimen.quiz_setup_panel_top_height);
        AnimationUtils.getExpandAnimator(layoutHeader, headerHeight, QuizFragment.HEADER_ANIMATION_DURATION).start();
    }

    @OptionsItem
    protected void actionStart() {
        // The dataset is rebuilt from the current checkboxes on each press. Only the two known
        // quiz types are checked; any other type goes straight on.
        dataset = JlptUtils.getDataset(entries);

        // At least 10 items are needed
        if ((type == Quiz.TYPE_KANJI_TRANSLATION && !KanjiQuiz.isQuizable(dataset, 10)) ||
                (type == Quiz.TYPE_VOCABULARY_TRANSLATION && !VocabularyQuiz.isQuizable(dataset, 10))) {
            // A rejected dataset leaves the screen as it is, so the selection can be changed and
            // retried.
            showEmptyDatasetDialog();
            return;
        }

        if (preferences.noAnimation().get()) {
            navigateToQuizFragment();
        } else {
            ValueAnimator collapseAnimation = AnimationUtils.getCollapseAnimator(layoutHeader, QuizFragment.HEADER_ANIMATION_DURATION);
            collapseAnimation.addListener(new AnimationUtils.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The list is hidden while the header shrinks, and the quiz opens only once
                    // the collapse has finished.
                    listChoice.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    navigateToQuizFragment();
                }
            });
            collapseAnimation.start();
        }
    }

    private void showEmptyDatasetDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_quiz_setup_no_dataset_title)
                .content(R.string.dialog_quiz_setup_no_dataset_content)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .show();
    }

    private void navigateToQuizFragment() {
        // The type and dataset reach the quiz only through fragment arguments, which QuizFragment_
        // reads in onCreate.
        Fragment quizFragment = QuizFragment_.builder()
                .type(type)
                .dataset(dataset)
                .build();

        getTransactionHandler().displayFragment(quizFragment);
    }

    private String[] getEntriesLabel() {
        String[] jlptLabels = getStringArray(R.array.jlpt_labels_selected);
        String[] entries = new String[jlptLabels.length];

        for (int i = 0; i < jlptLabels.length; i++) {
            // Each label is a format string filled with the selected kanji count of the level at
            // the same index. JlptUtils.LEVELS must therefore have at least as many entries as the
            // label array.
            entries[i] = String.format(jlptLabels[i], KanjiUtils.getJlptSelectedCount(JlptUtils.LEVELS[i]));
        }

        return entries;
    }
}
