/*
 * Makes the QuizFragment annotations work. In onCreate it reads the type and dataset arguments,
 * the preferences and the answer colors. Once the view exists it binds the seven views by id and
 * calls setupQuiz. It sends generateQuiz to a background executor and onQuizGenerated back to the
 * UI thread, and a nested builder stores the arguments under the keys the reader looks up.
 */
package com.pridedor.tsukiji.android.fragment.quiz;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuizFragment_ extends QuizFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder and injectFragmentArguments_; changing one side alone leaves the
     * field at its default.
     */
    public static final String TYPE_ARG = "type";

    public static final String DATASET_ARG = "dataset";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ registers the listener, then the
        // previous one is restored, so the registration lands on this instance alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, when there is no view to search.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the quiz layout itself when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_quiz, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the content view and every bound view once the view is gone; the next
        // onViewChanged binds them again.
        this.contentView_ = null;
        this.layoutHeader = null;
        this.layoutFooter = null;
        this.lblQuestion = null;
        this.listChoice = null;
        this.lblMessage = null;
        this.lblProgress = null;
        this.progress = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new UserPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        goodAnswerColor = ContextCompat.getColor(getActivity(), R.color.text_good_answer);
        wrongAnswerColor = ContextCompat.getColor(getActivity(), R.color.text_wrong_answer);

        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so binding and setupQuiz happen only after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutHeader = (LinearLayout) hasViews.findViewById(R.id.layout_header);
        layoutFooter = (RelativeLayout) hasViews.findViewById(R.id.layout_footer);
        lblQuestion = (TextView) hasViews.findViewById(R.id.lbl_question);
        listChoice = (RecyclerView) hasViews.findViewById(R.id.list_choice);
        lblMessage = (TextView) hasViews.findViewById(R.id.lbl_message);
        lblProgress = (TextView) hasViews.findViewById(R.id.lbl_progress);
        progress = (ProgressBar) hasViews.findViewById(R.id.progress);
        setupQuiz();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A field is overwritten only if its key is present; a missing key leaves it at 0 or
            // null.
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getShort(TYPE_ARG);
            }
            if (args_.containsKey(DATASET_ARG)) {
                dataset = args_.getString(DATASET_ARG);
            }
        }
    }

    @Override
    protected void onQuizGenerated() {
        // Posts the base method to the main thread, because it touches views but is called from
        // the background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QuizFragment_.super.onQuizGenerated();
            }
        }, 0L);
    }

    @Override
    protected void generateQuiz() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Any throwable from building the quiz is passed to the default uncaught
                    // exception handler with the current thread.
                    QuizFragment_.super.generateQuiz();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, QuizFragment> {

        @Override
        public QuizFragment build() {
            // Build always returns this subclass with the builder's bundle as arguments, so the
            // wiring above applies to every fragment made this way.
            QuizFragment_ fragment_ = new QuizFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ type(short type) {
            args.putShort(TYPE_ARG, type);
            return this;
        }

        public FragmentBuilder_ dataset(String dataset) {
            args.putString(DATASET_ARG, dataset);
            return this;
        }

    }

}
