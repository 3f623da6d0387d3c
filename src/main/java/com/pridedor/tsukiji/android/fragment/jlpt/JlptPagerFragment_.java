/*
 * Subclass of JlptPagerFragment that reads its type argument and binds the tab bar and pager.
 * onCreate registers this fragment on its own notifier through init_ and reads the arguments
 * before the base onCreate, so type is set when getTitle or the menu code reads it. After the view
 * exists, onViewCreated fires onViewChanged, which binds tabs and pager and calls setupPager.
 * onDestroyView clears the root view and both view fields, and findViewById returns null while
 * there is no root view.
 */
package com.pridedor.tsukiji.android.fragment.jlpt;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedor.tsukiji.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JlptPagerFragment_ extends JlptPagerFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument key shared by the builder and injectFragmentArguments_.
     */
    public static final String TYPE_ARG = "type";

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
        // Lookups go through this fragment's root view, which is null outside the view's lifetime.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base wins; the pager layout is inflated only on null, unattached to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_jlpt_pager, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // tabs and pager become null here; JlptPagerFragment's query listener checks pager for
        // null because the search view can still report after this.
        this.tabs = null;
        this.pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Only the listener and arguments are needed; this fragment takes no preferences.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before setupPager attaches the adapter and tabs to them.
        tabs = (TabLayout) hasViews.findViewById(R.id.tabs);
        pager = (ViewPager) hasViews.findViewById(R.id.pager);
        setupPager();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TYPE_ARG)) {
                // Without the key, type keeps its field value.
                type = args_.getShort(TYPE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, JlptPagerFragment> {

        @Override
        public JlptPagerFragment build() {
            JlptPagerFragment_ fragment_ = new JlptPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * E.g. type(JlptPagerAdapter.TYPE_KANJI) stores that value under TYPE_ARG, and
         * injectFragmentArguments_ reads it back into type.
         */
        public FragmentBuilder_ type(short type) {
            args.putShort(TYPE_ARG, type);
            return this;
        }

    }

}
