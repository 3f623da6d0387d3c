/*
 * Gives CreditsFragment its credits layout: onCreateView inflates it when the base returns no
 * view, and the reference is dropped in onDestroyView.
 */
package com.pridedor.tsukiji.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedor.tsukiji.R;

public final class CreditsFragment_ extends CreditsFragment {

    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base wins; the layout is inflated only on null, unattached, since the
        // fragment manager adds the returned view to container.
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

}
