/*
 * Lets the user pick one quiz type from a checkbox list, then opens the dataset step with that
 * choice. setup fills the list from the quiz_types string array and keeps the CheckboxEntry array
 * in entries, which both the adapter and actionNext read. A tap on a row is passed to that row's
 * checkbox through the adapter. When the Next menu action fires, actionNext turns the first
 * checked entry into the type index. It then navigates right away, or, unless noAnimation is set
 * in UserPreferences_, collapses the header first and navigates when that animation ends.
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

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.adapter.CheckboxAdapter;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.ui.fragment.BaseFragment;
import com.pridedor.ui.util.AnimationUtils;
import com.pridedor.ui.view.CheckBox;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_quiz_setup)
@OptionsMenu(R.menu.menu_quiz_setup)
public class QuizSetupTypeFragment extends BaseFragment {

    @ViewById
    protected LinearLayout layoutHeader;
    @ViewById
    protected TextView     lblTitle;
    @ViewById
    protected ListView     listChoice;

    @Pref
    protected UserPreferences_ preferences;

    // ###################################################
    // ###################### Field ######################
    // ###################################################

    private short                          type = -1;
    /**
     * Holds one entry per quiz_types label, in array order, so an entry's index is the type value
     * handed on by actionNext; it stays null until setup runs.
     */
    private CheckboxAdapter.CheckboxEntry[] entries;

    //<editor-fold desc="Getter & Setter">

    @Override
    protected int getDisplayFlags() {
        return FLAG_OPTIONS_MENU;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.quiz_title);
    }
    //</editor-fold>

    // ###################################################
    // ################### Initialization ################
    // ###################################################

    @AfterViews
    protected void setup() {
        lblTitle.setText(getString(R.string.quiz_setup_type_title));

        entries = CheckboxAdapter.CheckboxEntry.fromLabels(getStringArray(R.array.quiz_types));
        final CheckboxAdapter adapter = new CheckboxAdapter(getContext(), entries, true);
        listChoice.setAdapter(adapter);
        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on the row is forwarded as a click on the row's CheckBox (found
                // by R.id.check), together with the row position.
                adapter.performCheckboxClick(viewById(view, R.id.check, CheckBox.class), position);
            }
        });
    }

    // ###################################################
    // ################# Animation Management ############
    // ###################################################

    //<editor-fold desc="Animation management">

    private void expandHeader() {
        // Expands the header back to its configured height, as the quiz header does.
        int headerHeight = getDimensionPixelSize(R.dimen.quiz_setup_panel_top_height);
        AnimationUtils.getExpandAnimator(layoutHeader, headerHeight, QuizFragment.HEADER_ANIMATION_DURATION).start();
    }
    //</editor-fold>

    // ###################################################
    // #### Called by views declared in the XML layout ###
    // ###################################################

    //<editor-fold desc="View events">

    @OptionsItem
    protected void actionNext() {
        // Reset on every call so a choice from an earlier call is not reused when nothing is
        // checked now.
        type = -1;
        // Takes the first checked entry: with four entries and only entry 2 checked, type becomes
        // 2; if none is checked, type stays -1 and the method does nothing.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].checked) {
                type = (short) i;
                break;
            }
        }
        if (type != -1) {
            // With animations turned off the collapse is skipped and navigation happens at once.
            if (preferences.noAnimation().get()) navigateToQuizDatasetFragment();
            else {
                // Uses the same duration as expandHeader so both directions run at the same pace.
                ValueAnimator collapseAnimation = AnimationUtils.getCollapseAnimator(layoutHeader, QuizFragment.HEADER_ANIMATION_DURATION);
                collapseAnimation.addListener(new AnimationUtils.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The list is hidden as soon as the collapse starts, so it is not shown
                        // while the header shrinks.
                        listChoice.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Navigation waits for the end of the collapse, so the next fragment
                        // appears only once the header is gone.
                        navigateToQuizDatasetFragment();
                    }
                });
                collapseAnimation.start();
            }
        }
    }

    private void navigateToQuizDatasetFragment() {
        // Passes the chosen type as the argument of QuizSetupDatasetFragment; it relies on
        // actionNext having already set type to a checked index.
        Fragment quizFragment = QuizSetupDatasetFragment_.builder()
                .type(type)
                .build();
        getTransactionHandler().displayFragment(quizFragment);
    }
    //</editor-fold>
}
