/*
 * Subclass of JlptVocabularyFragment that reads its JLPT level argument, supplies user preferences
 * and binds the list. onCreate runs init_ before the base onCreate with this fragment's notifier
 * current, so preferences and jlpt are set for base code and the listener registers on this
 * notifier. After the view exists, onViewCreated fires onViewChanged, which binds listVocabulary
 * and calls setupList. onDestroyView clears the root view and the list field, and findViewById
 * returns null while there is no root view.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.preference.UserPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JlptVocabularyFragment_ extends JlptVocabularyFragment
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
        // Lookups go through this fragment's root view, which is null before onCreateView and
        // after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base wins; the list layout is inflated only on null, unattached to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_jlpt_vocabulary, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // The list reference goes with the view; the next onViewChanged binds a new one before
        // setupList uses it.
        this.listVocabulary = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Built before super.onCreate, so setupList and query find the preferences set.
        userPreferences = new UserPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the list and then runs setupList.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is assigned before setupList sets its adapter and click listener.
        listVocabulary = (ListView) hasViews.findViewById(R.id.list_vocabulary);
        setupList();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(JLPT_ARG)) {
                // Without the key, jlpt keeps its field value.
                jlpt = args_.getShort(JLPT_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, JlptVocabularyFragment> {

        @Override
        public JlptVocabularyFragment build() {
            JlptVocabularyFragment_ fragment_ = new JlptVocabularyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ jlpt(short jlpt) {
            // E.g. jlpt((short) 2) stores 2 under JLPT_ARG, and injectFragmentArguments_ copies it
            // into jlpt when the fragment is created.
            args.putShort(JLPT_ARG, jlpt);
            return this;
        }

    }

}
