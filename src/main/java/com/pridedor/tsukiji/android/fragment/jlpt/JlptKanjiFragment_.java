/*
 * Subclass of JlptKanjiFragment that reads its JLPT level argument, supplies user preferences,
 * keeps the grid's scroll position across recreation, binds the grid and moves work to the
 * background. onCreate runs init_ before the base onCreate with this fragment's notifier current,
 * so the listener is registered on it. Once the view exists, onViewCreated fires onViewChanged,
 * which binds listKanji and calls setupList. onDestroyView drops the view references, so
 * findViewById returns null until the next onCreateView. setCheckedAsSelected and runForAll run
 * the base versions on a background executor.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JlptKanjiFragment_ extends JlptKanjiFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument key written by the builder and read by injectFragmentArguments_.
     */
    public static final String JLPT_ARG = "jlpt";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through this fragment's own root view, which is null before onCreateView and
        // after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base wins; the grid layout is inflated only on null, unattached to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_jlpt_kanji, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // The grid reference is cleared with the view, so nothing holds the old grid; the next
        // onViewChanged binds a new one.
        this.listKanji = null;
    }

    private void init_(Bundle savedInstanceState) {
        userPreferences = new UserPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so jlpt is set whenever base code runs.
        injectFragmentArguments_();
        // The scroll position saved in onSaveInstanceState comes back here, before setupList
        // reads it.
        if (savedInstanceState != null) {
            listFirstVisible = savedInstanceState.getInt("listFirstVisible");
            listFirstPadding = savedInstanceState.getInt("listFirstPadding");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Same keys that init_ reads back on recreation.
        bundle.putInt("listFirstVisible", listFirstVisible);
        bundle.putInt("listFirstPadding", listFirstPadding);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the grid and then runs setupList.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listKanji = (GridView) hasViews.findViewById(R.id.list_kanji);
        setupList();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, jlpt keeps its field value.
            if (args_.containsKey(JLPT_ARG)) {
                jlpt = args_.getShort(JLPT_ARG);
            }
        }
    }

    @Override
    protected void setCheckedAsSelected(final boolean selected) {
        // The base update runs on a worker thread; any Throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    JlptKanjiFragment_.super.setCheckedAsSelected(selected);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void runForAll(final KanjiWorker worker) {
        // worker is handed unchanged to the base method on the worker thread; the caller does not
        // wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    JlptKanjiFragment_.super.runForAll(worker);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the fragment with its arguments: builder().jlpt((short) 3).build() puts 3 under
     * JLPT_ARG, which init_ copies into jlpt.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, JlptKanjiFragment> {

        @Override
        public JlptKanjiFragment build() {
            JlptKanjiFragment_ fragment_ = new JlptKanjiFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ jlpt(short jlpt) {
            // Returns this builder so calls can be chained before build.
            args.putShort(JLPT_ARG, jlpt);
            return this;
        }

    }

}
