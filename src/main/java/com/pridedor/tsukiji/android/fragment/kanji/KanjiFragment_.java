/*
 * Adds argument injection, view binding and menu wiring to KanjiFragment. During onCreate the
 * fragment registers itself with its own view notifier and copies kanjiPosition and jlpt from its
 * arguments into the inherited fields. onViewCreated fires that notifier, so onViewChanged binds
 * the views and then runs setupFragment. onDestroyView drops every view reference. The nested
 * builder fills the same argument keys that the injection step reads.
 */
package com.pridedor.tsukiji.android.fragment.kanji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedor.tsukiji.R;
import com.pridedor.tsukiji.android.view.KanjiHeaderView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KanjiFragment_
        extends KanjiFragment
        implements HasViews, OnViewChangedListener
{

    public static final String KANJI_POSITION_ARG = "kanjiPosition";

    public static final String JLPT_ARG = "jlpt";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_kanji layout is inflated only when the superclass supplies no view;
        // attachToRoot is false because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kanji, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after the view is destroyed keeps stale views from being held;
        // onViewChanged binds them again when a new view is created.
        contentView_ = null;
        listVocabulary = null;
        headerKanji = null;
        lblKanji = null;
        lblTranslation = null;
        lblTranslationSubtitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after super.onViewCreated, so findViewById already sees the
        // contentView_ set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listVocabulary = ((ListView) hasViews.findViewById(R.id.list_vocabulary));
        headerKanji = ((KanjiHeaderView) hasViews.findViewById(R.id.header_kanji));
        lblKanji = ((TextView) hasViews.findViewById(R.id.lbl_kanji));
        lblTranslation = ((TextView) hasViews.findViewById(R.id.lbl_translation));
        lblTranslationSubtitle = ((TextView) hasViews.findViewById(R.id.lbl_translation_subtitle));
        // setupFragment must come after all five lookups because setupHeader and setupYomi
        // dereference these views.
        setupFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If an argument is missing, the field keeps its default of 0.
            if (args_.containsKey(KANJI_POSITION_ARG)) {
                kanjiPosition = args_.getInt(KANJI_POSITION_ARG);
            }
            if (args_.containsKey(JLPT_ARG)) {
                jlpt = args_.getShort(JLPT_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_kanji, menu);
        // actionLearn has to be assigned before the super call, because
        // KanjiFragment.onCreateOptionsMenu calls onLearnStatusChanged, which uses it.
        actionLearn = menu.findItem(R.id.action_learn);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case  R.id.action_learn:
                this.onLearnAction();
                break;
            case  R.id.action_mark_learned:
                this.onMarkAsLearned();
                break;
            default:
                // Ids other than the two learn actions go to the superclass, and its result
                // becomes the return value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, KanjiFragment>
    {


        @Override
        public KanjiFragment build() {
            KanjiFragment_ fragment_ = new KanjiFragment_();
            // Only the keys set through the builder reach the fragment; for example,
            // builder().jlpt(j).build() leaves kanjiPosition at 0.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Sets the parameter kanjiPosition.
         */
        public KanjiFragment_.FragmentBuilder_ kanjiPosition(int kanjiPosition) {
            args.putInt(KANJI_POSITION_ARG, kanjiPosition);
            return this;
        }

        /**
         * Sets the parameter jlpt.
         */
        public KanjiFragment_.FragmentBuilder_ jlpt(short jlpt) {
            // The level is stored as a short and is read back with getShort under the same
            // JLPT_ARG key.
            args.putShort(JLPT_ARG, jlpt);
            return this;
        }

    }

}
