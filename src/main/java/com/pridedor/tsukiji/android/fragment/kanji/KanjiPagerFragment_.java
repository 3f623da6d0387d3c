/*
 * Subclass of KanjiPagerFragment that copies the position and jlpt arguments into the parent's
 * fields during onCreate. It inflates the pager layout when the parent returns no view, and once
 * the view exists it binds the ViewPager and calls setupPager. Callers create it through
 * builder().position(...).jlpt(...).build(). The builder writes both values into the argument
 * Bundle under the same keys that injectFragmentArguments_ reads back, so a fragment rebuilt from
 * its arguments gets the same values.
 */
package com.pridedor.tsukiji.android.fragment.kanji;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedor.tsukiji.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KanjiPagerFragment_ extends KanjiPagerFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's position setter and injectFragmentArguments_; both sides
     * must use the same string.
     */
    public static final String POSITION_ARG = "position";

    public static final String JLPT_ARG = "jlpt";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers the listener on onViewChangedNotifier_ and injects the arguments before
        // super.onCreate. The parent's onCreate therefore already sees position and jlpt.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_kanji_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // The pager reference is cleared with the view; it is rebound by onViewChanged when a new
        // view is created.
        this.pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the pager and then runs setupPager.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a new builder with its own argument bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = (ViewPager) hasViews.findViewById(R.id.pager);
        setupPager();
    }

    /**
     * A missing bundle, or a missing key, leaves the field at the value it already holds. jlpt is
     * read with getShort, which matches the putShort in the builder.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(POSITION_ARG)) {
                position = args_.getInt(POSITION_ARG);
            }
            if (args_.containsKey(JLPT_ARG)) {
                jlpt = args_.getShort(JLPT_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, KanjiPagerFragment> {

        @Override
        public KanjiPagerFragment build() {
            // Instantiates the subclass, so the argument injection and view binding above take
            // effect, while the declared return type stays the parent.
            KanjiPagerFragment_ fragment_ = new KanjiPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder, so calls chain before build().
         */
        public FragmentBuilder_ position(int position) {
            args.putInt(POSITION_ARG, position);
            return this;
        }

        /**
         * Takes a short, so getShort in injectFragmentArguments_ reads back the same type that was
         * stored.
         */
        public FragmentBuilder_ jlpt(short jlpt) {
            args.putShort(JLPT_ARG, jlpt);
            return this;
        }

    }

}
