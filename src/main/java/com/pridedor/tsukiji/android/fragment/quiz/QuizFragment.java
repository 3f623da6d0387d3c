/*
 * Runs one translation quiz on screen. A kanji or vocabulary quiz is built in the background from
 * the type and dataset arguments. Each question is then shown in the header with its choices in a
 * list, and each picked choice is scored before moving on. With animations on, the header
 * collapses and re-expands, and the expand listener loads the next question; with them off, a 300
 * ms delayed task does it. The shared inTransition flag blocks taps until a question is fully
 * shown, and after the last answer an end dialog rates the score.
 */
package com.pridedor.tsukiji.android.fragment.quiz;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.activity.MainActivity;
import com.pridedor.tsukiji.android.adapter.QuizChoiceAdapter;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.android.utils.AppUtils;
import com.pridedor.tsukiji.android.view.DividerItemDecoration;
import com.pridedor.tsukiji.quiz.Quiz;
import com.pridedor.tsukiji.quiz.kanji.KanjiQuiz;
import com.pridedor.tsukiji.quiz.vocabulary.VocabularyQuiz;
import com.pridedor.ui.fragment.BaseFragment;
import com.pridedor.ui.util.AnimationUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_quiz)
public class QuizFragment extends BaseFragment implements QuizChoiceAdapter.QuizChoiceListener {

    /**
     * Duration in ms of the header expand and collapse; the setup screen reuses it, so both
     * screens animate at the same speed.
     */
    public static final long HEADER_ANIMATION_DURATION = 400;
    /**
     * Runs the collapse that follows each answer. On start it locks input and clears the old
     * choices after 200 ms. On end it re-expands the header, whose listener loads the next
     * question, or opens the end dialog once progress has reached the question count.
     */
    private final AnimationUtils.AnimatorListener collapseAnimationListener = new AnimationUtils.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            inTransition = true;
            clearListChoice(200);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (quiz.getProgress() < quiz.getQuestionsCount()) expandAnimation.start();
            else showQuizOverDialog();
        }
    };
    /**
     * Used for every expansion, the first and each after a collapse: the question is set as it
     * starts and input is unlocked only when it ends.
     */
    private final AnimationUtils.AnimatorListener expandAnimationListener = new AnimationUtils.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            setQuestion(quiz.nextQuestion());
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            inTransition = false;
        }
    };

    @Pref
    protected UserPreferences_ preferences;

    @ViewById
    protected LinearLayout layoutHeader;

    @ViewById
    protected RelativeLayout layoutFooter;

    @ViewById
    protected TextView lblQuestion;

    @ViewById
    protected RecyclerView listChoice;

    @ViewById
    protected TextView lblMessage;

    @ViewById
    protected TextView lblProgress;

    @ViewById
    protected ProgressBar progress;

    @FragmentArg
    protected short type;

    @FragmentArg
    protected String dataset;

    @ColorRes(R.color.text_good_answer)
    protected int goodAnswerColor;

    @ColorRes(R.color.text_wrong_answer)
    protected int wrongAnswerColor;

    private Quiz quiz;
    private Quiz.QuizQuestion question;
    private QuizChoiceAdapter adapter;
    /**
     * True while a question change runs; onChoiceSelected drops taps while it is set, so one
     * question cannot be answered twice.
     */
    private boolean inTransition;
    /**
     * Kept after setupHeader so the same animator, with its listener, is restarted for each later
     * question.
     */
    private ValueAnimator expandAnimation;

    @Override
    protected int getDisplayFlags() {
        return FLAG_HOME_AS_UP | FLAG_DRAWER_LOCKED;
    }

    @AfterViews
    protected void setupQuiz() {
        lblQuestion.setTypeface(AppUtils.getDefaultFont(getContext()));
        // Hidden until onQuizGenerated, so no empty list or footer shows while the quiz is being
        // built.
        listChoice.setVisibility(View.GONE);
        layoutFooter.setVisibility(View.GONE);

        // Quiz building runs off the UI thread and returns through onQuizGenerated posted to the
        // UI thread, so the adapter created next exists before the first question is set.
        generateQuiz();
        adapter = new QuizChoiceAdapter(this);

        listChoice.addItemDecoration(new DividerItemDecoration(getDrawable(R.drawable.separator_quiz)));
        listChoice.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listChoice.setItemAnimator(null);
        listChoice.setAdapter(adapter);

        // The maximum is the default question count, not read from the quiz itself.
        progress.setMax(Quiz.DEFAULT_QUESTION_COUNT);
        progress.getProgressDrawable()
                .setColorFilter(getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        // The header is collapsed to zero only when animations are on, so the expand in
        // setupHeader opens it from nothing.
        if (!preferences.noAnimation().get()) {
            layoutHeader.getLayoutParams().height = 0;
            layoutHeader.requestLayout();
        }
    }

    @Background
    protected void generateQuiz() {
        if (type == Quiz.TYPE_KANJI_TRANSLATION) quiz = new KanjiQuiz(dataset);
        else if (type == Quiz.TYPE_VOCABULARY_TRANSLATION) quiz = new VocabularyQuiz(dataset);

        onQuizGenerated();
    }

    @UiThread
    protected void onQuizGenerated() {
        listChoice.setVisibility(View.VISIBLE);
        layoutFooter.setVisibility(View.VISIBLE);

        setupHeader();
    }

    /**
     * Locks input before the first expansion. The expand listener sets the first question at its
     * start and unlocks input at its end.
     */
    private void setupHeader() {
        inTransition = true;
        int headerHeight = getDimensionPixelSize(R.dimen.quiz_panel_top_height);
        expandAnimation = AnimationUtils.getExpandAnimator(layoutHeader, headerHeight, HEADER_ANIMATION_DURATION);
        expandAnimation.addListener(expandAnimationListener);
        expandAnimation.start();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.quiz_title);
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.quiz_subtitle);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).refreshProgress();
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; the fragment closes only if the give-up dialog is confirmed.
        showGiveUpDialog();

        return true;
    }

    private void nextQuestion() {
        // Without animations, input stays locked for 300 ms before the next question or the end
        // dialog appears.
        if (preferences.noAnimation().get()) {
            inTransition = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same ending as the animated path: after the last answer the end dialog opens.
                    if (quiz.getProgress() < quiz.getQuestionsCount()) setQuestion(quiz.nextQuestion());
                    else showQuizOverDialog();

                    inTransition = false;
                }
            }, 300);

        } else {
            ValueAnimator collapseAnimation = AnimationUtils.getCollapseAnimator(layoutHeader, HEADER_ANIMATION_DURATION);
            collapseAnimation.addListener(collapseAnimationListener);
            collapseAnimation.start();
        }
    }

    private void setQuestion(Quiz.QuizQuestion question) {
        this.question = question;

        lblQuestion.setText(question.getQuestion() + " ?");
        lblProgress.setText(quiz.getProgress() + "/" + quiz.getQuestionsCount());
        progress.setProgress(quiz.getProgress());

        // The list is cleared first, with its removal notified, so the new choices replace the
        // old ones instead of being appended to them.
        if (adapter.getItemCount() > 0) clearListChoice(0);
        adapter.addAll(question.getChoiceList());
        adapter.notifyItemRangeInserted(0, adapter.getItemCount());
    }

    /**
     * A positive delay re-posts the clear to run later with zero delay. The count is read before
     * clearing so the removal notice covers every old row.
     */
    private void clearListChoice(long delay) {
        if (delay > 0) listChoice.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearListChoice(0);
            }
        }, delay);
        else {
            int size = adapter.getItemCount();
            adapter.clear();
            adapter.notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public void onChoiceSelected(String choice) {
        if (inTransition) return;

        boolean isGoodAnswer = question.isGoodAnwser(choice);
        // The answer is recorded first, because nextQuestion then reads the progress to choose
        // between another question and the end dialog.
        quiz.onAnswer(isGoodAnswer);
        lblMessage.setText(isGoodAnswer ? question.onGoodAnswer() : question.onBadAnswer());
        lblMessage.setTextColor(isGoodAnswer ? goodAnswerColor : wrongAnswerColor);

        nextQuestion();
    }

    private void showGiveUpDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_quiz_leave_title)
                .content(R.string.dialog_quiz_leave_content)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * All good answers give the perfect text; otherwise more than 80% gives the good text and the
     * rest the bad one. With 10 questions, 9 good is above 8.0 and gets the good text, while 8 is
     * not above 8.0 and gets the bad text.
     */
    private void showQuizOverDialog() {
        String content = getString(R.string.dialog_quiz_end_content_perfect);
        if (quiz.getGoodAnswersCount() < quiz.getQuestionsCount()) {
            content = getString(quiz.getGoodAnswersCount() > quiz.getQuestionsCount() * .8
                    ? R.string.dialog_quiz_end_content_good
                    : R.string.dialog_quiz_end_content_bad);
        }

        // The text is filled with the good-answer count, then the question count.
        content = String.format(content, quiz.getGoodAnswersCount(), quiz.getQuestionsCount());

        // Not cancelable, so the OK button, which closes the fragment, is the only way out.
        new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_quiz_end_title)
                .content(content)
                .positiveText(android.R.string.ok)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }
                })
                .show();
    }
}
