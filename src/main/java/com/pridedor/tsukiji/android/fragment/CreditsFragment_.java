package com.pridedor.tsukiji.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedor.tsukiji.R;

import org.androidannotations.api.builder.FragmentBuilder;

public final class CreditsFragment_ extends CreditsFragment {

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_credits, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CreditsFragment> {

        @Override
        public CreditsFragment build() {
            CreditsFragment_ fragment_ = new CreditsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
