/*
 * Subclass of VocabularyFragment that reads the long id argument and creates the user preferences
 * during onCreate. When the view exists it binds the header, the three labels and the kanji list,
 * then calls setupFragment. It overrides fetchKanji so the parent's fetch runs on
 * BackgroundExecutor. It overrides onKanjiFetched so the parent's handling of the result runs on
 * the UI thread. The loading work thus stays off the main thread and the view updates stay on it.
 * FragmentBuilder_ stores the id under the same key that the injection reads.
 */
package com.pridedor.tsukiji.android.fragment.vocabulary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences_;
import com.pridedor.tsukiji.database.entity.Kanji;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VocabularyFragment_ extends VocabularyFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Key written by the builder's id setter and read by injectFragmentArguments_.
     */
    public static final String ID_ARG = "id";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences, the listener registration and the id are all in place before the
        // parent's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when there is no content view, that is before onCreateView or after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The vocabulary layout is inflated only when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_vocabulary, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the content view and all five bound views; they are bound again on the next
        // onViewChanged.
        this.contentView_ = null;
        this.layoutHeader = null;
        this.lblVocabulary = null;
        this.lblReading = null;
        this.lblTranslation = null;
        this.listKanji = null;
    }

    private void init_(Bundle savedInstanceState) {
        userPreferences = new UserPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs setupFragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call gives a new builder with an empty argument bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layoutHeader = (LinearLayout) hasViews.findViewById(R.id.layout_header);
        lblVocabulary = (TextView) hasViews.findViewById(R.id.lbl_vocabulary);
        lblReading = (TextView) hasViews.findViewById(R.id.lbl_reading);
        lblTranslation = (TextView) hasViews.findViewById(R.id.lbl_translation);
        listKanji = (ListView) hasViews.findViewById(R.id.list_kanji);
        // setupFragment runs once all five view fields are set.
        setupFragment();
    }

    /**
     * When the bundle or the key is missing, id keeps the value it already holds. getLong matches
     * the builder's putLong.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ID_ARG)) {
                id = args_.getLong(ID_ARG);
            }
        }
    }

    @Override
    protected void fetchKanji() {
        // Queues the work and returns at once, so callers of fetchKanji never wait for the kanji
        // list.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Calls the parent's implementation directly. A plain fetchKanji() here would
                    // re-enter this override and queue yet another task.
                    VocabularyFragment_.super.fetchKanji();
                } catch (Throwable e) {
                    // Any throwable, errors included, goes to the default uncaught-exception
                    // handler for the worker thread instead of ending silently inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void onKanjiFetched(final List<Kanji> kanjiList) {
        // Posts to the UI thread with no delay; kanjiList is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Uses the parent's method for the same reason as in fetchKanji, to avoid posting
                // again from this override.
                VocabularyFragment_.super.onKanjiFetched(kanjiList);
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VocabularyFragment> {

        @Override
        public VocabularyFragment build() {
            // Builds the subclass so that argument injection, view binding and the thread
            // switching above all apply.
            VocabularyFragment_ fragment_ = new VocabularyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the id as a long, the type that injectFragmentArguments_ reads back.
         */
        public FragmentBuilder_ id(long id) {
            args.putLong(ID_ARG, id);
            return this;
        }

    }

}
